package com.torlarex.allonewebview.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Start background service on boot of the device
 */
public class OnBootReceiver extends BroadcastReceiver {

	/**
	 * Runs on each boot broadcast; alarms set with AlarmManager do not survive a reboot.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		EventManager eventMgr = new EventManager(context);
		eventMgr.setEvent();

	}

}
