/*
 * Saves push notification settings to the server in the background, then closes the settings
 * screen. onPreExecute shows a progress dialog and doInBackground sends the list. onPostExecute
 * either stores the settings locally or returns the error in the result intent, and it finishes
 * the activity in both cases.
 */
package edu.norlanix.android.classroom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.List;

import edu.norlanix.android.classroom.model.OperationResult;

final class SettingsSaveTask extends AsyncTask<List, Integer, OperationResult> {

    private ProgressDialog progressDialog;

    private PushNotificationSettingsActivity activity;

    private OperationResult saveSettings(List... settings) {
        OperationResult result;

        try {
            // Only the first list passed to execute is sent; with no argument, settings[0] throws
            // and the task returns an error result.
            this.activity.service.updateNotificationSettings(settings[0]);
            
            result = new OperationResult();

        } catch (Exception ex) {
            result = new OperationResult(ex);
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "", "Saving your settings ...", true);
        progressDialog.setOnKeyListener(new SettingsKeyListener(this));
    }

    @Override
    protected OperationResult doInBackground(List... settings) {
        return saveSettings(settings);
    }

    @Override
    protected void onPostExecute(OperationResult result) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (result.isSuccess()) {
            PushNotificationSettingsActivity.storeNotificationSettings(this.activity);
        } else {
            Intent intent = new Intent();
            // The exception travels as a Serializable extra under "result" while RESULT_OK is
            // still set, so the caller must check for it.
            intent.putExtra("result", result.getError());
            this.activity.setResult(Activity.RESULT_OK, intent);
        }
        this.activity.finish();
    }

    SettingsSaveTask(PushNotificationSettingsActivity pushactivity) {
        this.activity = pushactivity;
    }
}
