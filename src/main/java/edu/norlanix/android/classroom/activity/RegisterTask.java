/*
 * Sends a device registration from PasscodeActivity on a worker thread. The first five strings
 * given to execute go, in order, to service.registerDevice; the pre and post steps do nothing, so
 * callers get no outcome.
 */
package edu.norlanix.android.classroom.activity;

import android.os.AsyncTask;

final class RegisterTask
    extends AsyncTask
{

    /**
     * Constructor
     * Creates the task
     * @param activity
     */
    RegisterTask(PasscodeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * doInBackground
     */
    protected final Object doInBackground(Object params[])
    {
        return register((String[]) params);
    }

    /**
     * onPostExecute
     * Null op
     */
    protected final void onPostExecute(Object result)
    {
    }

    /**
     * onPreExecute
     * Null op
     */
    protected final void onPreExecute()
    {
    }

    /**
     * register
     * Runs the registration
     */
    private Void register(String args[])
    {
        try
        {
            // Fewer than five strings throw ArrayIndexOutOfBoundsException, which the catch
            // absorbs like a service error.
            String response = (new StringBuilder()).append("registerResponse:: ")
                    .append(activity.service.registerDevice(args[0], args[1], args[2], args[3], args[4])).toString();
        }
        catch(Exception e) { }
        return null;
    }

    /**
     * PasscodeActivity
     */
    private PasscodeActivity activity;
}
