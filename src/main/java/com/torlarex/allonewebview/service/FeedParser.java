/*
 * Polls the RSS feed, compares the titles of its first three items against the last-seen title
 * kept in the default SharedPreferences, and posts one notification per newer item. Each
 * notification opens MainActivity with the item's link. After a check with newer items, the newest
 * title is stored as the marker for the next check. Each run ends by scheduling the next run
 * through AlarmManager, about thirty seconds later or at 8:00 outside daytime hours.
 */
package com.torlarex.allonewebview.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.Log;

import com.torlarex.allonewebview.MainActivity;
import com.torlarex.allonewebview.Utilities;
import com.zensanex.bollywoodlyricsama.R;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Background service to watch for changes on site and call the notification
 */
public class FeedParser extends IntentService {

	/**
	 * Preference key for the newest title seen. It is read with a single-space default when
	 * absent.
	 */
	public static final String PREF_LATEST = "latestName";
	static SharedPreferences sharedPreferences;
	/**
	 * Set in onHandleIntent before the task runs; PushNotification and the task both depend on it,
	 * so calling them earlier would use null.
	 */
	Context currentContext;
	int count = 0;

	public FeedParser() {
		super(FeedParser.class.getSimpleName());
	}

	public void writeNews(Context context) {
	}

	/**
	 * The id is the item's position, 0 to 2. It serves as request code and notification id, so
	 * each item keeps its own PendingIntent extras, and later checks replace notifications with
	 * the same position.
	 */
	private void PushNotification(Feed feed, int id) {
		Intent notificationIntent = new Intent(currentContext, MainActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("urlfeed", feed.link);
		notificationIntent.putExtras(bundle);

		PendingIntent pendingItent = PendingIntent.getActivity(currentContext, id, 
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification noti = new NotificationCompat.Builder(currentContext)
		.setContentTitle("New Content: " + feed.title)
		.setContentText(feed.link)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentIntent(pendingItent).build();

		NotificationManager notificationManager = (NotificationManager) currentContext
				.getSystemService(NOTIFICATION_SERVICE);
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(id, noti);
	}

	/**
	 * Returns only text held directly in the first child. A null element (missing tag) throws
	 * inside the try and yields "".
	 */
	private String getCharacterDataFromElement(Element e) {
		try {
			Node child = e.getFirstChild();
			if (child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				return cd.getData();
			}
		} catch (Exception ex) {

		}
		return "";
	}

	/**
	 * Null or empty gives 0; non-numeric text throws NumberFormatException.
	 */
	protected float getFloat(String value) {
		if (value != null && !value.equals("")) {
			return Float.parseFloat(value);
		} else
			return 0;
	}

	protected String getElementValue(Element parent, String label) {
		// item(0) is null when the tag is absent, which ends up as "" through the catch above.
		return getCharacterDataFromElement((Element) parent.getElementsByTagName(label).item(0));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("SERVICE", "Start feeding");

		currentContext = getApplicationContext();

		RetrieveFeedTask async = new RetrieveFeedTask();
		// Called directly rather than through execute, so it runs synchronously on this service's
		// worker thread and onPostExecute is never invoked.
		async.doInBackground();

		// Runs even after a failed fetch, since the task catches its own exceptions.
		scheduleNextUpdate();

	}

	private void scheduleNextUpdate() {

		Log.i("SERVICE", "Set next Update");
		Intent intent = new Intent(this, this.getClass());
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long currentTimeMillis = System.currentTimeMillis();
		// Example: a check at 17:59:45 gives 18:00:15, which moves to 8:00 next day; at 06:30 it
		// moves to 8:00 the same day.
		long nextUpdateTimeMillis = currentTimeMillis + 30000;
		// 30 seconds
		Time nextUpdateTime = new Time();
		nextUpdateTime.set(nextUpdateTimeMillis);
		// Outside 8:00-18:00 the next check moves to 8:00: the same day before 8:00, the next day from 18:00
		if (nextUpdateTime.hour < 8 || nextUpdateTime.hour >= 18) {
			int days = nextUpdateTime.hour < 8 ? 0 : 1;
			nextUpdateTime.hour = 8;
			nextUpdateTime.minute = 0;
			nextUpdateTime.second = 0;
			// toMillis(false) turns the edited fields into today's local 8:00.
			nextUpdateTimeMillis = nextUpdateTime.toMillis(false) + days * 24 * 60 * 60 * 1000;
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC does not wake a sleeping device; the alarm fires once it is awake.
		alarmManager.set(AlarmManager.RTC, nextUpdateTimeMillis, pendingIntent);
	}

	class RetrieveFeedTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {

				Log.i("Debug", "FeedParser");
				sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentContext);
				String latestName = sharedPreferences.getString(PREF_LATEST, " ");
				Log.i("LAST NAME", latestName);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();

				URL u = new URL(Utilities.RSS_FEED_URL);

				Document doc = builder.parse(u.openStream());

				NodeList nodes = doc.getElementsByTagName("item");

				if (nodes.getLength() != 0) {
					String tempName;
					// Considers at most the first three items, treating feed order as newest
					// first.
					int currentSize = Math.min(3, nodes.getLength());

					int i;
					for (i = 0; i < currentSize; i++) 
					{
						Element element = (Element) nodes.item(i);

						tempName = getElementValue(element, "title");
						Log.i("CURRENT NAME", tempName);
						// Example: stored title equals item 1, so currentSize becomes 1 and only
						// item 0 is notified; a match at item 0 gives 0 and ends without changes.
						if (tempName.equals(latestName)) 
						{
							Log.i("Match!", tempName);
							currentSize = i;
							break;
						}
					}

					if (currentSize == 0) {
						return null;
					}
					for (i = 0; i < currentSize; i++) 
					{
						Feed newFeed = new Feed();
						Element element = (Element) nodes.item(i);

						newFeed.title = getElementValue(element, "title");
						newFeed.link = getElementValue(element, "link");
						PushNotification(newFeed, i);
					}

					// The first item's title becomes the marker for the next check.
					Element element = (Element) nodes.item(0);

					sharedPreferences.edit().putString(PREF_LATEST, getElementValue(element, "title"))
					.commit();
				}

			}
			catch (Exception ex) 
			{
				// Network or parse failures leave the stored title unchanged, so the same items
				// are retried next time.
				ex.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
		}

	}

}
