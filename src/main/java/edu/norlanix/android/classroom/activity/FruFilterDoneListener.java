/*
 * Commits the pending FRUActivity filter choice and reloads the list for it. The chosen
 * BadgeItem's name and id go to the label, to the course session and to the activity's forum
 * fields. The page is then reset to 0, the current rows are cleared, and a new FruLoadTask fetches
 * the first page.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.View;

import edu.norlanix.android.classroom.model.BadgeItem;

final class FruFilterDoneListener implements DialogInterface.OnClickListener {
	private FRUActivity activity;

	FruFilterDoneListener(final FRUActivity aactivity) {
		activity = aactivity;
	}

	public final void onClick(final DialogInterface dialog,
			final int whichButton) {
		activity.filterIndex = activity.pendingFilterIndex;

		activity.filterLabel
				.setText(((BadgeItem) activity.forumList.get(activity.filterIndex))
						.getName());

		// The "My Team" entry, matched in any letter case, is stored in the session as "MyTeam";
		// every other name is stored as shown.
		if ("My Team"
				.equalsIgnoreCase(((BadgeItem) activity.forumList
						.get(activity.filterIndex)).getName())) {
			activity.courseSession.setSelectedForum("MyTeam");
		} else {
			activity.courseSession
					.setSelectedForum(((BadgeItem) activity.forumList
							.get(activity.filterIndex)).getName());
		}

		activity.courseSession.setSelectedForumId(String
				.valueOf(((BadgeItem) activity.forumList
						.get(activity.filterIndex)).getId()));

		activity.forumName = ((BadgeItem) activity.forumList
				.get(activity.filterIndex)).getName();

		activity.mainForumId = ((BadgeItem) activity.forumList
				.get(activity.filterIndex)).getId();

		activity.currentPage = 0;
		// The footer, list and sub-header are hidden only when rows were showing, before those
		// rows are cleared below.
		if (activity.adapter.getItems().size() != 0)
		{
			activity.footerView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.INVISIBLE);			
			activity.subHeader.setVisibility(View.GONE);		
		}
	
		activity.adapter.getItems().clear();
		
		new FruLoadTask(activity).execute();
	}
}
