/*
 * Stamps the time when the screen turns off. When the screen turns back on in an activity other
 * than splash or login, it shows a session-expired alert if the screen stayed off too long.
 */
package edu.norlanix.android.classroom.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import edu.norlanix.android.classroom.activity.LoginActivity;
import edu.norlanix.android.classroom.activity.MobileClassroomActivity;
import edu.norlanix.android.classroom.activity.SplashActivity;

public class SessionExpireReceiver extends BroadcastReceiver {

	private static final String TAG = "SessionExpireReceiver";
	private MobileClassroomActivity activity;

	public SessionExpireReceiver(MobileClassroomActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// Timestamp when the screen turns off.
			ClassroomUtils.setTimestamp(context);
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) 
				&& !(activity instanceof SplashActivity) && (!(activity instanceof LoginActivity)) ) {
			// Validate timeout when screen turns on.
			long tsMillis = context.getSharedPreferences("edu.norlanix.android.classroom", 0).getLong("timestamp", 0);
			
			// A zero timestamp means none was recorded or it was already reset, so no check runs.
			if (tsMillis != 0) {
				long diffSeconds = (System.currentTimeMillis() - tsMillis) / 1000;
				String strTmp = "Difference in Seconds:: " + diffSeconds;
		        
			    // 6900 seconds is 1 hour 55 minutes, so 7000 seconds off shows the alert; the
			    // timestamp is then reset to 0 so the next screen-on does not repeat it.
			    if (diffSeconds > 6900) {
			    	activity.showSessionExpiredAlert("Please Login Again...");
			        
			        // reset record as login in again.
			        final SharedPreferences preferences = context
							.getSharedPreferences("edu.norlanix.android.classroom", 0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("timestamp", 0);
					editor.commit();
			    }
			}
		}
	}
}
