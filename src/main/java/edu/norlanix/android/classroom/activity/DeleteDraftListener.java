package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

/**
 * Whichever button is pressed, this starts DeleteDraftTask, the same as ConfirmDeleteDraftListener.
 */
final class DeleteDraftListener
    implements DialogInterface.OnClickListener
{

    /**
     * Constructor
     * @param activity
     */
    DeleteDraftListener(NewPostActivity activity)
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
