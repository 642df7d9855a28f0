package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.model.DraftMessage;
import edu.norlanix.android.classroom.model.OperationResult;

/**
 * This task loads a draft message from the forum service into the message
 * body.
 */
final class NewPostLoadTask extends AsyncTask {

	/** The progress dialog. */
	private ProgressDialog progressDialog;

	/** The activity that started this task. */
	private NewPostActivity activity;

	NewPostLoadTask(NewPostActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		// The dialog is dismissed in both branches of onPostExecute.
		progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
		progressDialog.setOnKeyListener(new NewPostKeyListener(this));
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchInBackground();
	}

	@Override
	protected final void onPostExecute(Object result) {
		OperationResult opResult = (OperationResult) result;
		if (opResult.isSuccess()) {
			DraftMessage message = (DraftMessage) opResult.getValue();

			// savedBody keeps the body exactly as loaded.
			activity.savedBody = message.getBody();

			activity.bodyEdit.setText(message.getBody());
			// Places the cursor at the end of the loaded text.
			activity.bodyEdit.setSelection(message.getBody().length());
			activity.bodyEdit.requestFocus();
			

			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// Catch exception if the dialog couldn't find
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
	 * Loads the draft from the service in a background thread
	 * 
	 * @return the result of the operation
	 */
	private OperationResult fetchInBackground() {
		OperationResult opResult;
		try {
			String courseId = activity.courseSession.getSelectedCourseId();
			// Each load passes a fresh DraftMessage and the activity's current draftId.
			DraftMessage message = activity.forumService.fillDraftBody(courseId, activity.draftId, new DraftMessage());

			opResult = new OperationResult();
			opResult.setValue(message);
		} catch (Exception e) {
			// Any exception becomes a failed result, which is shown through showError.
			opResult = new OperationResult(e);

		}

		return opResult;
	}
}
