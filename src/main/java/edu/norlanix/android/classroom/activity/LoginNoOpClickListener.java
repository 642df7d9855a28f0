package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

/**
 * No operation is performed when the dialog button is clicked
 */
final class LoginNoOpClickListener implements DialogInterface.OnClickListener {

	/** The activity that owns this listener. */
	private LoginActivity activity;

	LoginNoOpClickListener(LoginActivity activity) {
		// The click does nothing, so pressing the button only closes the dialog.
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int id) {
	}
}
