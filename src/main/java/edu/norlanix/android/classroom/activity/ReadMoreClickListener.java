package edu.norlanix.android.classroom.activity;

import android.view.View;

final class ReadMoreClickListener implements View.OnClickListener {

	ReadMoreClickListener(final ForumThreadActivity aactivity) {
		activity = aactivity;
	}

	public final void onClick(final View frew) {
		// Pages hold 50 threads. With 120 threads and pageIndex 1, 120 > 100, so page 2 loads.
		if (activity.totalThreadCount > ((activity.pageIndex + 1) * 50)) {
			activity.pageIndex += 1;
			final String tempei = "start Index:: " + activity.pageIndex;
			final ForumThreadLoadTask f = new ForumThreadLoadTask(activity, (byte) 0);
			f.execute();
		}
	}

	private ForumThreadActivity activity;
}
