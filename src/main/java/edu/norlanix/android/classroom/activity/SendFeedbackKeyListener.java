package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Ignores the search key when an alert dialog is popped up
 */
final class SendFeedbackKeyListener implements DialogInterface.OnKeyListener {

	/** The owner of this listener. */
	private SendFeedbackTask owner;

	SendFeedbackKeyListener(SendFeedbackTask owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int,
	 * android.view.KeyEvent)
	 */
	public boolean onKey(DialogInterface unused, int keyCode, KeyEvent event) {
		// Returning true consumes the first search key press; repeats and other keys get default
		// handling.
		return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
	}
}
