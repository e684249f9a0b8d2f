/*
 * Claims a gift, then opens the user centre's gift screen, taps the game's row button and expects
 * the gift and its code to be listed. Finally it saves the screen's instance state and writes it
 * into a Parcel; writeBundle throws if any value in the bundle cannot be parcelled.
 */
package com.pelmevex.appstore;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Parcel;

import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyGiftTest {

	@Test
	public void aClaimedGiftIsListedUnderItsGameWithItsCode() {
		AppStoreActivity main = AppDriver.launch();
		UserCenterActivity centre = AppDriver.logIn(main, "zhangsan", "abc123456");
		AppDriver.openGameGifts(main);
		String code = AppDriver.claimGift(main, "欢乐豆礼包");
		ShadowDialog.getLatestDialog().dismiss();

		centre.findViewById(R.id.user_gift_layout).performClick();
		CollectAppActivity gifts = AppDriver.follow(centre, CollectAppActivity.class);
		// The gifts are reached through the game's row, by its download button.
		AppDriver.tap(AppDriver.rowOf(gifts, "欢乐斗地主").findViewById(R.id.downloadbtn));
		AppDriver.waitForText(gifts, "欢乐豆礼包");
		AppDriver.waitForText(gifts, code);

		// on leaving, the screen's state, the gift page's arguments with it, is written to a parcel
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(gifts, state);
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(state);
		parcel.recycle();
	}
}
