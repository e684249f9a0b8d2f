package com.pelmevex.appstore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the stand-in servers, then the launcher under Robolectric into the main
 * screen, whose texts it prints. Not a test: surefire runs it only when asked, -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		System.out.println("stand-in servers: " + AppDriver.servers().setting());
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitUntil("the Home page's data", () -> AppDriver.screenText(main).split("\n").length > 10);
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		System.out.println(AppDriver.screenText(main));
	}
}
