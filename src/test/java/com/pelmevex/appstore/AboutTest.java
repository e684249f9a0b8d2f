/*
 * Launches the app, opens the Me tab and then About, and checks that About shows the version and
 * its title. It then clicks the contact row and the statement row in turn, picking up each screen
 * they start and waiting for its heading and body text.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsTheVersionAndOpensTheContactAndStatementPages() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.openMeTab(main);
		main.findViewById(R.id.aboutLayout).performClick();
		AboutActivity about = AppDriver.follow(main, AboutActivity.class);
		String screen = AppDriver.screenText(about);
		// the manifest's versionName
		assertTrue(screen, screen.contains("v1.0") && screen.contains("关于"));
		about.findViewById(R.id.contact_information_layout).performClick();
		ContactInfoActivity contact = AppDriver.follow(about, ContactInfoActivity.class);
		AppDriver.waitForText(contact, "联系方式");
		AppDriver.waitForText(contact, "客服电话：4000000000");
		// The about screen is reused as the starting point, since follow() takes the next started
		// intent from the application's queue whatever screen is on top.
		about.findViewById(R.id.about_statement_layout).performClick();
		StatementActivity statement = AppDriver.follow(about, StatementActivity.class);
		AppDriver.waitForText(statement, "免责声明");
		AppDriver.waitForText(statement, "本应用商店中的应用由第三方开发者提供");
	}
}
