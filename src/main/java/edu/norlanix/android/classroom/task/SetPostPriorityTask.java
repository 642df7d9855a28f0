/*
 * Sends a post's new priority through ForumService off the main thread and reports only failures,
 * routing the error to FRUActivity or ViewPostActivity by runtime type. Other activities get no
 * callback, and no success triggers one either; onPreExecute does nothing.
 */
package edu.norlanix.android.classroom.task;

import android.os.AsyncTask;

import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.activity.FRUActivity;
import edu.norlanix.android.classroom.activity.MobileClassroomActivity;
import edu.norlanix.android.classroom.activity.ViewPostActivity;
import edu.norlanix.android.classroom.service.ForumService;

public final class SetPostPriorityTask extends
		AsyncTask<Void, Integer, OperationResult> {

	private final int minCount = 0, maxCount = 1;
	private String courseId;
	private long postId;
	private String priority;
	private ForumService forumService;

	private MobileClassroomActivity activity;

	public SetPostPriorityTask(String courseId, long postId, String priority,
			ForumService forumService, MobileClassroomActivity activity) {
		this.courseId = courseId;
		this.postId = postId;
		this.priority = priority;
		this.forumService = forumService;
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final OperationResult doInBackground(Void... unused) {
		return setPostPriority();
	}

	@Override
	protected final void onPostExecute(OperationResult result) {
		// Both success branches are empty, so a successful change causes no UI update here.
		if (result.isSuccess()) {
			if (activity instanceof FRUActivity) {
			} else if (activity instanceof ViewPostActivity) {
			}
		} else {
			if (activity instanceof FRUActivity) {
				((FRUActivity) activity).handleError(result.getError());
			} else if (activity instanceof ViewPostActivity) {
				((ViewPostActivity) activity).handleError(result.getError());
			}
		}
	}

	/**
	 * Any exception from the service, runtime ones included, becomes a failed result, so service
	 * errors do not escape doInBackground.
	 */
	private OperationResult setPostPriority() {
		OperationResult result;
		try {
			// The priority is passed as a String here, while the post id is a long.
			forumService.setPostPriority(courseId, postId, priority);
			result = new OperationResult();
		} catch (Exception e) {
			result = new OperationResult(e);
		}
		return result;
	}
}
