package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

/**
 * Dismisses an alert dialog
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {

	/** The activity that owns this listener. */
	private DraftsActivity activity;

	DialogDismissListener(DraftsActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int which) {
		try {
			// dismiss throws IllegalArgumentException if the window is already detached; that is
			// ignored.
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// Catch exception if the dialog couldn't find
		}
	}
}
