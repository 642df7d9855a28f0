package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

/**
 * Backgrounds the activity when the user confirms the dialog
 */
final class HomeExitClickListener implements DialogInterface.OnClickListener {

	/** The activity that owns this listener. */
	private HomeActivity activity;

	HomeExitClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int id) {
		// Passing true moves the whole task to the back without finishing the activity.
		activity.moveTaskToBack(true);
	}
}
