/*
 * Shows a full-screen WebView that first loads the link in the "urlfeed" extra, or the site's home
 * URL when that extra is absent. Each creation also starts the feed-watching service, and an
 * options menu moves the same WebView between four fixed pages.
 */
package com.torlarex.allonewebview;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlarex.allonewebview.service.EventManager;

/*
 * Shows the site, or the feed item that a notification opened, in a WebView
 */
public class MainActivity extends Activity {

	/**
	 * Parallel to MENU_URLS: a title's index becomes its item id, which selects the URL, so both
	 * arrays must keep the same order and length.
	 */
	static final String[] MENU_TITLES = { "About Us", "Contact Us", "Facebook", "Twitter" };
	static final String[] MENU_URLS = { Utilities.ABOUT_US_URL, Utilities.CONTACT_US_URL,
			Utilities.FACEBOOK_URL, Utilities.TWITTER_URL };
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// A plain client keeps clicked links loading inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		String url = getIntent().getStringExtra("urlfeed");
		webView.loadUrl(url != null ? url : Utilities.WEBVIEW_URL);

		new EventManager(this).setEvent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MENU_TITLES.length; i++) {
			menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		webView.loadUrl(MENU_URLS[item.getItemId()]);
		return true;
	}

}
