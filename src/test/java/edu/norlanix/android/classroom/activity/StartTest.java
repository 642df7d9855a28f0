package edu.norlanix.android.classroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.util.ClassroomUtils;

import org.junit.Test;

/**
 * The start: launches the manifest's launcher activity and follows every screen it starts, printing
 * each, until the app rests on a screen that waits for the user. The README's start command runs
 * launcherRestsOnLogin.
 */
public class StartTest extends ScreenTestBase {

	/** Launches the manifest's launcher and returns the screen the app rests on. */
	static Activity start() throws Exception {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Activity activity = show(launch);
		for (int wait = 0; wait < 10; wait++) {
			idle();
			Activity next = next(activity);
			if (next != null) {
				activity = next;
				wait = 0;
			}
		}
		return activity;
	}

	@Test
	public void launcherRestsOnLogin() throws Exception {
		Activity activity = start();
		assertEquals(LoginActivity.class, activity.getClass());
		assertNotNull(activity.findViewById(R.id.username));
		assertNotNull(activity.findViewById(R.id.password));
	}

	@Test
	public void passcodeOnRestsOnPasscode() throws Exception {
		context().getSharedPreferences(ClassroomUtils.PREFS_NAME, 0).edit().putString("passcodeStatus", "On").commit();
		assertEquals(PasscodeActivity.class, start().getClass());
	}
}
