/*
 * Registers the device for C2DM push messages in the background when no registration id is stored
 * yet.
 */
package edu.norlanix.android.classroom.activity;

import android.os.AsyncTask;

import edu.norlanix.android.classroom.c2dm.C2DMessaging;
import edu.norlanix.android.classroom.model.OperationResult;

final class RegisterC2dmTask extends AsyncTask<String, String , OperationResult> {

        private ClassroomApplication application;

        // Registers the current device if it has no registration id yet.
        private OperationResult registerDevice() {

            try {
                // The application context is used for both the lookup and the registration.
                String registrationId = C2DMessaging.getRegistrationId(application.getApplicationContext());

                // Null and empty ids both count as unregistered; any other id skips registration.
                if (registrationId == null || "".equals(registrationId)) {
                    // The sender account comes from the c2dm_account string resource.
                    String c2dmAccount = application.getString(R.string.c2dm_account);
                    C2DMessaging.register(application.getApplicationContext(), c2dmAccount);
                    String messageText = "Rregistered. registrationId is " + C2DMessaging.getRegistrationId(application.getApplicationContext());
                }

            } catch (Exception e) {
                // ignore the error and do nothing
            }
            // The result is null on every path and exceptions are swallowed, so callers learn
            // nothing about the outcome.
            return null;
        }

        @Override
        protected OperationResult doInBackground(String... args) {
            return registerDevice();
        }

        RegisterC2dmTask(ClassroomApplication application) {
            this.application = application;
        }
    }
