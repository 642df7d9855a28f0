package edu.norlanix.android.classroom.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import edu.norlanix.android.classroom.util.ClassroomUtils;

/**
 * Asks Google's push service (C2DM) for a registration id and keeps the id it sends back.
 */
public class C2DMessaging {

	public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	public static final String EXTRA_SENDER = "sender";
	public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
	public static final String GSF_PACKAGE = "com.google.android.gsf";

	/** Preference key of the registration id, in the app's preference file. */
	static final String REGISTRATION_ID = "c2dm_registration_id";

	/**
	 * Sends the registration request. The answer comes later as a REGISTRATION intent, which
	 * C2DMBaseReceiver stores.
	 */
	public static void register(Context context, String senderAccount) {
		Intent registrationIntent = new Intent(REQUEST_REGISTRATION_INTENT);
		registrationIntent.setPackage(GSF_PACKAGE);
		// The pending intent tells the push service which application asks.
		registrationIntent.putExtra(EXTRA_APPLICATION_PENDING_INTENT,
				PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registrationIntent.putExtra(EXTRA_SENDER, senderAccount);
		context.startService(registrationIntent);
	}

	/**
	 * The stored registration id, or "" when the device is not registered.
	 */
	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ClassroomUtils.PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(REGISTRATION_ID, "");
	}

	/**
	 * Stores the registration id; null removes it.
	 */
	static void setRegistrationId(Context context, String registrationId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(ClassroomUtils.PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(REGISTRATION_ID, registrationId);
		editor.commit();
	}
}
