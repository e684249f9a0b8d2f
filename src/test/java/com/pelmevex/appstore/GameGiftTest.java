package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameGiftTest {

	@Test
	public void theDetailsGiftRowListsTheGiftsClaimsOneCopiesItsCodeAndOpensTheOuterPage() {
		AppStoreActivity main = AppDriver.launch();
		Taps.logInFromSettings(main, "zhangsan", "abc123456");
		main.findViewById(R.id.rb_home).performClick();
		Taps.tapText(main, "欢乐斗地主");
		AppDriver.waitUntil("the gift row", () -> main.findViewById(R.id.get_gif_layout) != null
				&& main.findViewById(R.id.get_gif_layout).isShown());
		main.findViewById(R.id.get_gif_layout).performClick();
		AppDriver.waitForText(main, "欢乐豆礼包");
		AppDriver.waitForText(main, "公众号礼包");

		Taps.tap(Taps.rowOf(main, "欢乐豆礼包").findViewById(R.id.get_gif_btn));
		AppDriver.waitUntil("the code dialog", () -> ShadowDialog.getLatestDialog() != null
				&& Taps.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "领取成功") != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String code = ((TextView) dialog.findViewById(R.id.custom_tv)).getText().toString().replace("礼包码：", "");
		Taps.tap(Taps.withText(dialog.getWindow().getDecorView(), main.getString(R.string.gift_copy)));
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Taps.rowOf(main, "欢乐豆礼包").findViewById(R.id.have_get_gif_btn).isShown());

		// the outer gift's page opens in the app's web page
		Taps.tap(Taps.rowOf(main, "公众号礼包").findViewById(R.id.get_gif_btn));
		AppDriver.waitUntil("the gift's web page", () -> main.findViewById(R.id.web_view_layout) != null
				&& String.valueOf(shadowOf((WebView) main.findViewById(R.id.web_view_layout)).getLastLoadedUrl())
						.endsWith("/gift/3007"));
	}
}
