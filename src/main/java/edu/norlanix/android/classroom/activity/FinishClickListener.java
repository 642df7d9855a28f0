/*
 * Dialog button handler that closes the owning MobileClassroomActivity by calling finish(),
 * whichever button was pressed.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	private MobileClassroomActivity activity;

	FinishClickListener(final MobileClassroomActivity aActivity) {
		activity = aActivity;
	}

	public final void onClick(final DialogInterface aDialog,
			final int aWhichButton) {
		activity.finish();
	}
}
