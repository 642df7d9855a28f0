/*
 * On any dialog button, clears NewPostActivity's saved flag, copies the subject field into
 * savedSubject, then starts a new SaveDraftTask.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class ConfirmSaveDraftListener
    implements DialogInterface.OnClickListener
{

    /**
     * Constructor
     * @param activity
     */
    ConfirmSaveDraftListener(NewPostActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Runs SaveDraftTask
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.saved = false;
        // toString takes a snapshot, so edits made after the click do not change savedSubject.
        activity.savedSubject = activity.subjectEdit.getText().toString();
        (new SaveDraftTask(activity)).execute(new Void[0]);
    }

    /**
     * NewPostActivity
     */
    private NewPostActivity activity;
}
