/*
 * Holds shared constants: page addresses opened by the app, the RSS feed address that FeedParser
 * polls, and timing values for ads and the splash screen.
 */
package com.torlarex.allonewebview;

/*
 * Utilities class holds our constants
 */
public class Utilities {

	public static final String WEBVIEW_URL = "http://m.site.example";
	public static final String ABOUT_US_URL = "file:///android_asset/about.html";
	public static final String CONTACT_US_URL = "http://m.site.example";
	public static final String FACEBOOK_URL = "http://facebook.com/examplepage";
	public static final String TWITTER_URL = "https://twitter.com";
	/**
	 * FeedParser's background task reads this address on every check.
	 */
	public static final String RSS_FEED_URL = "http://feeds.example/rss.xml";
	
	public static final long AD_DISPLAY_DELAY = 20000; 
	public static final long AD_DISPLAY_FREQUENCY = 90000;
	public static final long SPLASH_ACTIVITY_DURATION = 1000;
	
}
