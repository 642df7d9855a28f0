package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import edu.norlanix.android.classroom.model.Forum;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.model.SearchResults;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.ForumCache;

/**
 * This gets a list of threads from the message service and loads them into the
 * listview.
 */
final class ForumThreadLoadTask extends AsyncTask {

	/** The progress dialog. */
	private ProgressDialog progressDialog;

	/** The search results. */
	private SearchResults result;

	/** Indicates if the task was called after posting a new thread. */
	private boolean postedNew = false;

	/**
	 * Indicates if the call to the service returned any results.
	 */
	private boolean hasResults = false;

	/** The activity that started this task. */
	private ForumThreadActivity activity;

	/**
	 * Task for loading when threads have just been posted to the forum.
	 * 
	 * @param activity
	 *            the activity
	 */
	public ForumThreadLoadTask(ForumThreadActivity activity) {
		// This constructor sets postedNew, so a successful load chimes, vibrates and shows a
		// message.
		this.activity = activity;
		postedNew = true;
	}

	/**
	 * Task for loading thread structure from the service, normal loading
	 * method.
	 * 
	 * @param activity
	 *            the activity
	 * @param unused
	 *            a variable for signature differentiation
	 */
	public ForumThreadLoadTask(ForumThreadActivity activity, byte unused) {
		// The byte parameter only selects the normal load; postedNew stays false.
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
		progressDialog.setOnKeyListener(new ForumThreadLoadKeyListener(this));
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return fetchInBackground();
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object resultObject) {
		OperationResult opResult = (OperationResult) resultObject;
		if (opResult.isSuccess()) {
			// Populate the UI array with the matching threads
			if (hasResults) {
				// totalThreadCount changes only when results arrived; otherwise the earlier count
				// is kept and the page counts as empty.
				result = (SearchResults) opResult.getValue();
				activity.totalThreadCount = result.getTotalCount();
			}
			if (hasResults && activity.totalThreadCount != 0) {

				activity.threadListView.setFooterDividersEnabled(true);

				ArrayList threadArray = (ArrayList) result.getResults();

				activity.footerView.setVisibility(View.VISIBLE);
				// The footer shows only when the selected "Main" filter has id "all";
				// selectedFilterIndex must be in range of that list.
				if (((Forum) ForumCache.buildForumFilters("Main").get(activity.selectedFilterIndex)).getId().equals("all")) {
					activity.footerView.setVisibility(View.VISIBLE);
				} else {
					activity.footerView.setVisibility(View.INVISIBLE);
				}
				// Enable/Disable the next button based on whether the whole set is displayed
				if (activity.totalThreadCount <= ((activity.pageIndex + 1) * 50)) {
					activity.threadListView.removeFooterView(activity.footerView);
				}

				// The page is appended only after the footer decision above.
				activity.threadAdapter.addAllThreads(threadArray);

				// The footer is also removed if the adapter still holds nothing.
				if (activity.threadAdapter.getThreadList() == null || activity.threadAdapter.getThreadList().isEmpty()) {
					activity.threadListView.removeFooterView(activity.footerView);
				}
				// Let the list view know to redraw
				activity.threadAdapter.notifyDataSetChanged();

				if (progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (IllegalArgumentException e) {
						// Catch exception if the dialog couldn't find
					}

				}
				// The notification comes only after the dialog is dismissed.
				if (postedNew) {
					// Vibrate and chime for the new post
					ClassroomUtils.playNotificationSound(activity.getApplicationContext());
					ClassroomUtils.vibrate(activity.getApplicationContext());
					activity.showMessage("Alert", "New Thread has been posted");
				}
			} else {
				if (progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (IllegalArgumentException e) {
						// Catch exception if the dialog couldn't find
					}

				}
				// No threads, so the list and footer are left as they were.
				activity.showAlert("Alert", "No Messages");
			}
		} else {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// Catch exception if the dialog couldn't find
				}

			}
			activity.handleCommonError(opResult.getError());
		}
	}

	/**
	 * Calls the service to retrieve the threads for the currently
	 * selected forum, in the background
	 * 
	 * @return the result of the operation
	 */
	private OperationResult fetchInBackground() {
		OperationResult opResult;
		String courseId;
		long forumId;
		SearchResults threadsResult;

		try {
			// Path to Thread List.
			courseId = activity.forumSelection.getSelectedCourseId();
			// A non-numeric forum id throws NumberFormatException, which becomes a failed result
			// below.
			forumId = Long.parseLong(activity.forumSelection.getSelectedForumId());
			threadsResult = activity.service.getThreadPage(courseId, forumId, activity.pageIndex);

			opResult = new OperationResult();
			// Add the returned threads to the UI array
			List resultsValue = threadsResult.getResults();
			// An empty page leaves the value unset and hasResults false.
			if (threadsResult != null && resultsValue.size() != 0) {
				// Passes false to updatePosts, where FruLoadTask passes true.
				activity.service.fillPostDetails(courseId, resultsValue, false);
				threadsResult.setResults(resultsValue);
				opResult.setValue(threadsResult);
				hasResults = true;
			}
		} catch (Exception e) {
			// Any exception becomes a failed result for showError.
			opResult = new OperationResult(e);
		}

		return opResult;
	}
}
