/*
 * Each call runs one FeedParser check against a feed served by a local HTTP server, then the tests
 * inspect the notifications posted and the next alarm set. They cover which items notify, when the
 * next check falls across time zones, and boot starting the service.
 */
package com.torlarex.allonewebview.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torlarex.allonewebview.MainActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

	Application app = RuntimeEnvironment.getApplication();
	NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

	static String items(String... titles) {
		String items = "";
		for (String title : titles) {
			// Each link is the example site plus the title, so a notification's URL follows from
			// its title.
			items += "<item><title>" + title + "</title><link>http://m.site.example/" + title + "</link></item>";
		}
		return "<rss><channel>" + items + "</channel></rss>";
	}

	long check(final String feed) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// An empty feed is answered with 404, which exercises a failed fetch.
				exchange.sendResponseHeaders(feed.isEmpty() ? 404 : 200, feed.length());
				exchange.getResponseBody().write(feed.getBytes());
				exchange.close();
			}
		});
		server.start();
		// Using this server as the HTTP proxy routes any http URL that FeedParser requests to it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		// Cleared first, so the counts asserted afterwards cover this check alone.
		notifications.cancelAll();
		// Calling onHandleIntent directly finishes the check before the server stops.
		Robolectric.buildService(FeedParser.class).create().get().onHandleIntent(null);
		server.stop(0);
		return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
	}

	void assertNotified(int count, int id, String title) {
		assertEquals(count, shadowOf(notifications).size());
		Notification notification = shadowOf(notifications).getNotification(id);
		assertEquals("New Content: " + title, notification.extras.getString(Notification.EXTRA_TITLE));
		// Tapping must open MainActivity with the item link under "urlfeed", the extra
		// MainActivity loads.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("http://m.site.example/" + title, opens.getStringExtra("urlfeed"));
	}

	@Test
	public void notifiesEachNewItemOnceAtMostThree() throws IOException {
		// Both items are new, and Alpha, second in the feed, gets id 1. Next, Beta has already
		// been seen, so only the first three notify.
		check(items("Beta", "Alpha"));
		assertNotified(2, 1, "Alpha");
		String feed = items("Epsilon", "Delta", "Gamma", "Beta");
		check(feed);
		assertNotified(3, 0, "Epsilon");
		assertNotified(3, 2, "Gamma");
		// A repeated feed, an empty channel and a 404 all notify nothing, and seen items stay
		// remembered, so only Zeta is new afterwards.
		for (String nothingNew : new String[] { feed, items(), "" }) {
			check(nothingNew);
			assertEquals(0, shadowOf(notifications).size());
		}
		check(items("Zeta", "Epsilon", "Delta", "Gamma"));
		assertNotified(1, 0, "Zeta");
	}

	@Test
	public void nextCheckIsInThirtySecondsWithinTheWindowElseAtEight() throws IOException {
		long now = System.currentTimeMillis();
		assertEquals(now + 30000, checkAt(12), 1000);
		long evening = checkAt(20);
		long morning = checkAt(3);
		TimeZone.setDefault(null);
		// Both land on a whole hour: from 20:xx, 8:00 is 11 to 12 hours ahead, and from 3:xx it is
		// 4 to 5 hours ahead.
		assertEquals(0, evening % 3600000);
		assertEquals(11, (evening - now) / 3600000);
		assertEquals(0, morning % 3600000);
		assertEquals(4, (morning - now) / 3600000);
	}

	long checkAt(int hour) throws IOException {
		// Picks a whole-hour offset in -12..11 so that local time reads the given hour. With UTC
		// hour 9 and hour 20, (20 - 9 + 36) % 24 - 12 = 11. Etc/GMT signs are inverted, so this
		// gives Etc/GMT-11.
		int offset = (hour - (int) (System.currentTimeMillis() / 3600000 % 24) + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
		return check("");
	}

	@Test
	public void bootStartsFeedWatching() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FeedParser.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
