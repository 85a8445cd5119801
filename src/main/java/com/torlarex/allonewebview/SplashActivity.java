/*
 * Launcher screen that shows the app icon, then opens MainActivity after SPLASH_ACTIVITY_DURATION
 * milliseconds and closes itself.
 */
package com.torlarex.allonewebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.zensanex.bollywoodlyricsama.R;

/*
 * Launcher: shows the app's icon for a moment, then opens MainActivity
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.ic_launcher);
		setContentView(image);

		// The handler is created on the main thread, so the switch runs on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				// Finishing keeps Back from returning to the splash.
				finish();
			}
		}, Utilities.SPLASH_ACTIVITY_DURATION);
	}

}
