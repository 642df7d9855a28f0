/*
 * Row tap handler for FRUActivity: it scrolls the body scroll view back to the top, then passes
 * the tapped view and its position to listViewButtonClickHandler.
 */
package edu.norlanix.android.classroom.activity;

import android.view.View;
import android.widget.AdapterView;

final class FruItemClickListener implements AdapterView.OnItemClickListener {
	private FRUActivity activity;

	FruItemClickListener(final FRUActivity aactivity) {
		activity = aactivity;
	}

	public final void onItemClick(AdapterView parent, final View view,
			final int position, final long id) {
		activity.bodyScroll.fullScroll(View.FOCUS_UP);
		activity.listViewButtonClickHandler(view, position);
	}
}
