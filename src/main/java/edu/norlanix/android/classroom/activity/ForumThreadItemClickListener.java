/*
 * Forwards a tap on a thread row to the activity's listViewButtonClickHandler, passing only the
 * row position; the clicked view and the row id are not passed on.
 */
package edu.norlanix.android.classroom.activity;

import android.view.View;
import android.widget.AdapterView;

final class ForumThreadItemClickListener implements AdapterView.OnItemClickListener {
	private ForumThreadActivity activity;

	ForumThreadItemClickListener(final ForumThreadActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, final View view,
			final int position, final long id) {
		activity.listViewButtonClickHandler(position);
	}
}
