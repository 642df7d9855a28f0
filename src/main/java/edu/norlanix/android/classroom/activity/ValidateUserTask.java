/*
 * Checks the user with the service in the background; on success it hands the activity to
 * PasscodeActivity.registerDevice, and on failure it closes dialog 1 and shows an error. A 403
 * from the server gets its own alert, other HTTP status codes and any other exception go to
 * handleCommonError, and each HTTP failure is tracked with its status code.
 */
package edu.norlanix.android.classroom.activity;

import android.os.AsyncTask;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.util.AnalyticsTracker;

final class ValidateUserTask extends AsyncTask
{
  private PasscodeActivity activity;

  ValidateUserTask(PasscodeActivity passcodeActivity)
  {
    this.activity = passcodeActivity;
  }

  final protected Object doInBackground(Object[] params)
  {
    return validateUser();
  }

  protected final void onPostExecute(Object resultObject)
  {
    OperationResult result = (OperationResult)resultObject;
    if (result.isSuccess())
    {
      PasscodeActivity.registerDevice(this.activity);
    }
    else
    {
      try
      {
        // Dialog 1 is closed and removed before any alert; an IllegalArgumentException, thrown
        // when no such dialog was shown, is ignored.
        this.activity.dismissDialog(1);
        this.activity.removeDialog(1);
      }
      catch (IllegalArgumentException ignored)
      {
      }
      if ((result.getError() instanceof ClassroomHttpException))
      {
        ClassroomHttpException httpException = (ClassroomHttpException)result.getError();
        if (httpException.getStatusCode() == 403)
          this.activity.showValidateUserErrorAlert();
        else
          this.activity.handleCommonError(result.getError());
        AnalyticsTracker.trackEvent("Validate user", "Failed", String.valueOf(httpException.getStatusCode()), Integer.valueOf(-1));
      }
      else
      {
        this.activity.handleCommonError(result.getError());
      }
    }
  }

  protected final void onPreExecute()
  {
  }

  private OperationResult validateUser()
  {
    OperationResult result;
    try
    {
      // The response only builds a local string; success means validateUser returned without
      // throwing.
      String response = "validateUserResponse:: " + this.activity.service.validateUser();
      result = new OperationResult();
    }
    catch (Exception e)
    {
      result = new OperationResult(e);
    }
    return result;
  }
}
