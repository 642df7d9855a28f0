/*
 * Re-logs in from PasscodeActivity with a stored signature. The first string given to execute goes
 * to service.relogin on the worker thread, and a non-null reply is saved with prefs.setSignature.
 * On success the UI thread marks loginStatus "On" in shared preferences and calls validateUser; on
 * failure it clears the typed passcode and attempts, dismisses dialog 1, and sends HTTP 400 or 403
 * to returnToLogin and other errors to handleCommonError.
 */
package edu.norlanix.android.classroom.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.util.AnalyticsTracker;

final class LoginTask
    extends AsyncTask
{

    /**
     * Constructor
     * Creates the task
     * @param activity
     */
    LoginTask(PasscodeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * doInBackground
     */
    protected final Object doInBackground(Object params[])
    {
        // The cast works because PasscodeTextWatcher passes a String[]; executing with a plain
        // Object[] would throw ClassCastException here.
        return requestSignature((String[]) params);
    }

    /**
     * onPostExecute
     */
    protected final void onPostExecute(Object result)
    {
        OperationResult opResult = (OperationResult)result;
        if(opResult.isSuccess())
        {
            // The static sessionExpired flag is cleared and "On" committed before validateUser
            // runs.
            MobileClassroomActivity.sessionExpired = false;
            SharedPreferences prefs = activity.getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = prefs.edit();
            editor.putString("loginStatus", "On");
            editor.commit();
            activity.validateUser();
            AnalyticsTracker.trackEvent("Login", "Success", null, Integer.valueOf(-1));
        } else
        {
            // attempts returns to 0 so the next correct full entry in PasscodeTextWatcher starts a
            // new LoginTask.
            activity.enteredPasscode = "";
            activity.passcodeInput.setText("");
            activity.attempts = 0;
            try
            {
                activity.dismissDialog(1);
                activity.removeDialog(1);
            }
            catch(IllegalArgumentException iae) { }
            Throwable e = opResult.getError();
            if(e instanceof ClassroomHttpException)
            {
                ClassroomHttpException httpException = (ClassroomHttpException)e;
                // Example: 403 returns to login, 500 goes to handleCommonError; both record the
                // status code in analytics.
                if(httpException.getStatusCode() == 400 || httpException.getStatusCode() == 403)
                    activity.returnToLogin();
                else
                    activity.handleCommonError(opResult.getError());
                AnalyticsTracker.trackEvent("Login", "Failed", String.valueOf(httpException
                        .getStatusCode()), Integer.valueOf(-1));
            } else
            {
                // Errors without a status, such as the null-signature exception, get no analytics
                // event.
                activity.handleCommonError(opResult.getError());
            }
        }
    }

    /**
     * onPreExecute
     */
    protected final void onPreExecute()
    {
        activity.removeDialog(1);
        activity.showDialog(1, null);
    }

    /**
     * requestSignature
     */
    private OperationResult requestSignature(String args[])
    {
        OperationResult result;
        try
        {
            // An empty argument array throws ArrayIndexOutOfBoundsException, caught below as a
            // failure.
            String sig = activity.service.relogin(args[0]);
            // A null reply becomes a failure, so setSignature only ever receives a non-null value.
            if(sig == null)
                throw new Exception("Application exception occured !");
            activity.prefs.setSignature(sig);
            result = new OperationResult();
        }
        catch(Exception e)
        {
            result = new OperationResult(e);
        }
        return result;
    }

    /**
     * PasscodeActivity
     */
    private PasscodeActivity activity;
}
