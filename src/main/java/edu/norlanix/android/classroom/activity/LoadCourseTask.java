/*
 * Loads a course's forum list off the UI thread and then updates HomeActivity. doInBackground
 * takes the course id as its first argument, asks classroomService for the forums, and wraps
 * either the forums or the exception in an OperationResult. onPostExecute closes progress dialog 1
 * and, on success, records the course in selectionState and enables the home buttons; on failure
 * it disables them and reports the error.
 */
package edu.norlanix.android.classroom.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.model.Course;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.util.DateFormatter;

import java.util.List;

final class LoadCourseTask extends AsyncTask<String, Void, Object> {

	final HomeActivity activity;

	private Course course;

	private OperationResult fetchCourse(final String... aCourseId) {

		OperationResult result;

		try {
			final List updatedForums = activity.classroomService
					.getForums(aCourseId[0]);

			// While still on the worker thread, the new forums are also posted to the activity's
			// handler, so UpdateBadgesRunnable runs on that handler's thread.
			activity.handler.post(new UpdateBadgesRunnable(this, updatedForums));

			result = new OperationResult();
			result.setValue(updatedForums);

		} catch (Exception e) {
			result = new OperationResult(e);

		}
		return result;

	}

	public LoadCourseTask(HomeActivity activity, final Course aCourse) {
		this.activity = activity;
		course = aCourse;
	}

	protected final void onPreExecute() {
		// A background refresh (courseRefreshing set) runs without the dialog; otherwise any old
		// dialog 1 is removed first so that showDialog builds it fresh.
		if (!activity.courseRefreshing) {
			activity.removeDialog(1);
			activity.showDialog(1, null);
		}
	}

	protected final Object doInBackground(final String... params) {
		return fetchCourse(params);
	}

	protected final void onPostExecute(final Object result) {

		final OperationResult opResult = (OperationResult) result;

		// dismissDialog throws IllegalArgumentException when dialog 1 was never shown. The catch
		// lets the result still be handled, but courseRefreshing is reset only when both calls
		// succeed.
		try {
			activity.dismissDialog(1);
			activity.removeDialog(1);

			activity.courseRefreshing = false;
		} catch (IllegalArgumentException e) {
		}

		if (opResult.isSuccess()) {
			activity.courseNameView.setText(course.getCourseCode());

			activity.selectionState.setSelectedCourseCode(course.getCourseCode());
			activity.selectionState.setSelectedCourseId(course.getId());
			activity.selectionState.setCourseStartDate(DateFormatter.format(
					course.getStartDate(), "MM/dd/yyyy"));

			// A null value leaves the previous forums and button states in place.
			if (opResult.getValue() != null) {
				activity.forums = (List) opResult.getValue();
				activity.updateHomeButtons(true, true);
			}
			activity.showGradeNotificationAlert();
		} else {
			activity.updateHomeButtons(false, false);

			activity.handleCommonError(opResult.getError());
		}

		// Runs whether or not the load succeeded. The prompt is not cancelable, so back cannot
		// close it and one of the two buttons must be chosen.
		if (activity.userChanged) {

			activity.resetUserChanged();

			HomeActivity lActivity = activity;

			AlertDialog.Builder builder = new AlertDialog.Builder(lActivity);

			builder
					.setMessage(
							"Would you like to set a short passcode for an easier login?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new HomePasscodeListener(lActivity))
					.setNegativeButton("No",
							new HomeDialogCancelListener(lActivity));

			AlertDialog alert = builder.create();
			alert.setTitle("Create Login Passcode");
			alert.show();

		}

	}

}
