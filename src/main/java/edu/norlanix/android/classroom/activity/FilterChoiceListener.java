/*
 * Item handler for the thread filter picker that records the tapped row only as the pending
 * choice; the list is not refiltered until the Done handler commits it.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class FilterChoiceListener implements DialogInterface.OnClickListener {
	private ForumThreadActivity activity;

	FilterChoiceListener(final ForumThreadActivity aactivity) {
		activity = aactivity;
	}

	public final void onClick(final DialogInterface dialog,
			final int whichButton) {
		activity.pendingFilterIndex = whichButton;
	}
}
