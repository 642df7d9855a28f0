/*
 * Turns pushed payloads into status bar notifications. onMessage reads the "payload" string extra
 * and parses it with ForumCache.parsePushNotification. A notification is built only when the
 * parsed result has a non-empty alert body and a type other than "t6". Tapping it opens
 * FlowControllerActivity with the parsed notification attached. Sound is added only when the
 * payload asks for it and the ringer is in normal mode.
 */
package edu.norlanix.android.classroom.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;

import edu.norlanix.android.classroom.model.PushNotification;
import edu.norlanix.android.classroom.activity.FlowControllerActivity;
import edu.norlanix.android.classroom.activity.R;
import edu.norlanix.android.classroom.util.ForumCache;

import org.json.JSONException;

public class C2DMReceiver extends C2DMBaseReceiver {

	/**
	 * Only ever read in this class, never changed, so every notify call uses id 0 and a new alert
	 * replaces one that is still showing.
	 */
	private static int notificationId=0;
	private static String lastPayload;
	
	public C2DMReceiver() {
		super("ClassroomApp");
	}

	/**
	 * Shows a status bar notification for a received push payload that carries an alert.
	 */
	@Override
	protected final void onMessage(Intent intent) {
		String payload = null;
		
		if(intent.getExtras() != null) {
			payload = intent.getStringExtra("payload");
			lastPayload = payload;
			
			String logString = "Received payload:: " + payload;
			
			// A payload that fails to parse throws JSONException, which lands in the catch below,
			// so no notification is shown for it.
			try {
				PushNotification pushNotification = ForumCache.parsePushNotification(payload);
				// equalsIgnoreCase("") is only an emptiness test: a null or empty body, or type
				// t6, means no notification.
				if(pushNotification != null && pushNotification.getAlertBody() != null && !pushNotification.getAlertBody().equalsIgnoreCase("") && !pushNotification.getNotificationType().equals("t6")	) {
					final Intent appIntent = new Intent(this, FlowControllerActivity.class);				       
			    	appIntent.putExtra("notificationResponse", pushNotification);
			    	appIntent.putExtra("from", "c2dm");
				    
			    	NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		            Notification notification = new Notification(R.drawable.icon, "New Alert !", System.currentTimeMillis()); 
		            String contentTitle = getString(R.string.app_name);
		            String contentText = pushNotification.getAlertBody();
		            // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request
		            // code 0, so a tap delivers this payload's extras and not those of an older
		            // one.
		            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		            notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentIntent);
		            // Auto-cancel removes the notification once the user taps it.
		            notification.flags |= Notification.FLAG_AUTO_CANCEL;		            
		            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		            // Vibrate and silent ringer modes keep the alert quiet even when the payload
		            // asks for sound.
		            if(pushNotification.isHasSound() && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
		                notification.defaults |= Notification.DEFAULT_SOUND;	               
		            }
		            
		            notificationManager.notify(notificationId, notification);	            
				}
			} catch (JSONException e) {

			}
		}
	}

}
