/*
 * Key handler for a dialog tied to a FruLoadTask. It returns false for every other key, and for
 * repeats of the search key, which leaves them to the dialog's default handling.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class FruKeyListener implements DialogInterface.OnKeyListener {
	private FruLoadTask task;

	FruKeyListener(final FruLoadTask aTask) {
		task = aTask;
	}

	public final boolean onKey(final DialogInterface aDialog,
			final int aKeyCode, final KeyEvent aEvent) {
		// Consume the first press of the search key
		return aKeyCode == KeyEvent.KEYCODE_SEARCH && (aEvent.getRepeatCount() == 0);
	}
}
