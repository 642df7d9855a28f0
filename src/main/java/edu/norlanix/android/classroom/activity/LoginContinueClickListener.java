package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

/**
 * Continues routing the login activity when the dialog button is clicked
 */
final class LoginContinueClickListener implements DialogInterface.OnClickListener {

	/** The activity that owns this listener. */
	private LoginActivity activity;

	LoginContinueClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int id) {
		// Routing resumes whichever button was clicked.
		activity.routeFromIntent();

	}
}
