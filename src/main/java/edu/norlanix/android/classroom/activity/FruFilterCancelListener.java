package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class FruFilterCancelListener implements android.content.DialogInterface.OnClickListener {

	private FRUActivity activity;
	
	FruFilterCancelListener(FRUActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Resets the pending choice to the current filter index.
		activity.pendingFilterIndex = activity.filterIndex;
	}

}
