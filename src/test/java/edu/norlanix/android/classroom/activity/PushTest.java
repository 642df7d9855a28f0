/*
 * Tests push handling end to end. The helpers broadcast C2DM REGISTRATION and RECEIVE intents, run
 * the C2DMReceiver service that the broadcast starts, and read the stored device registration or
 * the notification posted. A notification is then tapped by opening its saved intent, and the
 * tests follow the screens it leads to. Login and passcode state are set up beforehand through the
 * shared-preference keys loginStatus, passcodeStatus and passcode.
 */
package edu.norlanix.android.classroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.c2dm.C2DMReceiver;
import edu.norlanix.android.classroom.util.ClassroomUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Push messages: Google's push service is played by delivering its REGISTRATION and RECEIVE intents to
 * the app's C2DMBroadcastReceiver and running the C2DMReceiver service it starts; a tapped
 * notification is its PendingIntent's intent, opened as the platform would.
 */
public class PushTest extends ScreenTestBase {

	/** Delivers a C2DM intent to the manifest's receiver and runs the service it starts. */
	private static void deliver(Intent intent) {
		// Adding the package name as category makes the broadcast match the receiver's filter. No
		// receiver permission is required.
		context().sendOrderedBroadcast(intent.addCategory(context().getPackageName()), null);
		// Running the main looper lets the receiver handle the broadcast and start its service.
		ShadowLooper.idleMainLooper();
		Intent started;
		// Started services with no component are skipped; the implicit REGISTER request is one of
		// them.
		do { // skips the REGISTER request of the process start
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (started.getComponent() == null);
		assertEquals(C2DMReceiver.class.getName(), started.getComponent().getClassName());
		// onHandleIntent is called directly with the started intent, so the service's work
		// finishes before deliver returns.
		Robolectric.buildService(C2DMReceiver.class, started).create().get().onHandleIntent(started);
	}

	/**
	 * The extra is "error" for a failed registration or "registration_id" for a successful one.
	 */
	private static Intent registration(String extra, String value) {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
	}

	/** Delivers a RECEIVE intent with the payload and returns the notification on the status bar (null when none). */
	private static Notification receive(String payload) {
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first means the list holds only what this delivery posts, so an empty list
		// means no notification.
		manager.cancelAll();
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload));
		List<Notification> all = shadowOf(manager).getAllNotifications();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** Taps the notification: opens the intent its PendingIntent holds. */
	private static Activity tap(Notification notification) throws Exception {
		// The tap is played by opening the intent saved in the PendingIntent instead of sending
		// it.
		return show(shadowOf(notification.contentIntent).getSavedIntent());
	}

	private static String payload(String b, String alert) {
		// Builds a payload with badge "1" and no "sound" key, so its notifications ask for no
		// default sound.
		return "{\"b\":\"" + b + "\",\"aps\":{\"alert\":\"" + alert + "\",\"badge\":\"1\"}}";
	}

	@Test
	public void processStartAsksForRegistration() throws Exception {
		idle();
		// Process start alone asks for registration: a REGISTER intent naming the sender account
		// and carrying the app's identity as a parcelable.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(context().getString(R.string.c2dm_account), register.getStringExtra("sender"));
		assertNotNull(register.getParcelableExtra("app"));
	}

	@Test
	public void registrationStoresErrorOrId() throws Exception {
		// LoginActivity.handleC2dmRegistration is what a validated login runs (gaps.md slip 6)
		LoginActivity login = (LoginActivity) show(new Intent(context(), LoginActivity.class));
		// A failed registration makes the login's registration step show an alert whose text
		// starts "Incorrect phone registration".
		deliver(registration("error", "PHONE_REGISTRATION_ERROR"));
		LoginActivity.handleC2dmRegistration(login);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Incorrect phone registration"));
		deliver(registration("registration_id", "reg-42"));
		// The server session from login() is needed before the registration id can be sent and
		// stored for jsmith.
		login();
		LoginActivity.handleC2dmRegistration(login);
		idle();
		assertEquals("reg-42", data().deviceRegistration("jsmith").get("deviceToken"));
	}

