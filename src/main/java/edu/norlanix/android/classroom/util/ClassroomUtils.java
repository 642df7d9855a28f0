/*
 * Static helpers and constants: reading the telephony device id, loading font assets as typefaces,
 * keeping a timestamp, a C2DM error string and a device UUID in one private SharedPreferences
 * file, playing the default notification sound or a short vibration, and hashing a string with
 * SHA-512 into Base64. The only state the methods share is that preferences file, so they can be
 * called in any order with any Context.
 */
package edu.norlanix.android.classroom.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.security.MessageDigest;

public final class ClassroomUtils {
	/**
	 * Every preference helper below opens this one private file, so a value written by a setter is
	 * the one its getter reads back.
	 */
	public static final String PREFS_NAME = "edu.norlanix.android.classroom";

	public static final String C2DM_ERROR = "c2dm_error";
	public static final String TIMESTAMP = "timestamp";
	public static final String DEVICEID = "deviceId";

	
	// fonts
	public static final String ARIAL_BOLD_FONT = "fonts/ARIALBD.TTF";
	public static final String ARIAL_FONT = "fonts/arial.ttf";

	/**
	 * The request codes are grouped in blocks of hundreds and no two are equal, so a new one needs
	 * a value not already listed here.
	 */
	public static final int REQUEST_VIEW_THREAD = 501;
	public static final int REQUEST_NEW_POST = 502;

	public static final int REQUEST_FORUMS = 601;

	public static final int REQUEST_GRADES = 701;
	public static final int REQUEST_MY_SENT = 702;
	public static final int REQUEST_DRAFTS = 703;

	public static final int REQUEST_FRU = 801;

	public static final int REQUEST_PASSCODE = 900;
	public static final int REQUEST_SETTINGS = 901;
	public static final int REQUEST_PUSH_NOTIFICATION = 902;

	public static final int REQUEST_FLOW_LOGIN = 1000;
	public static final int REQUEST_FLOW_PASSCODE = 1001;

	public static final int SESSION_EXPIRY_TIMEOUT = 6900;

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static final Typeface loadAssetTypeface(Context ctx, String font) {
		AssetManager mgr = ctx.getAssets();
		return Typeface.createFromAsset(mgr, font);
	}

	public static void setTimestamp(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putLong(TIMESTAMP, System.currentTimeMillis());
		// commit writes the change before returning.
		editor.commit();
	}

	public static void setC2dmError(Context context, String error) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(C2DM_ERROR, error);
		editor.commit();
	}

	public static String getC2dmError(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Gives an empty string when no error has been stored yet.
		return prefs.getString(C2DM_ERROR, "");
	}

	public static String getDeviceUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(DEVICEID, "");
	}

	public static void setDeviceUUID(Context context, String deviceUUID) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(DEVICEID, deviceUUID);
		editor.commit();
	}

	public static void playNotificationSound(Context context) {
		AudioManager audio = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The sound plays only in normal ringer mode; silent and vibrate modes skip it.
		if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			MediaPlayer mp = MediaPlayer.create(context,
					Settings.System.DEFAULT_NOTIFICATION_URI);
			// MediaPlayer.create returns null when it cannot prepare the sound, and then nothing
			// plays.
			if (mp != null) {
				// Each sound gets its own player, released once it has played.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			}
		}
	}

	public static void vibrate(Context context) {
		Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) {
			// One pulse of 300 milliseconds.
			v.vibrate(300);
		}
	}

	/**
	 * Feeds the 24-byte salt array into the digest first, then the string, so the hash depends on
	 * both.
	 */
	public static String sha512Base64(String val) {
		String ret = null;
		try {

			byte[] salt = new byte[24]; // salt placeholder

			MessageDigest md;
			md = MessageDigest.getInstance("SHA-512");
			md.update(salt); // 24 bytes long salt
			// The string's bytes are taken in the platform default charset.
			byte[] sha512Bytes = (md.digest(val.getBytes())); // returns 64
																// bytes long
																// hash
			ret = Base64.encodeToString(sha512Bytes, Base64.DEFAULT);
		} catch (Exception e) {

		}
		// Base64.DEFAULT turns the 64 hash bytes into 88 characters, broken into lines and ending
		// in a newline; ret is still null if any step threw.
		return ret;
	}
}
