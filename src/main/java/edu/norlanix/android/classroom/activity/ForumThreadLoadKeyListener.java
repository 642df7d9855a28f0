/*
 * Dialog key listener that swallows a search-key press and lets every other key through to the
 * dialog.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ForumThreadLoadKeyListener implements android.content.DialogInterface.OnKeyListener {

	private ForumThreadLoadTask task;
	
	ForumThreadLoadKeyListener(ForumThreadLoadTask task) {
		this.task = task;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// A repeat count of 0 marks the initial press, so repeats of a held search key return
		// false and reach the dialog.
		return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
	}

}
