/*
 * Checks through the UI that favourites belong to the logged-in account. One account finds its
 * starred app in the favourites screen and then logs out. A second account then logs in on the
 * same main activity and opens the same screen, where it must see the empty-list view and none of
 * the first account's apps.
 */
package com.pelmevex.appstore;

import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesPerUserTest {

	@Test
	public void anotherUserLoggedInOnTheSamePhoneSeesOnlyTheirOwnFavourites() {
		AppStoreActivity main = AppDriver.launch();
		UserCenterActivity centre = AppDriver.logIn(main, "zhangsan", "abc123456");
		centre.findViewById(R.id.user_collect_layout).performClick();
		CollectAppActivity list = AppDriver.follow(centre, CollectAppActivity.class);
		AppDriver.waitForText(list, "暗影骑士");
		list.goBack();
		// The same main activity is reused for the second login, so favourites left over from the
		// first session would show up in the second list.
		centre.findViewById(R.id.quit_login_layout).performClick();

		UserCenterActivity other = AppDriver.logIn(main, "lisi", "lisi2024");
		other.findViewById(R.id.user_collect_layout).performClick();
		CollectAppActivity hers = AppDriver.follow(other, CollectAppActivity.class);
		AppDriver.waitUntil("the empty list", () -> hers.findViewById(R.id.no_collect).isShown());
		AppDriver.waitUntil("no other user's apps", () -> !AppDriver.screenText(hers).contains("暗影骑士"));
	}
}
