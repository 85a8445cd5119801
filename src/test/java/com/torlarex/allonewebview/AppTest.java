/*
 * Robolectric tests for three paths: launcher to splash to site with the feed service started,
 * opening a notification's link, and the options menu pages. The WebView shadow reports the last
 * URL loaded.
 */
package com.torlarex.allonewebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.torlarex.allonewebview.service.FeedParser;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	Application app = RuntimeEnvironment.getApplication();

	static MainActivity open(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static String shown(MainActivity main) {
		return shadowOf(main.webView).getLastLoadedUrl();
	}

	@Test
	public void launcherShowsSplashThenSiteAndStartsFeedWatching() {
		// Resolving the launch intent through the package manager checks that SplashActivity is
		// the declared launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Advancing the main looper by the splash delay runs the posted runnable.
		shadowOf(Looper.getMainLooper()).idleFor(Utilities.SPLASH_ACTIVITY_DURATION, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());

		// The started intent carries no "urlfeed" extra, so the home URL is expected, and the
		// service start comes from MainActivity's onCreate.
		assertEquals(Utilities.WEBVIEW_URL, shown(open(shadowOf(splash).getNextStartedActivity())));
		assertEquals(FeedParser.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void openedWithFeedItemShowsItsLink() {
		String link = "http://m.site.example/item";
		assertEquals(link, shown(open(new Intent(app, MainActivity.class).putExtra("urlfeed", link))));
	}

	@Test
	public void menuItemsLoadTheirPages() {
		MainActivity main = open(null);
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		String[] titles = { "About Us", "Contact Us", "Facebook", "Twitter" };
		String[] urls = { Utilities.ABOUT_US_URL, Utilities.CONTACT_US_URL, Utilities.FACEBOOK_URL,
				Utilities.TWITTER_URL };
		// Titles are checked in order, and each selection must load the URL at the same index.
		for (int i = 0; i < urls.length; i++) {
			assertEquals(titles[i], menu.getItem(i).getTitle());
			main.onOptionsItemSelected(menu.getItem(i));
			assertEquals(urls[i], shown(main));
		}
	}
}
