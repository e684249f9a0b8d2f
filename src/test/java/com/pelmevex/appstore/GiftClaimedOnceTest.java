/*
 * Checks that the server, not only the app, stops a gift from being claimed twice. The test first
 * claims the gift by posting straight to the store server with the logged-in account's session and
 * a different device id. It then taps the app's claim button and waits for the refusal toast.
 */
package com.pelmevex.appstore;

import com.alibaba.fastjson.JSON;
import com.pelmevex.appstore.bean.JsonGetGameGiftIn;
import com.pelmevex.appstore.usermodel.UserCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class GiftClaimedOnceTest {

	@Test
	public void aGiftAlreadyClaimedOnAnotherDeviceGetsTheServersRefusal() throws Exception {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.logIn(main, "zhangsan", "abc123456");
		AppDriver.openGameGifts(main);
		AppDriver.waitForText(main, "欢乐豆礼包");
		claimOnAnotherDevice(1007, 3006);
		AppDriver.tap(AppDriver.rowOf(main, "欢乐豆礼包").findViewById(R.id.get_gif_btn));
		AppDriver.waitUntil("the server's answer", () -> "您已经领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The same account claims the gift from another phone, straight to the store server. */
	private static void claimOnAnotherDevice(int gameId, int giftId) throws Exception {
		JsonGetGameGiftIn other = new JsonGetGameGiftIn();
		other.IGameId = gameId;
		other.IGiftId = giftId;
		other.MInfo.put("deviceId", "another-device");
		// The session id and uin are read from UserCenterManager after logIn, so this helper only
		// works once the app has logged in.
		other.SSid = UserCenterManager.getInstance().getSSid();
		other.SUin = UserCenterManager.getInstance().getmUin();
		// Only the first entry of the comma-separated pelmevex.host system property is used.
		String host = System.getProperty("pelmevex.host").split(",")[0];
		HttpURLConnection post = (HttpURLConnection) new URL("http://" + host + "/dl_appstore/GetGameGift").openConnection();
		post.setDoOutput(true);
		// The body is the request's JSON as UTF-8 bytes, Base64-encoded.
		post.getOutputStream().write(Base64.getEncoder().encode(JSON.toJSONString(other).getBytes("UTF-8")));
		// Opening the response stream completes the exchange, so the server has recorded the claim
		// before the app's own tap.
		post.getInputStream().close();
	}
}
