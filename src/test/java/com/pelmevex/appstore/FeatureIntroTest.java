/*
 * Opens the pricing shortcut from the home page and checks the introduction pager: three pages,
 * starting on the third, with an image loaded once the first page is selected. It then recreates
 * the activity. The helpers find the replacement among the resumed activities and read the image
 * from any pager child that has a drawable.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureIntroTest {

	@Test
	public void theHomeShortcutOpensTheBundledPagesAtThePricingPage() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "快捷入口");
		main.findViewById(R.id.appstore_price).performClick();
		FunctionIntroduce intro = AppDriver.follow(main, FunctionIntroduce.class);
		AppDriver.waitForText(intro, "功能介绍");
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		// assets/appstore_introduce holds page_1..page_3; index_key 2 opens the third
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(0);
		AppDriver.waitUntil("the first page's image", () -> pager.getChildCount() > 0 && image(pager) != null);

		// the phone turned: the pages come back from the saved state and load their images
		AppDriver.waitUntilNothingThrown("the turned screen's image", intro::recreate, () -> turnedImage(intro) != null);
	}

	/** The image of the shown page of the FunctionIntroduce that replaced {@code old}, or null. */
	private static Object turnedImage(Activity old) {
		for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			if (a instanceof FunctionIntroduce && a != old) {
				return image((ViewPager) a.findViewById(R.id.pager));
			}
		}
		return null;
	}

	/**
	 * Scans every attached child rather than only the current page, and returns the first drawable
	 * found, or null when no page has one yet.
	 */
	private static Object image(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView im = (ImageView) pager.getChildAt(i).findViewById(R.id.imageView1);
			if (im != null && im.getDrawable() != null) {
				return im.getDrawable();
			}
		}
		return null;
	}
}
