/*
 * Opens three topic templates from the home page and checks the fragment and texts that follow
 * each one. The game topic shortcut leads to sub-topic tiles and one topic's apps, the show-all
 * button of the "编辑推荐" grid leads to its sub-group grids, and a slider item leads to banner blocks
 * and an app detail. Each path ends with goBack to home. Every step first waits until shown(main)
 * reports the expected fragment type, and only then reads text.
 */
package com.pelmevex.appstore;

import static com.pelmevex.appstore.HomePageTest.find;
import static com.pelmevex.appstore.HomePageTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelmevex.appstore.bean.BannerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {

	@Test
	public void eachTopicTemplateShowsItsGroupFromTheServer() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "快捷入口");
		// This home container is looked up once and used again after each return home, so the same
		// view must still hold the sections.
		View home = main.findViewById(R.id.linearlayout_out_1);

		// shortcut "游戏专题" → the list of its sub-topics (16); a tile → that topic's apps (7)
		home.findViewById(R.id.game_zt).performClick();
		AppDriver.waitUntil("the sub-topic tiles", () -> shown(main) instanceof MoreSubjectFragment
				&& main.findViewById(R.id.item_imageView_left) != null);
		View tile = main.findViewById(R.id.item_imageView_left);
		// Each tile carries its BannerInfo as the view tag. The first left tile must belong to the
		// "闯关冒险" group.
		assertEquals("闯关冒险", ((BannerInfo) tile.getTag()).getSGroupName());
		tile.performClick();
		AppDriver.waitUntil("the topic's apps", () -> shown(main) instanceof SubjectFragment);
		AppDriver.waitForText(main, "暗影骑士");
		assertTrue(AppDriver.screenText(main).contains("拿起武器出发"));
		// Two goBack calls are made: the first leaves the topic's apps, the second leaves the
		// sub-topic list.
		main.goBack();
		main.goBack();

		// "编辑推荐" (template 2): "show all" → one grid per sub-group (17)
		AppDriver.waitUntil("home again", () -> shown(main) instanceof AppstoreFragment);
		ViewGroup sections = (ViewGroup) home;
		// Clicks show-all on every AppstoreGridView section titled "编辑推荐". With no match nothing
		// is clicked, and the wait below never sees SubjectGroupFragment.
		for (int i = 0; i < sections.getChildCount(); i++) {
			View grid = sections.getChildAt(i);
			if (grid instanceof AppstoreGridView
					&& "编辑推荐".equals(((TextView) grid.findViewById(R.id.text_item_3)).getText().toString())) {
				grid.findViewById(R.id.show_all_btn).performClick();
			}
		}
		AppDriver.waitUntil("the sub-group grids", () -> shown(main) instanceof SubjectGroupFragment);
		AppDriver.waitForText(main, "编辑推荐·应用");
		String screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("编辑推荐·游戏") && screen.contains("数独大师") && screen.contains("极简手电筒"));
		main.goBack();

		// the "专题" slider's "社交达人" (template 3) → a banner block per sub-group (18); a block → its app
		AppDriver.waitUntil("home again", () -> shown(main) instanceof AppstoreFragment);
		AdapterView<?> slider = (AdapterView<?>) find(home, AppstoreSliderView.class).findViewById(R.id.gridview);
		// Position 1 with id 1 selects the slider's second item. getChildAt(1) needs that item to
		// be laid out already.
		slider.performItemClick(slider.getChildAt(1), 1, 1);
		AppDriver.waitUntil("the banner blocks", () -> shown(main) instanceof SubjectSpecialFragment);
		AppDriver.waitForText(main, "认识同城好友");
		assertTrue(AppDriver.screenText(main).contains("一起聊聊天"));
		// topImageView in the shown fragment is the block that opens its app's detail.
		shown(main).getView().findViewById(R.id.topImageView).performClick();
		AppDriver.waitUntil("the block's app", () -> shown(main) instanceof AppDetailInfoFragment);
		AppDriver.waitForText(main, "聊聊");
	}
}
