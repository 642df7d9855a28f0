/*
 * Keeps FRUActivity's sub-header showing the age group of the topmost visible post while the list
 * scrolls; changes of scroll state are ignored.
 */
package edu.norlanix.android.classroom.activity;

import android.widget.AbsListView;

import edu.norlanix.android.classroom.model.ForumPost;

final class FruScrollListener implements AbsListView.OnScrollListener {
	private FRUActivity activity;

	FruScrollListener(final FRUActivity aActivity) {
		activity = aActivity;
	}

	public final void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
	}

	public final void onScroll(final AbsListView view,
			final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// The lookup is skipped while the list or the adapter is empty, because
		// get(firstVisibleItem) has no item to return then. A post position of 0 shows TODAY, 1
		// shows YESTERDAY, and any other value shows OLDER.
		if ((totalItemCount > 0) && (activity.adapter.getItems().size() > 0)) {
			ForumPost firstVisiblePost = activity.adapter.getItems()
					.get(firstVisibleItem);
			if (firstVisiblePost.getPosition() == 0)
				activity.subHeader.setText("TODAY");
			else if (firstVisiblePost.getPosition() == 1)
				activity.subHeader.setText("YESTERDAY");
			else {
				activity.subHeader.setText("OLDER");
			}
		}
	}
}
