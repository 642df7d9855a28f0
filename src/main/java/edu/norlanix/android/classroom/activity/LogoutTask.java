/*
 * Logs the user out from the settings screen in the background, then closes that screen with a
 * result. onPreExecute shows a progress dialog and doInBackground calls the service logout.
 * onPostExecute records analytics, saves the passcode and login status to shared preferences, and
 * finishes the activity with RESULT_OK and a "logout" intent.
 */
package edu.norlanix.android.classroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.util.AnalyticsTracker;

final class LogoutTask extends AsyncTask<Object, Integer, Void> {

        private Dialog dialog;

        private SettingsActivity activity;

        private Void logout() {
            try {
                String passcodeStatus = activity.getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE).getString("passcodeStatus", "Off");
                // With passcode lock on, cookies are backed up before the service logout and
                // restored after it, so the stored cookies outlast the logout call.
                if (passcodeStatus.equalsIgnoreCase("On")) {
                    activity.prefs.backupCookies();
                }
                
                activity.service.logout();
                
                if (passcodeStatus.equalsIgnoreCase("On")) {
                    activity.prefs.restoreCookies();
                }
                    
            } catch (Exception ex) {
                // ignore the error and continue with logout
            }
            // Every exception is swallowed, so onPostExecute runs the local logout steps whatever
            // the server did.
            return null;
        }

        @Override
        protected void onPreExecute() {
             dialog = ProgressDialog.show(activity, "", "Logging out...", true);
             dialog.setOnKeyListener(new LogoutKeyListener(this));
        }

        @Override
        protected Void doInBackground(Object... args) {
            return logout();
        }

        @Override
        protected void onPostExecute(Void result) {
            AnalyticsTracker.trackEvent("Logout", "Success", null, -1);
            AnalyticsTracker.trackPageView("/vpv/Logout");
            
            if (dialog.isShowing())
                dialog.dismiss();

            Intent intent = new Intent();
            intent.putExtra("action", "logout");
            // The passcode status that is sent back and saved comes from the settings screen's
            // text, not from the preference read in logout.
            intent.putExtra("passcodeStatus", activity.passcodeStatusText.getText().toString());

            // Save the manual passcode disable/enable
            SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE).edit();
            prefsEditor.putString("passcodeStatus", activity.passcodeStatusText.getText().toString());
            prefsEditor.putString("loginStatus", "Off");
            // commit writes synchronously, so loginStatus is already "Off" when the activity
            // finishes.
            prefsEditor.commit();

            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        LogoutTask(SettingsActivity settingsactivity) {
            activity = settingsactivity;
        }
    }
