/*
 * Positive-button handler for HomeActivity's passcode prompt. It opens PasscodeActivity with a
 * callingActivity extra of "Home" and does not finish HomeActivity, so that activity stays
 * underneath.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class HomePasscodeListener implements DialogInterface.OnClickListener {

	private HomeActivity activity;

	HomePasscodeListener(final HomeActivity aActivity) {
		activity = aActivity;
	}

	public final void onClick(final DialogInterface aDialog,
			final int aWhichButton) {

		Intent i = new Intent(activity, PasscodeActivity.class);
		i.putExtra("callingActivity", "Home");
		activity.startActivity(i);
	}
}
