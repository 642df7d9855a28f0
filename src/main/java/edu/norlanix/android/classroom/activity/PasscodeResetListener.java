/*
 * Dialog button handler that calls PasscodeActivity's returnToLogin whichever button is pressed;
 * the dialog and button id are not used.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class PasscodeResetListener
    implements DialogInterface.OnClickListener
{

    /**
     * Constructor
     * @param activity
     */
    PasscodeResetListener(PasscodeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Return to login
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.returnToLogin();
    }

    /**
     * PasscodeActivity
     */
    private PasscodeActivity activity;
}
