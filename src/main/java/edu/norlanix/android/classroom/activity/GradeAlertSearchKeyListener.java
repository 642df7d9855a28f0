/*
 * Key handler for a MobileClassroomActivity dialog. Every key other than search, and repeated
 * search presses, return false and so go to the dialog's own key handling.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class GradeAlertSearchKeyListener implements DialogInterface.OnKeyListener {
	private MobileClassroomActivity activity;

	GradeAlertSearchKeyListener(final MobileClassroomActivity aActivity) {
		activity = aActivity;
	}

	public final boolean onKey(final DialogInterface aDialog,
			final int aKeyCode, final KeyEvent aEvent) {
		// Consume the first press of the search key
		return aKeyCode == KeyEvent.KEYCODE_SEARCH && (aEvent.getRepeatCount() == 0);
	}
}
