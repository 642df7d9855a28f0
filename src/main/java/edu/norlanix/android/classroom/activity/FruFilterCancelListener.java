package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class FruFilterCancelListener implements android.content.DialogInterface.OnClickListener {

	private FRUActivity activity;
	
	FruFilterCancelListener(FRUActivity fruactivity) {
		activity = fruactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Copies the current filter index so it becomes the last one.
		activity.lastFilterIndex = activity.filterIndex;
	}

}
