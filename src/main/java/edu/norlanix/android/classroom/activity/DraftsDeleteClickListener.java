package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

/**
 * Starts deleting the selected draft message
 */
final class DraftsDeleteClickListener implements DialogInterface.OnClickListener {

	/** The activity that owns this listener. */
	private DraftsActivity activity;

	DraftsDeleteClickListener(DraftsActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int id) {

		 // Each confirm click starts a new DeleteCheckedDraftsTask; the button id is not checked.
		 new DeleteCheckedDraftsTask(activity).execute();

	}
}
