/*
 * Sends a device registration in the background, passing the first five string arguments in order
 * to LoginActivity's service. Any exception, including one from too few arguments, is caught here.
 * The pre-execute and post-execute steps do nothing, so the outcome never reaches the UI.
 */
package edu.norlanix.android.classroom.activity;

import android.os.AsyncTask;

final class RegisterDeviceTask extends AsyncTask<String, Void, Void> {

	private LoginActivity activity;

	private Void register(final String... args) {
		try {
			final String registerResponse = activity.service.registerDevice(args[0], args[1],
					args[2], args[3], args[4]);
		} catch (Exception e) {

		}

		return null;
	}

	RegisterDeviceTask(final LoginActivity aActivity) {

		activity = aActivity;
	}

	protected final void onPreExecute() {
	}

	@Override
	protected final Void doInBackground(final String... params) {
		return register(params);
	}

	@Override
	protected final void onPostExecute(final Void result) {
	}

}
