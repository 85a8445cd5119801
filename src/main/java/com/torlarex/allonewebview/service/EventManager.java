package com.torlarex.allonewebview.service;

import android.content.Context;
import android.content.Intent;

/*
 * Starts feed watching; FeedParser schedules each next check itself
 */
public class EventManager {

	Context context;

	public EventManager(Context context) {
		this.context = context;
	}

	/**
	 * Runs on every MainActivity creation, so each open starts a feed check.
	 */
	public void setEvent() {
		context.startService(new Intent(context, FeedParser.class));
	}

}
