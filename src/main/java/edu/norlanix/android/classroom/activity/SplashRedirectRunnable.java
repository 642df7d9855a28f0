/*
 * Leaves the splash screen for the passcode screen when passcode lock is "On", or for the login
 * screen otherwise. In both cases it finishes the splash activity and applies the fade transition.
 */
package edu.norlanix.android.classroom.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

final class SplashRedirectRunnable implements Runnable {

	private SplashActivity activity;
	
	SplashRedirectRunnable(SplashActivity splashactivity) {
		activity = splashactivity;
	}
	
	@Override
	public final void run() {
		
		SharedPreferences prefs = activity.getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE);
		String passcodeStatus = prefs.getString("passcodeStatus", "Off");
		
		Intent intent;
		// The comparison is case-sensitive and a missing preference reads as "Off", so only an
		// exact "On" leads to the passcode screen.
		if (passcodeStatus.equals("On")) {
			intent = new Intent(activity, PasscodeActivity.class);
			// The passcode screen receives "splash" as callingActivity; the login screen gets no
			// extra.
			intent.putExtra("callingActivity", "splash");
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(R.anim.login_fadein, R.anim.splash_fadeout);
		} else {
			intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(R.anim.login_fadein, R.anim.splash_fadeout);
		}
	}

}
