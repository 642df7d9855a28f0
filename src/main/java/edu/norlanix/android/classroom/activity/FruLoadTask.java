package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.model.SearchResults;
import edu.norlanix.android.classroom.util.DateFormatter;

/**
 * Retrieves flagged, unread or recent forum messages in a background thread
 */
final class FruLoadTask extends AsyncTask {

	/** The progress dialog. */
	private ProgressDialog progressDialog;

	/** The search results. */
	private SearchResults result;

	/** Indicates if the search returned any results. */
	private boolean hasResults = false;

	/** The activity that started this task. */
	private FRUActivity activity;

	FruLoadTask(FRUActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and not cancelable; every branch of onPostExecute dismisses
		// it.
		progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
		progressDialog.setOnKeyListener(new FruKeyListener(this));
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// Runs off the UI thread, so all view changes wait for onPostExecute.
		return fetchInBackground();
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread; the result is always the OperationResult built by
		// fetchInBackground.
		OperationResult opResult = (OperationResult) result;

		if (opResult.isSuccess()) {

			activity.footerView.setVisibility(View.VISIBLE);
			activity.subHeader.setVisibility(View.VISIBLE);
			// Populate the UI array with the matching threads
			if (hasResults) {

				activity.listView.setFooterDividersEnabled(true);
				activity.listView.setVisibility(View.VISIBLE);
				// this.result is replaced only when the background call set hasResults; otherwise
				// the value assigned during fetchInBackground stays.
				this.result = (SearchResults) opResult.getValue();
			}
			// totalCount holds the service's total item count and is compared below against pages
			// of 25.
			activity.totalCount = this.result.getTotalCount();
			if (activity.totalCount > 0) {

				List<ForumPost> list = (ArrayList<ForumPost>) this.result.getResults();
				// Add all the returned threads to the list
				if ((list != null) && !(list.isEmpty())) {
					for (ForumPost row : list) {
						activity.adapter.addItem(row);
					}
					// Sort the posts
					activity.sortPosts();
					// Starting at -1 means the first post never matches the previous position.
					int position = -1;
					Date date = null;
					boolean first = true;
					for (ForumPost post : activity.adapter.getItems()) {
						date = post.getPostDate();
						// Hours, minutes and seconds are zeroed on both calendars, so formatDay
						// compares calendar days rather than times of day.
						Calendar cal = Calendar.getInstance();
						Calendar today = Calendar.getInstance();
						cal.setTime(date);
						today.set(Calendar.HOUR_OF_DAY, 0);
						today.set(Calendar.MINUTE, 0);
						today.set(Calendar.SECOND, 0);
						cal.set(Calendar.HOUR_OF_DAY, 0);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);
						date = cal.getTime();
						String dayOffset = DateFormatter.formatDay(date, today.getTime());
						// The day count becomes the post position, its day section.
						post.setPosition(Integer.parseInt(dayOffset));

						// if post has the same position as last, then dont
						// insert label
						if (post.getPosition() == position) {
							// Consecutive posts with the same position share one section label.
							post.setSection(false);
							continue;
						}

						// Positions of 2 and above share a single label
						if (post.getPosition() >= 2) {
							// only the first such post gets the label
							if (first) {
								post.setSection(true);
								first = false;
							} else {
								post.setSection(false);
							}
						} else {
							post.setSection(true);
						}
						// Take the current position
						position = post.getPosition();

					}
					// The first post in adapter order never shows a label, whatever the loop set
					// for it.
					activity.adapter.getItems().get(0).setSection(false);
				}

				activity.subHeader.setVisibility(View.VISIBLE);
				// Enable/Disable the next button based on whether the whole set
				// is displayed
				if (activity.totalCount <= ((activity.currentPage + 1) * 25)) {
					// Pages hold 25 items. With 60 items, page 1 covers 50 and keeps the footer,
					// while page 2 covers 75 and removes it.
					activity.listView.removeFooterView(activity.footerView);
				} else {
					// The count check stops the footer from being added twice.
					if (activity.listView.getFooterViewsCount() == 0) {
						activity.listView.addFooterView(activity.footerView);
					}
				}
				if (activity.adapter.getItems() == null || activity.adapter.getItems().isEmpty()) {
					activity.listView.removeFooterView(activity.footerView);
				}
				activity.adapter.notifyDataSetChanged();
				// dismiss throws IllegalArgumentException if the dialog's window is no longer
				// attached; it is ignored.
				if (progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (IllegalArgumentException e) {
						// Catch the exception that the dialog couldn't find
					}
				}
			} else {
				if (progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (IllegalArgumentException e) {
						// Catch the exception that the dialog couldn't find
					}
				}
				activity.adapter.notifyDataSetChanged();
				activity.subHeader.setVisibility(View.INVISIBLE);
				activity.footerView.setVisibility(View.INVISIBLE);
				// The alert text uses screenName, for example "No Unread Items ".
				activity.showAlert("Alert", "No " + activity.screenName + " Items ");

			}

		} else {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// Catch the exception that the dialog couldn't find
				}

			}
			activity.adapter.notifyDataSetChanged();
			activity.handleCommonError(opResult.getError());
		}
	}

	/**
	 * Calls the service in a background thread
	 * 
	 * @return the result of the operation
	 */
	private OperationResult fetchInBackground() {
		OperationResult opResult;
		try {
			String courseId = activity.courseSession.getSelectedCourseId();
			// A non-numeric forum id throws NumberFormatException, which becomes a failed result
			// below.
			long forumId = Long.parseLong(activity.courseSession.getSelectedForumId());

			// Names are matched case-insensitively. Any other name leaves result unchanged.
			if (activity.screenName.equalsIgnoreCase("Flagged")) {

				result = activity.service.getFlaggedPage(courseId, forumId, activity.currentPage);
			}

			else if (activity.screenName.equalsIgnoreCase("Unread")) {

				result = activity.service.getUnreadPage(courseId, forumId, activity.currentPage);
			}

			else if (activity.screenName.equalsIgnoreCase("Recent")) {

				result = activity.service.getPostPage(courseId, forumId, activity.currentPage);
			}
			opResult = new OperationResult();
			// Add the returned threads to the UI array
			List<ForumPost> list = this.result.getResults();
			// An empty page leaves the value unset and hasResults false. Otherwise the posts go
			// through updatePosts with true before being returned.
			if (result != null && list.size() != 0) {
				activity.service.fillPostDetails(courseId, list, true);
				result.setResults(list);
				opResult.setValue(result);
				hasResults = true;
			}
		} catch (Exception e) {
			// Any exception becomes a failed result, which onPostExecute passes to showError.
			opResult = new OperationResult(e);
		}

		return opResult;
	}
}
