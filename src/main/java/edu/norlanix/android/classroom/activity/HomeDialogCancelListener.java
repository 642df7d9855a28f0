/*
 * Button handler that closes a HomeActivity dialog with cancel(); LoadCourseTask uses it for the
 * "No" answer to its passcode prompt.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class HomeDialogCancelListener implements DialogInterface.OnClickListener {

	private HomeActivity activity;

	HomeDialogCancelListener(final HomeActivity aActivity) {
		activity = aActivity;
	}

	public final void onClick(final DialogInterface aDialog,
			final int aWhichButton) {
		aDialog.cancel();

	}

}
