/*
 * Logs in, opens a game's gift list and claims one gift. The claim dialog's copy button must put
 * the returned code on the clipboard with a toast, and the row must switch to its claimed button.
 * A second gift's button instead loads a web page, which is checked by the ending of the last URL
 * the WebView shadow loaded.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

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
		AppDriver.logIn(main, "zhangsan", "abc123456");
		AppDriver.openGameGifts(main);
		AppDriver.waitForText(main, "欢乐豆礼包");
		AppDriver.waitForText(main, "公众号礼包");

		String code = AppDriver.claimGift(main, "欢乐豆礼包");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The copy button is found by its string resource inside the latest dialog's decor view,
		// because the dialog's views are not in the activity's view tree.
		AppDriver.tap(AppDriver.withText(dialog.getWindow().getDecorView(), main.getString(R.string.gift_copy)));
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.rowOf(main, "欢乐豆礼包").findViewById(R.id.have_get_gif_btn).isShown());

		// the outer gift's page opens in the app's web page
		AppDriver.tap(AppDriver.rowOf(main, "公众号礼包").findViewById(R.id.get_gif_btn));
		AppDriver.waitUntil("the gift's web page", () -> main.findViewById(R.id.web_view_layout) != null
				&& String.valueOf(shadowOf((WebView) main.findViewById(R.id.web_view_layout)).getLastLoadedUrl())
						.endsWith("/gift/3007"));
	}
}
