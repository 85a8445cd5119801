package com.torlarex.allonewebview.service;

/*
 * One item of the RSS feed
 */
public class Feed {

	/**
	 * Package-private, so only classes in this package set these fields.
	 */
	String title;
	String link;

}
