/*
 * Dialog button handler for MobileClassroomActivity dialogs: any button press calls cancel()
 * rather than dismiss(), so a cancel listener set on the dialog also runs.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	private MobileClassroomActivity activity;

	CancelDialogListener(final MobileClassroomActivity aActivity) {
		activity = aActivity;
	}

	public final void onClick(final DialogInterface aDialog,
			final int aWhichButton) {
		aDialog.cancel();
	}
}
