/*
 * Checks what the share actions hand to OnekeyShare: first the store share on the me tab, then the
 * share on the promotion page. It also checks that the page's contact row copies a fixed text to
 * the clipboard. OnekeyShare.lastShared keeps only the last shared values, so it is cleared
 * between the two shares and the second check can only read the page's own.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void theMeTabAndThePromotionPageShareTheStoreAndThePageCopiesItsContact() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.openMeTab(main);
		main.findViewById(R.id.shareLayout).performClick();
		assertEquals("年度爆款，安卓版苹果商店", OnekeyShare.lastShared.get("title"));
		assertEquals("http://www.appstore.example", OnekeyShare.lastShared.get("url"));

		OnekeyShare.lastShared = null;
		main.findViewById(R.id.rb_home).performClick();
		AppDriver.waitForText(main, "快捷入口");
		main.findViewById(R.id.huo_dong).performClick();
		HuoDongActivity page = AppDriver.follow(main, HuoDongActivity.class);
		AppDriver.waitForText(page, "活动");
		page.findViewById(R.id.share_btn).performClick();
		// The site is compared with the app_name resource, so the check follows that string.
		assertEquals(main.getString(R.string.app_name), OnekeyShare.lastShared.get("site"));
		page.findViewById(R.id.gz_layout).performClick();
		// The toast confirms the copy before the clipboard is read.
		AppDriver.toast("已复制到粘帖版");
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("应用商店服务号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
