/*
 * Dialog button handler that, for any button, sends NewPostActivity back to its thread by calling
 * returnToThread with "back", threadPosition and savedSubject.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class BackConfirmListener
    implements DialogInterface.OnClickListener
{

    /**
     * Constructor
     * @param activity
     */
    BackConfirmListener(NewPostActivity activity)
    {
        this.activity = activity;
    }

    /**
     * onClick
     * Returns to the thread
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        // Both values are read at click time, not when the listener is built.
        activity.returnToThread("back", activity.threadPosition, activity.savedSubject);
    }

    /**
     * NewPostActivity
     */
    private NewPostActivity activity;
}
