/*
 * Confirm button handler that starts a new MarkThreadsReadTask for the ForumThreadActivity; each
 * click launches its own task instance.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class MarkReadOkListener implements DialogInterface.OnClickListener {
	MarkReadOkListener(final ForumThreadActivity aactivity) {
		activity = aactivity;
	}

	public final void onClick(final DialogInterface dialog,
			final int whichButton) {
		new MarkThreadsReadTask(activity).execute();
	}

	private ForumThreadActivity activity;
}
