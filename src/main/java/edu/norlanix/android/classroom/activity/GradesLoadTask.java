package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;

import edu.norlanix.android.classroom.model.OperationResult;

/**
 * Fetches a list of grades from the service in the background
 */
final class GradesLoadTask extends AsyncTask {

	/** The progress dialog. */
	private ProgressDialog progressDialog;

	/** The activity that started this task. */
	private GradesActivity activity;

	GradesLoadTask(GradesActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
		// SearchKeyIgnoreListener is attached to the loading dialog.
		progressDialog.setOnKeyListener(new SearchKeyIgnoreListener(this));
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
	protected final void onPostExecute(Object result) {
		OperationResult opResult = (OperationResult) result;
		if (opResult.isSuccess()) {
			
			activity.grades = (List) opResult.getValue();
			// The list is reversed in place, so grades display opposite to the service's order.
			Collections.reverse(activity.grades);
			if (activity.grades != null || !activity.grades.isEmpty()) {
				// An empty list shows the "No Grades" alert instead of the grade display.
				if (activity.grades.size() != 0) {
					GradesActivity.updateGradeList(activity);
				} else {
					activity.showAlert("Alert", "No Grades");
				}

				// The dialog is dismissed here only after the grades or the alert are shown.
				if (progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (IllegalArgumentException e) {
						// Catch exception if the dialog couldn't find
					}
				}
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
	 * Calls the service to fetch the grades of the course
	 * 
	 * @return the result of the operation
	 */
	private OperationResult fetchInBackground() {
		OperationResult opResult;
		try {
			List gradeResult;
			// Any exception from getGrades becomes a failed result below.
			gradeResult = activity.service.getGrades(activity.courseId);

			opResult = new OperationResult();
			// The list is stored as returned and later reversed in place.
			opResult.setValue(gradeResult);
		} catch (Exception e) {
			opResult = new OperationResult(e);
		}

		return opResult;
	}
}
