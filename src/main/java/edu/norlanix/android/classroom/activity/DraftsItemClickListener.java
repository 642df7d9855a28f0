package edu.norlanix.android.classroom.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import edu.norlanix.android.classroom.model.DraftMessage;

/**
 * Opens a draft message when a draft is single-clicked
 */
final class DraftsItemClickListener implements AdapterView.OnItemClickListener {

	/** The activity that owns this listener. */
	private DraftsActivity activity;

	DraftsItemClickListener(DraftsActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int,
	 * long)
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes the adapter's draft list, so its order must match the displayed
		// rows.
		DraftMessage draft = (DraftMessage) activity.adapter.getDrafts().get(position);
		final String subject = draft.getSubject();

		Intent intent = new Intent(activity, NewPostActivity.class);

		intent.putExtra(ActivityConstants.BUNDLE_DRAFT_ID, draft.getId());
		intent.putExtra(ActivityConstants.BUNDLE_MESSAGE_SUBJECT, subject);

		// The draft's forum id is stored on courseSession as a string before the editor starts.
		activity.courseSession.setSelectedForumId(String.valueOf(draft.getForumId()));
		intent.putExtra(ActivityConstants.BUNDLE_FORUM_PARENT_POST_ID, draft.getParentMessageId());
		// BUNDLE_FORUM_THREAD_ID carries the draft's forum type value.
		intent.putExtra(ActivityConstants.BUNDLE_FORUM_THREAD_ID, draft.getForumType());
		intent.putExtra(ActivityConstants.BUNDLE_FORUM_POS_INDEX, position);
		intent.putExtra(ActivityConstants.DRAFT_FLAG, true);
		// Request code 999 identifies this launch when the result comes back.
		activity.startActivityForResult(intent, 999);

	}
}
