/*
 * Cancel handler for the thread filter picker: it copies the committed selectedFilterIndex back
 * over pendingFilterIndex, so a choice that was tapped but not confirmed is dropped.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class FilterCancelListener implements DialogInterface.OnClickListener {
	private ForumThreadActivity activity;

	FilterCancelListener(final ForumThreadActivity aactivity) {
		activity = aactivity;
	}

	public final void onClick(final DialogInterface dialog,
			final int whichButton) {
		activity.pendingFilterIndex = activity.selectedFilterIndex;
	}
}
