/*
 * Dialog button handler with the same effect as BackConfirmListener: any button calls
 * returnToThread on NewPostActivity with "back", threadPosition and savedSubject.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class BackDismissListener
    implements DialogInterface.OnClickListener
{

    /**
     * Constructor
     * @param activity
     */
    BackDismissListener(NewPostActivity activity)
    {
        this.activity = activity;
    }

    /**
     * on click
     * Returns to the thread
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        // threadPosition and savedSubject are read at click time, so a savedSubject set just
        // before the click still applies.
        activity.returnToThread("back", activity.threadPosition, activity.savedSubject);
    }

    /**
     * NewPostActivity
     */
    private NewPostActivity activity;
}
