/*
 * Commits the pending thread filter choice and redraws the thread list for it. The chosen index
 * sets the header label from the supplied forum list. It then picks the matching filter from
 * ForumCache.buildForumFilters for the current forum, and the adapter narrows its rows to that
 * filter. The load-more footer stays only for the "all" filter and only while threads remain
 * beyond the pages already loaded, at 50 threads per page.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.View;

import edu.norlanix.android.classroom.model.Forum;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.ForumCache;

import java.util.ArrayList;

final class FilterDoneListener implements DialogInterface.OnClickListener {
	private ForumThreadActivity activity;
	private final ArrayList forums;

	FilterDoneListener(final ForumThreadActivity aactivity,
			final ArrayList aforums) {
		activity = aactivity;
		forums = aforums;
	}

	public final void onClick(final DialogInterface dialog,
			final int whichButton) {
		activity.selectedFilterIndex = activity.pendingFilterIndex;
		activity.forumLabel
				.setText(((Forum) forums.get(activity.selectedFilterIndex))
						.getShortname());
		// Example: with 120 threads on page index 1, the loaded pages cover 100 threads, so the
		// footer stays; at index 2 they cover 150, so it is removed.
		if (activity.totalThreadCount <= (activity.pageIndex + 1)
				* 50) {
			activity.threadListView.removeFooterView(activity.footerView);
		}
		// The supplied forums list and the rebuilt filter list are read at the same index, so both
		// must list their entries in the same order.
		final Forum forum = (Forum) ForumCache
				.buildForumFilters(activity.forumSelection.getSelectedForum()).get(
						activity.selectedFilterIndex);
		activity.threadAdapter.setSpinnerValue(forum.getId());
		activity.threadAdapter.notifyDataSetChanged();
		if (activity.threadAdapter.getCount() == 0)
			activity.showAlert("Alert", "No Messages");
		if (forum.getId().equals("all")) {
			activity.footerView.setVisibility(View.VISIBLE);
			if (activity.threadListView.getFooterViewsCount() == 0) {
				if (activity.totalThreadCount > (activity.pageIndex + 1)
						* 50) {
					activity.threadListView.addFooterView(activity.footerView);
				}
			}
		} else {
			activity.footerView.setVisibility(View.GONE);
			if (activity.threadListView.getFooterViewsCount() > 0) {
				activity.threadListView.removeFooterView(activity.footerView);
			}

		}
		activity.threadListView.setSelection(0);
		AnalyticsTracker.trackEvent("ForumFilter", "text ", null, -1);
	}
}