	@Test
	public void receivePostsAlertWithSoundWhenAsked() throws Exception {
		// A "sound" value in aps sets DEFAULT_SOUND, and the alert text becomes the content text.
		Notification n = receive("{\"b\":\"t1|c2001|f3101|p5041\",\"aps\":{\"alert\":\"New reply\",\"sound\":\"default\"}}");
		assertEquals("New reply", shadowOf(n).getContentText());
		assertEquals(context().getString(R.string.app_name), shadowOf(n).getContentTitle());
		assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(0, receive(payload("t1|c2001|f3101|p5041", "Quiet")).defaults & Notification.DEFAULT_SOUND);
		((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals(0, receive("{\"b\":\"t5|c2001\",\"aps\":{\"alert\":{\"body\":\"Grade\"},\"sound\":\"a\"}}").defaults & Notification.DEFAULT_SOUND);
		// Payloads starting t6, or with an empty alert, post no notification.
		assertNull(receive(payload("t6|c2001", "Nothing")));
		assertNull(receive(payload("t1|c2001|f3101|p5041", "")));
	}

	@Test
	public void threadNotificationOpensThreadWhenLoggedIn() throws Exception {
		login();
		prefs().putString("loginStatus", "On").commit();
		// With a live session and loginStatus On, the tapped screen goes straight on to the thread
		// for post 5041.
		assertThread(5041, next(tap(receive(payload("t1|c2001|f3101|p5041", "New reply")))));
	}

	@Test
	public void threadNotificationGoesThroughLoginOrPasscode() throws Exception {
		deliver(registration("registration_id", "reg-7")); // with slip 6 mended a login without one stops at the C2DM alert
		// Without loginStatus On, the tap leads to the login screen marked as coming from "c2dm",
		// and logging in continues to the thread.
		Activity login = next(tap(receive(payload("t2|c2001|f3102|p5101", "Answer"))));
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("c2dm", login.getIntent().getStringExtra("from"));
		assertThread(5101, logIn(login));

		// The passcode is stored as the SHA-512 Base64 hash of "1234", never as the digits.
		prefs().putString("loginStatus", "Off").putString("passcodeStatus", "On").putString("passcode", ClassroomUtils.sha512Base64("1234")).commit();
		PasscodeActivity passcode = (PasscodeActivity) next(tap(receive(payload("t3|c2001|f3103|p5201", "Team"))));
		for (char digit : "1234".toCharArray()) {
			// Each digit is fed as a key code, so the fourth key completes the entry; after() then
			// waits for the thread screen.
			passcode.onKey(digit, null);
		}
		assertThread(5201, after(passcode));
	}

	@Test
	public void gradeNotificationOpensHomeWithAlert() throws Exception {
		login();
		prefs().putString("loginStatus", "On").commit();
		// A t5 payload opens Home instead of a thread, and shows the alert text in a dialog.
		Activity home = next(tap(receive(payload("t5|c2001", "Your grade is posted"))));
		assertEquals(HomeActivity.class, home.getClass());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your grade is posted", shadowOf(alert).getMessage().toString());
	}

	@Test
	public void afterSessionExpiredNotificationGoesThroughLogin() throws Exception {
		deliver(registration("registration_id", "reg-8")); // with slip 6 mended a login without one stops at the C2DM alert
		// loginStatus is On but there is no server session, so the first tap ends at "Please Login
		// Again...".
		prefs().putString("loginStatus", "On").commit();
		next(tap(receive(payload("t1|c2001|f3101|p5042", "Reply"))));
		AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Login Again...", shadowOf(expired).getMessage().toString());
		// A second tap closes that alert and goes to the login screen, which then continues to the
		// thread.
		Activity login = next(tap(receive(payload("t1|c2001|f3101|p5042", "Reply"))));
		assertFalse(expired.isShowing());
		assertEquals(LoginActivity.class, login.getClass());
		assertThread(5042, logIn(login));
	}

	private static android.content.SharedPreferences.Editor prefs() {
		// Each call returns a new editor, and nothing takes effect until the caller commits.
		return context().getSharedPreferences(ClassroomUtils.PREFS_NAME, 0).edit();
	}

	/** Logs jsmith in on the login screen and returns the screen it goes on to. */
	private static Activity logIn(Activity login) throws Exception {
		((EditText) login.findViewById(R.id.username)).setText("jsmith");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.loginButton).performClick();
		return after(login);
	}

	/** Waits (the machine may be slow) for the screen the activity goes on to. */
	private static Activity after(Activity activity) throws Exception {
		Activity next = null;
		// Up to five rounds of idle() and next(); the result is null when no screen starts in that
		// time.
		for (int i = 0; next == null && i < 5; i++) {
			idle();
			next = next(activity);
		}
		return next;
	}

	private static void assertThread(long postId, Activity thread) {
		assertEquals(ViewThreadActivity.class, thread.getClass());
		// The thread screen must be the one for the notified post, with its subject visible.
		assertEquals(postId, thread.getIntent().getLongExtra("postId", 0));
		assertTrue(texts(thread).contains(data().post(postId).subject));
	}
}
