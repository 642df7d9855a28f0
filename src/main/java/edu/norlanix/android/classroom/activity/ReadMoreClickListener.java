/*
 * Load-more handler at 50 threads per page. It advances pageIndex and starts a ForumThreadLoadTask
 * only while threads remain; for example, 130 total on index 1 (100 covered) loads index 2.
 */
package edu.norlanix.android.classroom.activity;

import android.view.View;

final class ReadMoreClickListener implements View.OnClickListener {

	ReadMoreClickListener(final ForumThreadActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View view) {
		if (activity.totalThreadCount > ((activity.pageIndex + 1) * 50)) {
			activity.pageIndex += 1;
			new ForumThreadLoadTask(activity, (byte) 0).execute();
		}
	}

	private ForumThreadActivity activity;
}
