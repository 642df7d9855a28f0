/*
 * Item handler for the FRUActivity filter picker that stores the tapped row as pendingFilterIndex,
 * where it waits for the Done handler to commit it.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class FruFilterChoiceListener implements DialogInterface.OnClickListener {
	private FRUActivity activity;

	FruFilterChoiceListener(final FRUActivity aactivity) {
		activity = aactivity;
	}

	public final void onClick(final DialogInterface dialog,
			final int whichButton) {
		activity.pendingFilterIndex = whichButton;
	}
}
