/*
 * Builds the long-press menu for a thread row with three items in group 0. Their ids 1, 2 and 3
 * (reply, mark the thread read, view post) are the item ids a menu selection handler receives.
 */
package edu.norlanix.android.classroom.activity;

import android.view.ContextMenu;
import android.view.View;

final class ThreadContextMenuListener implements View.OnCreateContextMenuListener {
	private ForumThreadActivity activity;

	ThreadContextMenuListener(final ForumThreadActivity aactivity) {
		activity = aactivity;
	}

	public final void onCreateContextMenu(final ContextMenu menu,
			final View view, final ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Options");
		menu.add(0, 1, 0, "Post a reply");
		menu.add(0, 2, 0,
				"Mark entire thread as read");
		menu.add(0, 3, 0, "View Post");
	}
}
