/*
 * Logs in with a user name and password in the background, then either moves on to validateUser or
 * shows why login failed. onPreExecute shows dialog 1, and doInBackground calls the login service
 * with the device id and stores the returned signature. On success, onPostExecute clears the
 * session expiry flag and saves loginStatus "On". On failure, it closes dialog 1 and maps the
 * error to an alert. Callers must pass the user name and the password as the first two execute
 * arguments.
 */
package edu.norlanix.android.classroom.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.DeviceIdentifier;

final class PasswordLoginTask extends AsyncTask<String, String , OperationResult> {
        
        private LoginActivity activity;

        private OperationResult authenticate(String... args) {
            OperationResult result = null;

            try {
                // Fewer than two arguments throw ArrayIndexOutOfBoundsException, which the catch
                // turns into an error result.
                String userName = args[0];
                String password = args[1];

                String deviceId = DeviceIdentifier.getDeviceUuid(activity.getApplicationContext()).toString();
                String signature = activity.service.login(userName, password, deviceId);

                // A null signature is treated as a failure with a plain Exception, so it goes to
                // handleCommonError rather than to the HTTP status alerts.
                if (signature == null) {
                    throw new Exception("Application exception occured !");
                }
                
                activity.helper.setSignature(signature);
                result = new OperationResult();
                
            } catch (Exception e) {
                result = new OperationResult(e);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Removing dialog 1 first makes showDialog build it anew instead of reusing an earlier
            // instance.
            activity.removeDialog(1);
            activity.showDialog(1, null);
        }

        @Override
        protected OperationResult doInBackground(String... args) {
            return authenticate(args);
        }

        @Override
        protected void onPostExecute(OperationResult result) {
            if (result.isSuccess()) {
                // Clear the session expiry flag
                MobileClassroomActivity.sessionExpired = false;  
                
                SharedPreferences prefs = activity.getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("loginStatus", "On");
                editor.commit();

                // On success, dialog 1 is not dismissed here; only the failure path closes it.
                activity.validateUser();
                
                AnalyticsTracker.trackEvent("Login", "Success", null, -1);
                return;
            } else {
                try {
                    activity.dismissDialog(1);
                    activity.removeDialog(1);
                } catch (IllegalArgumentException ex) { }

                if (result.getError() instanceof ClassroomHttpException) {
                    ClassroomHttpException exception = (ClassroomHttpException)result.getError();
                    // Status 400 means wrong credentials, 412 means a web login is needed first,
                    // and any other status falls through to the common handler. Each HTTP failure
                    // is also tracked with its status code.
                    if (exception.getStatusCode() == 400) {
                        activity.showAlert("Login Failed", "Username or Password is Incorrect");
                    } else if (exception.getStatusCode() == 412) {
                        activity.showAlert("Web Login Required", "Successful login to eCampus required to re-enable phone access");
                    } else {
                        activity.handleCommonError(result.getError());
                    }
                    
                    AnalyticsTracker.trackEvent("Login", "Failed", String.valueOf(exception.getStatusCode()), -1);
                    return;
                }
                
                this.activity.handleCommonError(result.getError());
            }
        }

        PasswordLoginTask(LoginActivity loginactivity) {
            this.activity = loginactivity;
        }
    }
