/*
 * Dialog button handler that starts a DeleteDraftTask for NewPostActivity on any button press. A
 * new task is built per click because an AsyncTask instance can execute only once.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class ConfirmDeleteDraftListener
    implements DialogInterface.OnClickListener
{

    /**
     * Constructor
     * @param activity
     */
    ConfirmDeleteDraftListener(NewPostActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Executes delete draft task
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        (new DeleteDraftTask(activity)).execute(new Void[0]);
    }

    /**
     * NewPostActivity
     */
    private NewPostActivity activity;
}
