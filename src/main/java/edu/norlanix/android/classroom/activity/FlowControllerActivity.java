/*
 * Routes a received push notification, passed as a PushNotification extra, to the next screen; it
 * sets no content view. Types t1 to t4 lead to a post thread and t5 to grades. When the user is
 * not logged in, or the inherited sessionExpired flag is set, launchNext sends the user to the
 * passcode or login screen instead, with from set to c2dm or c2dmGrades so the target can be
 * reached afterwards.
 */
package edu.norlanix.android.classroom.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import edu.norlanix.android.classroom.model.PushNotification;
import edu.norlanix.android.classroom.util.AnalyticsTracker;

/**
 * This is a hidden activity to check 
 * whether the login information is available and move the user to the right activity 
 *
 */
public class FlowControllerActivity extends MobileClassroomActivity {

	private static final String TAG = FlowControllerActivity.class.getSimpleName();			
	private AnalyticsTracker analytics;
	private PushNotification notification;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.analytics = AnalyticsTracker.getInstance();
		// Requested before any content is set, as Android requires; this activity sets no content
		// view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = this.getIntent();
		this.notification = (PushNotification)intent.getSerializableExtra("notificationResponse");		

		// Missing keys read as "Off".
		SharedPreferences settings = getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE);

		// Expired session: dismiss the inherited alertDialog, clear the flag and send the user to
		// re-authenticate with the notification attached. A null notification, or a type other
		// than t1 to t5, starts nothing here.
		if(sessionExpired) {
			alertDialog.dismiss();
			String passcodeStatus = settings.getString("passcodeStatus", "Off");
			sessionExpired = false;
			
			if(notification != null) {
				if(notification.getNotificationType().equals("t1") || 
						notification.getNotificationType().equals("t2") || 
								notification.getNotificationType().equals("t3") || 
										notification.getNotificationType().equals("t4")) {
					launchNext(passcodeStatus, "c2dm");					
				} else if(notification.getNotificationType().equals("t5")) {					
					launchNext(passcodeStatus, "c2dmGrades");
				} 
			}

		} else { 			
			String loginStatus = settings.getString("loginStatus", "Off");

			// Only on a fresh start, not a recreation, and only for a notification with a
			// non-empty alert body.
			if (savedInstanceState == null){
				if(notification != null && notification.getAlertBody() != null && !notification.getAlertBody().equalsIgnoreCase("")) {
					if(notification.getNotificationType().equals("t1") || 
							notification.getNotificationType().equals("t2") || 
									notification.getNotificationType().equals("t3") || 
											notification.getNotificationType().equals("t4")) {
						if(loginStatus.equalsIgnoreCase("On")) {
							Intent notificationIntent = new Intent(this, ViewThreadActivity.class);
							// postId must be a numeric string, or Long.parseLong throws.
							notificationIntent.putExtra("postId", Long.parseLong(notification.getPostId()));
							notificationIntent.putExtra("notificationResponse", notification);
							notificationIntent.putExtra("from", "c2dm");
							startActivity(notificationIntent);
							finish();							
						} else { 	
							String passcodeStatus = settings.getString("passcodeStatus", "Off");
							launchNext(passcodeStatus, "c2dm");						
						}						
					} else if(notification.getNotificationType().equals("t5")) {
						if(loginStatus.equalsIgnoreCase("On")) {
							launchGradesFromNotification(notification);
						} else {
							String passcodeStatus = settings.getString("passcodeStatus", "Off");
							launchNext(passcodeStatus, "c2dmGrades");
						}
					} else if(notification.getNotificationType().equals("t6")) {
						
					}
				}
			}		
		}

	}

	/**
	 * With passcode On, goes to PasscodeActivity marked as called from splash; otherwise to
	 * LoginActivity. CLEAR_TOP removes activities above an existing instance of the target,
	 * NEW_TASK starts it in a task of its own, and this activity then finishes.
	 */
	private void launchNext(String passcodeStatus, String from) {
		Intent launchIntent = null;

		if(passcodeStatus.equals("On")) {
			launchIntent = new Intent(this, PasscodeActivity.class);
			launchIntent.putExtra("callingActivity", "splash");
		} else {
			launchIntent = new Intent(this, LoginActivity.class);
		}	

		launchIntent.putExtra("from", from);
		launchIntent.putExtra("notificationResponse", this.notification);
		launchIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(launchIntent);
		finish();	
	}	

	public void onResume() {
		super.onResume();		
		// Logs a notification event on every resume, with -1 as the event value.
		AnalyticsTracker.trackEvent("Notification", "received", "notificationAlert", -1);
	}
	
	public void onStop() {
		super.onStop();
		AnalyticsTracker.stop();
	}

}
