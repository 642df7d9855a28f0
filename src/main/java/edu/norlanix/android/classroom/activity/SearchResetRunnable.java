package edu.norlanix.android.classroom.activity;

import android.view.View;

/**
 * Clears the search field and restores its hint text
 */
final class SearchResetRunnable implements Runnable {

	/** The owner of this runnable. */
	private DelayedPostThread owner;

	SearchResetRunnable(DelayedPostThread owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// The hint is blanked and the clear button shown only while hasUserText is set.
		if (owner.activity.hasUserText) {

			owner.activity.hintView.setText("");
			owner.activity.clearButton.setVisibility(View.VISIBLE);
			owner.activity.hasUserText = false;
		}
		owner.activity.queryText = "";
		owner.activity.queryField.setText(owner.activity.queryText);
		owner.activity.hintView.setTextColor(owner.activity.hintColor);
		owner.activity.hintView.setText(owner.activity.hintText);
		// resetPending is cleared last, after the field and hint are restored.
		owner.activity.resetPending = false;
	}
}
