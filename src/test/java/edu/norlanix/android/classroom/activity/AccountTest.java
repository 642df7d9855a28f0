/*
 * Tests that drive the real screens with the server's recorded data: each screen opens from an
 * intent, and its clicks and background tasks are run to completion before asserting. The tests
 * share the app's preference file, the SessionStore signature and the server's request log, device
 * registrations and session state. They check results at three levels: the alert text, the next
 * started activity, and what the server recorded. Results between screens are passed back by hand
 * through receiveResult, so that the chain Feedback, Settings, Home can be followed step by step.
 */
package edu.norlanix.android.classroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.TextView;
import android.widget.ToggleButton;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.service.MobileClassroomService;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.SessionStore;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account jobs through their screens: login, passcode, settings, feedback, logout, session expiry. */
public class AccountTest extends ScreenTestBase {

	/**
	 * Mode 0 is Context.MODE_PRIVATE. Tests use this file to seed keys such as
	 * c2dm_registration_id, passcode and timestamp, and to read back loginStatus.
	 */
	static SharedPreferences prefs() {
		return context().getSharedPreferences(ClassroomUtils.PREFS_NAME, 0);
	}

	/**
	 * Returns the screen so that calls can nest, as in type(type(screen, a, x), b, y) then click.
	 */
	static Activity type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
		return screen;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the view and lets the tasks it chains (login, validation, registration) finish. */
	static Activity click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		// Without settle, the assertions would run before the results of the tasks started by the
		// click reach the screen.
		settle();
		return screen;
	}

	/**
	 * Three idle passes, one for each task a click may chain. A chain longer than three steps
	 * would leave its last step unfinished when the test asserts.
	 */
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++)
			idle();
	}

	/** Title and message of the alert on top, "" when none shows. */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog is still the latest one, so isShowing is what tells it apart from a
		// live alert. Expected strings that start with "/" are alerts with an empty title.
		if (dialog == null || !dialog.isShowing())
			return "";
		return shadowOf(dialog).getTitle() + "/" + shadowOf(dialog).getMessage();
	}

	static void alertButton() throws Exception {
		// Assumes an alert exists; with none, getLatestAlertDialog gives null and this throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The simple name of the next activity the screen started, null when none. */
	static String started(Activity screen) {
		// Each call consumes one started intent, so two starts need two calls. For example, the
		// Settings button and then the menu item are each checked with their own call.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// Strips the ".activity." part of the short class name, so ".activity.HomeActivity"
		// becomes "HomeActivity".
		return intent == null ? null : intent.getComponent().getShortClassName().replace(".activity.", "");
	}

	static Activity loginAs(String user, String password) throws Exception {
		// Opens a fresh login screen, fills in both fields, clicks login and settles.
		return click(type(type(show(new Intent(context(), LoginActivity.class)), R.id.username, user), R.id.password,
				password), R.id.loginButton);
	}

	/** Presses the digits on the passcode keyboard, then waits for the screen's delayed reset. */
	static void keys(Activity passcode, String digits) throws Exception {
		for (char digit : digits.toCharArray())
			((PasscodeActivity) passcode).onKey(digit, null);
		idle();
		// Real time passes between the two idle passes, so the screen's delayed reset must fit
		// within 600 ms.
		Thread.sleep(600);
		idle();
	}

	static Activity passcodeLogin(String passcode) throws Exception {
		// Stores the passcode in the same hashed form that passcodeSetTwiceFromSettings reads
		// back, and turns the passcode on.
		prefs().edit().putString("passcodeStatus", "On").putString("passcode", ClassroomUtils.sha512Base64(passcode))
				.commit();
		return show(new Intent(context(), PasscodeActivity.class).putExtra("callingActivity", "splash"));
	}

	@Test
	public void loginWarnsAndRejects() throws Exception {
		// Each row is username, password, then the expected "title/message" of the alert.
		String[][] cases = { { "", "", "Login Failed/Please enter username and password" },
				{ " ", "secret1", "Login Error/Please enter username" },
				{ "jsmith", "", "Login Error/Please enter password" },
				{ "jsmith", "secret 1", "Login Failed/Invalid password" },
				{ "jsmith", "wrong", "Login Failed/Username or Password is Incorrect" },
				{ "webonly", "web123", "Web Login Required/Successful login to eCampus required to re-enable phone access" },
				{ "blocked", "block123", "/Access Denied\nUnable to verify Beta user" } };
		for (int i = 0; i < cases.length; i++) {
			// Counted before each case, so growth in the log shows whether this case reached the
			// server.
			int requests = data().requestLog().size();
			Activity login = loginAs(cases[i][0], cases[i][1]);
			assertEquals(cases[i][2], alert());
			assertNull(started(login));
			// The first four are checked on the screen and never reach the server.
			assertEquals(i >= 4, data().requestLog().size() > requests);
		}
	}

	@Test
	public void loginRegistersDeviceAndOpensHome() throws Exception {
		// This seeded id is the deviceToken the server must record at registration.
		prefs().edit().putString("c2dm_registration_id", "reg-mlee").commit();
		Activity login = loginAs("mlee", "secret2");
		assertEquals("HomeActivity", started(login));
		assertEquals(data().signature("mlee"), new SessionStore(context()).getSignature());
		assertEquals("On", prefs().getString("loginStatus", ""));
		Map<String, String> device = data().deviceRegistration("mlee");
		// Map equality ignores order, but any extra or missing key in the registration fails the
		// test.
		assertEquals(Map.of("deviceModel", Build.MODEL, "osName", "Android", "osVersion", "Android " + Build.VERSION.RELEASE,
				"deviceToken", "reg-mlee", "appVersion", "1.0"), device);
	}

	@Test
	public void loginWithoutC2dmAlertsThenOpensHomeAndKeepsName() throws Exception {
		// Built through a controller rather than show(), so the screen can later be paused and
		// stopped.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		click(type(type(screen.get(), R.id.username, "jsmith"), R.id.password, "secret1"), R.id.loginButton);
		// No registration id is seeded here, which leads to this warning instead of going straight
		// to Home.
		assertEquals("/Gmail account is not setup or is invalid. Notifications may not be received. "
				+ "Please re-login after the account is established.", alert());
		assertNull(started(screen.get()));
		alertButton();
		assertEquals("HomeActivity", started(screen.get()));
		// Pausing and stopping the screen lets it keep the username, which a fresh login screen
		// then shows already filled in.
		screen.pause().stop();
		assertEquals("jsmith", text(show(new Intent(context(), LoginActivity.class)), R.id.username));
	}

	@Test
	public void passcodeSetTwiceFromSettings() throws Exception {
		Activity settings = click(show(new Intent(context(), SettingsActivity.class)), R.id.passcodeTextview);
		// Settings starts the passcode screen for a result, so the intent comes from the
		// for-result queue.
		Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
		Activity passcode = show(request);
		keys(passcode, "1234");
		assertEquals("Re-enter your simple passcode", text(passcode, R.id.passcodeHeader));
		keys(passcode, "4321");
		assertEquals("Passcode didn't match.", text(passcode, R.id.passcodeHeader));
		// After a mismatch, the entry starts over from the first step, so two more matching
		// entries are needed.
		keys(passcode, "1234");
		keys(passcode, "1234");
		assertTrue(passcode.isFinishing());
		assertEquals("On", prefs().getString("passcodeStatus", ""));
		// The stored value is the hash, never the raw digits.
		assertEquals(ClassroomUtils.sha512Base64("1234"), prefs().getString("passcode", ""));
		// Robolectric does not deliver the result, so it is handed back to Settings by hand.
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, shadowOf(passcode).getResultIntent());
		assertEquals("On", text(settings, R.id.passcodeStatus));
	}

	@Test
	public void passcodeLogsInThroughRelogin() throws Exception {
		// A live session must exist before relogin. The old signature is kept to show that relogin
		// replaces it.
		login();
		String signature = data().signature("jsmith");
		prefs().edit().putString("c2dm_registration_id", "reg-passcode").commit();
		Activity passcode = passcodeLogin("2468");
		assertEquals("Please enter your passcode", text(passcode, R.id.passcodeHeader));
		keys(passcode, "2468");
		settle();
		assertEquals("HomeActivity", started(passcode));
		assertFalse(signature.equals(data().signature("jsmith")));
		assertEquals(data().signature("jsmith"), new SessionStore(context()).getSignature());
		// reduce((a, b) -> b) keeps the last log line that contains "relogin".
		assertEquals("POST auth/relogin 200", data().requestLog().stream().filter(r -> r.contains("relogin")).reduce((a, b) -> b).get());
		assertEquals("reg-passcode", data().deviceRegistration("jsmith").get("deviceToken"));
	}

	@Test
	public void passcodeWrongThriceOrForgottenTurnsOffAndReturnsToLogin() throws Exception {
		Activity passcode = passcodeLogin("2468");
		keys(passcode, "1111");
		assertEquals("Incorrect passcode,try again.", text(passcode, R.id.passcodeHeader));
		keys(passcode, "2222");
		// The second wrong entry still stays on the passcode screen; only the third leads away
		// from it.
		assertNull(started(passcode));
		keys(passcode, "3333");
		assertEquals("LoginActivity", started(passcode));
		assertEquals("Off", prefs().getString("passcodeStatus", ""));
		// The stored passcode is cleared to "", not removed, so the null default is not returned.
		assertEquals("", prefs().getString("passcode", null));

		// The forgot-passcode link ends the same way as three wrong entries.
		passcode = click(passcodeLogin("2468"), R.id.forgotPassword);
		assertEquals("LoginActivity", started(passcode));
		assertEquals("Off", prefs().getString("passcodeStatus", ""));
	}

	@Test
	public void settingsOpensFromHomeShowsVersionAndTermsInBrowser() throws Exception {
		login();
		Activity home = show(new Intent(context(), HomeActivity.class));
		home.findViewById(R.id.home_screen_settings).performClick();
		// The settings button and then the menu item must each start Settings.
		assertEquals("SettingsActivity", started(home));
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		assertEquals("SettingsActivity", started(home));
		Activity settings = show(new Intent(context(), SettingsActivity.class));
		assertEquals("Version 1.0", text(settings, R.id.terms7));
		click(settings, R.id.terms2);
		assertEquals("http://www.university.example/copyright-legal/terms_and_conditions.html",
				shadowOf(settings).getNextStartedActivity().getDataString());
		click(settings, R.id.terms4);
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.university.example/copyright-legal/privacy_policy.html",
				browser.getAction() + " " + browser.getDataString());
	}

	@Test
	public void pushSettingsSavedToServerAndKept() throws Exception {
		login();
		Activity settings = click(show(new Intent(context(), SettingsActivity.class)), R.id.pushNotificationTextview);
		Activity push = show(shadowOf(settings).getNextStartedActivityForResult().intent);
		int[] toggles = { R.id.postNewGrades, R.id.postInMyForum, R.id.createsAThread, R.id.postToMyTeam, R.id.respondsToMe };
		for (int id : toggles)
			assertTrue(((ToggleButton) push.findViewById(id)).isChecked());
		click(click(push, R.id.postNewGrades), R.id.postToMyTeam);
		click(push, R.id.backToSettingsButton);
		assertTrue(push.isFinishing());
		// The server gets exactly the three codes of the toggles left on, in this order.
		assertEquals(List.of("IPINF", "IPNTM", "IRPMF"), data().notificationSettings("jsmith"));
		push = show(new Intent(context(), PushNotificationSettingsActivity.class));
		String kept = "";
		for (int id : toggles)
			kept += ((ToggleButton) push.findViewById(id)).isChecked() ? "1" : "0";
		// The second and fourth toggles are the ones turned off, and a newly opened screen still
		// shows that.
		assertEquals("01101", kept);
	}

	@Test
	public void feedbackWarnsThenReachesServer() throws Exception {
		login();
		Activity settings = click(show(new Intent(context(), SettingsActivity.class)), R.id.giveFeedbackTextview);
		Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
		Activity feedback = click(show(request), R.id.sendButton);
		assertEquals("Feedback/Please enter Feedback title and body", alert());
		click(type(feedback, R.id.feedback_title, "Forum paging"), R.id.sendButton);
		assertEquals("Feedback/Please enter Feedback body", alert());
		// A title made only of a space counts as missing.
		click(type(type(feedback, R.id.feedback_title, " "), R.id.feedback_body, "Works well"), R.id.sendButton);
		assertEquals("Feedback/Please enter Feedback title", alert());
		click(type(feedback, R.id.feedback_title, "Forum paging"), R.id.sendButton);
		assertTrue(feedback.isFinishing());
		assertEquals("Forum paging", data().lastFeedback().subject());
		// The body is followed by CRLF and the device details.
		assertTrue(data().lastFeedback().feedback().startsWith("Works well\r\nAndroid : " + Build.VERSION.RELEASE + "\r\n"));
		shadowOf(settings).receiveResult(request, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
		// Settings shows the confirmation only once it receives Feedback's result.
		assertEquals("Alert/Your feedback has been sent", alert());
	}

	@Test
	public void logoutEndsSessionAndReturnsToLoginOrPasscode() throws Exception {
		// The same flow runs once with the passcode off and once with it on, and the test expects
		// a different landing screen for each.
		for (String passcode : new String[] { "Off", "On" }) {
			MobileClassroomService service = login();
			prefs().edit().putString("passcodeStatus", passcode).commit();
			Activity home = show(new Intent(context(), HomeActivity.class));
			home.findViewById(R.id.home_screen_settings).performClick();
			Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
			Activity settings = click(show(request), R.id.logOutTextview);
			assertTrue(settings.isFinishing());
			// The service that logged in now gets a 403, which shows the server ended the session.
			assertStatus(403, () -> service.validateUser());
			assertEquals("Off", prefs().getString("loginStatus", ""));
			shadowOf(home).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
			assertEquals(passcode.equals("On") ? "PasscodeActivity" : "LoginActivity", started(home));
		}
	}

	@Test
	public void forbiddenCallShowsSessionExpiredWhoseLoginLeadsBack() throws Exception {
		for (String passcode : new String[] { "Off", "On" }) {
			login();
			data().expireSessions();
			prefs().edit().putString("passcodeStatus", passcode).commit();
			Activity home = show(new Intent(context(), HomeActivity.class));
			// Lets Home's loading calls reach the server, where the expired session answers with
			// 403.
			settle();
			assertEquals("Session Expired/Please Login Again...", alert());
			alertButton();
			assertEquals(passcode.equals("On") ? "PasscodeActivity" : "LoginActivity", started(home));
		}
		// A 403 on a screen below Settings: Settings hands "expired" up to Home.
		login();
		prefs().edit().putString("passcodeStatus", "Off").commit();
		Activity home = show(new Intent(context(), HomeActivity.class));
		home.findViewById(R.id.home_screen_settings).performClick();
		Intent toSettings = shadowOf(home).getNextStartedActivityForResult().intent;
		Activity settings = click(show(toSettings), R.id.giveFeedbackTextview);
		Intent toFeedback = shadowOf(settings).getNextStartedActivityForResult().intent;
		Activity feedback = type(type(show(toFeedback), R.id.feedback_title, "Paging"), R.id.feedback_body, "Slow");
		// Sessions expire only after the form is filled, so the 403 comes from the send itself.
		data().expireSessions();
		click(feedback, R.id.sendButton);
		assertEquals("Session Expired/Please Login Again...", alert());
		alertButton();
		// The "expired" result is passed up by hand, from Feedback to Settings and then from
		// Settings to Home.
		shadowOf(settings).receiveResult(toFeedback, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
		assertTrue(settings.isFinishing());
		shadowOf(home).receiveResult(toSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals("LoginActivity", started(home));
	}

	@Test
	public void screenOffPastTimeoutShowsSessionExpired() throws Exception {
		Activity settings = show(new Intent(context(), SettingsActivity.class));
		context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// Turning the screen off stamps the current time, here checked to be within the last
		// minute.
		assertTrue(prefs().getLong("timestamp", 0) > System.currentTimeMillis() - 60_000L);
		// 6,890,000 ms ago must not expire the session, while 6,910,000 ms ago must, so the limit
		// lies between those two values.
		prefs().edit().putLong("timestamp", System.currentTimeMillis() - 6_890_000L).commit();
		context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals("", alert());
		prefs().edit().putLong("timestamp", System.currentTimeMillis() - 6_910_000L).commit();
		context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals("Session Expired/Please Login Again...", alert());
		// Expiry resets the stamp to 0, which is why the default here is -1.
		assertEquals(0, prefs().getLong("timestamp", -1));
		alertButton();
		assertTrue(settings.isFinishing());
		assertEquals("expired", shadowOf(settings).getResultIntent().getStringExtra("action"));
	}

	@Test
	public void sessionExpiringOnThePasscodeScreenOfSettingsLeadsToLogin() throws Exception {
		// A controller is used so that Settings can be paused and stopped while the passcode
		// screen is on top.
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		click(settings.get(), R.id.passcodeTextview);
		Intent request = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
		settings.pause().stop();
		Activity passcode = show(request);
		prefs().edit().putLong("timestamp", System.currentTimeMillis() - 6_910_000L).commit();
		context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals("Session Expired/Please Login Again...", alert());
		alertButton();
		assertEquals("LoginActivity", started(passcode));
		shadowOf(settings.get()).receiveResult(request, shadowOf(passcode).getResultCode(), shadowOf(passcode).getResultIntent());
		// Expiry on the passcode screen leaves the passcode off, as Settings shows once it gets
		// the result.
		assertEquals("Off", text(settings.get(), R.id.passcodeStatus));
	}
}
