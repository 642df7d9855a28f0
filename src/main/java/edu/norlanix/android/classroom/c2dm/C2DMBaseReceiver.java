package edu.norlanix.android.classroom.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import edu.norlanix.android.classroom.util.ClassroomUtils;

/**
 * Base of the push service: handles the intents Google's push service (C2DM) delivers through
 * C2DMBroadcastReceiver. A registration answer is stored, a message goes to onMessage.
 */
public abstract class C2DMBaseReceiver extends IntentService {

	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_ERROR = "error";

	private static final String WAKELOCK_KEY = "Classroom:C2DM";

	/** Held from the broadcast until the service has handled the intent. */
	private static PowerManager.WakeLock wakeLock;

	public C2DMBaseReceiver(String name) {
		super(name);
	}

	/**
	 * Called for every received push message.
	 */
	protected abstract void onMessage(Intent intent);

	@Override
	public final void onHandleIntent(Intent intent) {
		try {
			Context context = getApplicationContext();
			if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
				handleRegistration(context, intent);
			} else if (C2DM_INTENT.equals(intent.getAction())) {
				onMessage(intent);
			}
		} finally {
			synchronized (C2DMBaseReceiver.class) {
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
		}
	}

	/**
	 * Called from the broadcast receiver: keeps the device awake and hands the intent to the
	 * C2DMReceiver service.
	 */
	static void runIntentInService(Context context, Intent intent) {
		synchronized (C2DMBaseReceiver.class) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
			}
			wakeLock.acquire();
		}
		intent.setClass(context, C2DMReceiver.class);
		context.startService(intent);
	}

	/**
	 * Stores the registration id, or the error for Login and Passcode to show. An "unregistered"
	 * answer carries no id, so the stored one is removed.
	 */
	private void handleRegistration(Context context, Intent intent) {
		String error = intent.getStringExtra(EXTRA_ERROR);
		if (error != null) {
			ClassroomUtils.setC2dmError(context, error);
		} else {
			C2DMessaging.setRegistrationId(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
		}
	}
}
