/*
 * Load-more handler for FRUActivity at 25 rows per page. It fetches the next page only while
 * totalCount exceeds the rows already covered; for example, 60 total on page 1 (50 covered) loads
 * page 2.
 */
package edu.norlanix.android.classroom.activity;

import android.view.View;

final class FruLoadMoreClickListener implements View.OnClickListener {
	private FRUActivity activity;

	FruLoadMoreClickListener(final FRUActivity aactivity) {
		activity = aactivity;
	}

	public final void onClick(final View view) {
		if (activity.totalCount > ((activity.currentPage + 1) * 25)) {
			activity.currentPage += 1;
			new FruLoadTask(activity).execute();
		}
	}
}
