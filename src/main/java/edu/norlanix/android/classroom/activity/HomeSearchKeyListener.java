package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Ignores the search key when an alert dialog is popped up
 */
final class HomeSearchKeyListener implements DialogInterface.OnKeyListener {

	/** The activity that owns this listener. */
	private HomeActivity activity;

	HomeSearchKeyListener(HomeActivity activity) {
		this.activity = activity;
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
