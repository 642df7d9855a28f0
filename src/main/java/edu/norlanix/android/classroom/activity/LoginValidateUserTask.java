/*
 * Checks the signed-in user for LoginActivity through service.validateUser on a worker thread.
 * Success hands over to LoginActivity.handleC2dmRegistration; failure dismisses dialog 1, shows
 * showValidateUserErrorAlert for HTTP 403, passes other errors to handleCommonError and tracks the
 * status code of HTTP failures.
 */
package edu.norlanix.android.classroom.activity;

import android.os.AsyncTask;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.util.AnalyticsTracker;

final class LoginValidateUserTask extends AsyncTask
{
    private LoginActivity activity;
    
    protected final Object doInBackground(Object... args)
    {
        return validateUser();
    }
    
    protected final void onPostExecute(Object resultObject)
    {
        OperationResult result = (OperationResult) resultObject;
        if (result.isSuccess())
            LoginActivity.handleC2dmRegistration(activity);
        else
        {
            try {
                activity.dismissDialog(1);
                activity.removeDialog(1);
            }
            catch (IllegalArgumentException iae) {}
            Throwable e = result.getError();
            if (e instanceof ClassroomHttpException)
            {
                ClassroomHttpException httpException = (ClassroomHttpException) e;
                // Only 403 gets the dedicated alert; a 400 here goes to handleCommonError, unlike
                // LoginTask where it returns to login.
                if (httpException.getStatusCode() == 403) {
                    activity.showValidateUserErrorAlert();
                }
                else {
                    activity.handleCommonError(result.getError());
                }
                AnalyticsTracker.trackEvent("Validate user", "Failed", 
                        String.valueOf(httpException.getStatusCode()),
                        Integer.valueOf(-1));
            }
            else {
                activity.handleCommonError(result.getError());
            }
        }
    }
    
    
    /**
     * Shows no dialog; the dismiss on failure tolerates dialog 1 not being shown by catching
     * IllegalArgumentException.
     */
    protected final void onPreExecute()
    {
    }
    
    private OperationResult validateUser() 
    {
        OperationResult result;
        try {
            // Success means only that no exception was thrown; the reply's content is not checked.
            String response = "validateUserResponse:: " + activity.service.validateUser();
            result = new OperationResult();
        }
        catch (Exception e) {
            result = new OperationResult(e);
        }
        return result;
    }
    
    LoginValidateUserTask(LoginActivity activity)
    {
        this.activity = activity;
    }
}
