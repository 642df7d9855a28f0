/*
 * Dialog button handler for PasscodeActivity that moves on with navigateAfterLogin whichever
 * button is pressed; neither the dialog nor the button id is read.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class PasscodeExitListener
    implements DialogInterface.OnClickListener
{

    /**
     * Constructor
     * @param activity
     */
    PasscodeExitListener(PasscodeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Navigate
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.navigateAfterLogin();
    }

    /**
     * PasscodeActivity
     */
    private PasscodeActivity activity;
}
