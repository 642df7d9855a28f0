package edu.norlanix.android.classroom.activity;

import android.view.View;

/**
 * Refreshes the list when the next page button is clicked
 */
final class DraftsPageClickListener implements View.OnClickListener {

	/** The activity that owns this listener. */
	private DraftsActivity activity;

	DraftsPageClickListener(DraftsActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		// Each click advances one page and starts a new DraftsLoadTask for that page.
		activity.currentPage++;
		new DraftsLoadTask(activity).execute();
	}
}
