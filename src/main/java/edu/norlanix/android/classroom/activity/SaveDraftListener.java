/*
 * On any dialog button, clears NewPostActivity's saved flag, snapshots the subject text into
 * savedSubject and starts a new SaveDraftTask, exactly as ConfirmSaveDraftListener does.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class SaveDraftListener
    implements DialogInterface.OnClickListener
{

    SaveDraftListener(NewPostActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.saved = false;
        activity.savedSubject = activity.subjectEdit.getText().toString();
        (new SaveDraftTask(activity)).execute(new Void[0]);
    }

    private NewPostActivity activity;
}
