/*
 * Opens the explore radar from the home shortcut and waits until its content layout holds visible
 * suggestion views. It checks that there are exactly five, then taps the first and expects the
 * detail fragment to show that suggestion's name. The shown helper from HomePageTest decides which
 * fragment is on screen.
 */
package com.pelmevex.appstore;

import static com.pelmevex.appstore.HomePageTest.shown;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuessYouLikeTest {

	@Test
	public void theRadarShowsTheServersSuggestionsAndOneOpensItsDetail() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "快捷入口");
		main.findViewById(R.id.guess_like).performClick();
		AppDriver.waitUntil("the radar", () -> shown(main) instanceof ExploreFragment);
		ViewGroup found = (ViewGroup) shown(main).getView().findViewById(R.id.content_layout);
		AppDriver.waitUntil("suggestions on the radar",
				() -> found.getChildCount() > 0 && found.getChildAt(0).getVisibility() == View.VISIBLE);
		// the server sends up to 8; the radar has five places
		assertEquals(5, found.getChildCount());
		View first = found.getChildAt(0);
		// The name is read before the click so the detail can be matched against the exact
		// suggestion that was tapped.
		String name = ((TextView) first.findViewById(R.id.app_name)).getText().toString();
		first.performClick();
		AppDriver.waitUntil("the suggestion's detail", () -> shown(main) instanceof AppDetailInfoFragment);
		AppDriver.waitForText(main, name);
	}
}
