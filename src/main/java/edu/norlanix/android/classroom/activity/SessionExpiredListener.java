/*
 * Handles the button on the session-expired dialog. The activity returns RESULT_OK with an action
 * extra of "expired" and finishes. A fresh sign-in screen is then started, chosen by the kind of
 * activity that showed the dialog.
 */
package edu.norlanix.android.classroom.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import edu.norlanix.android.classroom.R;

final class SessionExpiredListener implements DialogInterface.OnClickListener {

	private MobileClassroomActivity activity;

	SessionExpiredListener(final MobileClassroomActivity aActivity) {
		activity = aActivity;
	}

	public final void onClick(final DialogInterface aDialog,
			final int aWhichButton) {
		Intent resultIntent = new Intent();

		resultIntent.putExtra("action", "expired");
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();

		// From HomeActivity, the saved passcodeStatus preference picks the screen: "On" opens
		// PasscodeActivity with "splash" as the caller, and any other value, including the
		// missing-value default "Off", opens LoginActivity.
		if (activity instanceof HomeActivity) {

			SharedPreferences pref = activity.getSharedPreferences(
					"edu.norlanix.android.classroom", activity.MODE_PRIVATE);
			String passcodeStatus = pref.getString("passcodeStatus", "Off");

			if (passcodeStatus.equals("On")) {
				Intent i = new Intent(activity, PasscodeActivity.class);
				i.putExtra("callingActivity", "splash");
				activity.startActivity(i);
				activity.overridePendingTransition(R.anim.login_fadein,
						R.anim.splash_fadeout);
			} else {
				// Intent use for starting LoginActivity
				Intent i = new Intent(activity, LoginActivity.class);
				activity.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				activity.startActivity(i);
			}

		} else if (activity instanceof PasscodeActivity) {
			// Intent use for starting LoginActivity
			Intent i = new Intent(activity, LoginActivity.class);
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			activity.startActivity(i);

		}

	}
}
