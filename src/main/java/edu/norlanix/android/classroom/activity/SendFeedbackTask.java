/*
 * Submits the text from FeedbackActivity's body and title fields to the service in the background,
 * with an indeterminate progress dialog shown meanwhile. On success the service's reply goes back
 * to the caller under the "save" extra with RESULT_OK, and the activity finishes. On failure the
 * dialog closes and the error goes to handleCommonError.
 */
package edu.norlanix.android.classroom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.model.OperationResult;

final class SendFeedbackTask extends AsyncTask {

	private ProgressDialog progressDialog;

	private OperationResult sendFeedback() {
		OperationResult result;

		try {
			// getPackageInfo can throw NameNotFoundException; that exception lands in the catch
			// below and becomes a failed result.
			PackageInfo packageInfo = activity.getApplicationContext()
					.getPackageManager().getPackageInfo(
							activity.getApplicationContext().getPackageName(),
							0);
			String feedbackText = "";
			feedbackText = activity.eBody.getText().toString();
			// The OS release, the maker and model, and the app version are appended to the body on
			// separate CRLF lines, followed by one final CRLF.
			feedbackText += "\r\n" + "Android : "
					+ android.os.Build.VERSION.RELEASE;
			feedbackText += "\r\n" + "Model : " + android.os.Build.MANUFACTURER
					+ " " + android.os.Build.MODEL;
			feedbackText += "\r\n" + "Version : " + packageInfo.versionName;
			feedbackText += "\r\n";
			final String feedbackResponse = activity.service.sendFeedback(
					feedbackText, activity.eTitle.getText().toString());

			result = new OperationResult();
			result.setValue(feedbackResponse);
		} catch (Exception e) {
			result = new OperationResult(e);
		}

		return result;
	}

	SendFeedbackTask(final FeedbackActivity aActivity) {

		activity = aActivity;
	}

	protected final void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, "",
				"Submitting feedback ...", true);
		// The key listener is attached after the dialog is shown, since ProgressDialog.show
		// creates the dialog and returns it.
		progressDialog.setOnKeyListener(new SendFeedbackKeyListener(this));
	}

	protected final Object doInBackground(final Object... params) {
		return sendFeedback();
	}

	protected final void onPostExecute(final Object result) {

		final OperationResult opResult = (OperationResult) result;

		if (opResult.isSuccess()) {

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			Intent resultIntent = new Intent();

			// Both branches store the same reply, so the caller receives whatever text the service
			// returned, not only "success".
			if (((String) opResult.getValue()).equalsIgnoreCase("success")) {
				resultIntent.putExtra("save", ((String) opResult.getValue()));
			} else {
				resultIntent.putExtra("save", ((String) opResult.getValue()));
			}

			activity.setResult(Activity.RESULT_OK, resultIntent);
			activity.finish();

		}

		else {
			// The dialog is dismissed only if it is still showing, because it may already have
			// gone.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			activity.handleCommonError(opResult.getError());
		}

	}

	private FeedbackActivity activity;
}
