/*
 * Walks the search tab through hot keywords, a search of the hint, a typed suggestion, a tapped
 * suggestion's result, a term with no match, and a category search that opens an app's detail.
 * Every step types into the same et_search box and waits for text on the main screen, so each
 * check rests on what the server returns for that term.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchShowsHotKeysSuggestionsResultsAndAnAnswerForNoMatch() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "热门游戏");
		AppDriver.tap(main, "搜索");
		AppDriver.waitForText(main, "暗影骑士"); // hot keywords
		EditText box = main.findViewById(R.id.et_search);
		// Enter on an empty box searches the hint, the first hot keyword
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppDriver.waitForText(main, "欢乐斗地主");
		assertTrue(AppDriver.screenText(main).contains("1个相关结果"));

		// Focus is taken back before new text is set, because the tapped result came between.
		box.requestFocus();
		box.setText("象");
		AppDriver.waitForText(main, "中国象棋"); // suggestion
		box.setText("音乐");
		AppDriver.waitForText(main, "轻听音乐");
		AppDriver.tap(main, "轻听音乐");
		AppDriver.waitForText(main, "Light Audio"); // the result's artist
		assertTrue(AppDriver.screenText(main).contains("1个相关结果"));

		box.requestFocus();
		box.setText("zzzz");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppDriver.waitForText(main, "没有找到与“zzzz”相关的应用");

		box.requestFocus();
		box.setText("棋牌");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The category term matches two apps, and the tap then opens one of them by its name.
		AppDriver.waitForText(main, "2个相关结果");
		AppDriver.tap(main, "欢乐斗地主");
		AppDriver.waitForText(main, "6.8.0"); // its detail
	}
}
