/*
 * Dialog button handler that makes NewPostActivity's save and post buttons clickable again, then
 * closes the dialog.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class ResetClickableListener
    implements DialogInterface.OnClickListener
{

    /**
     * Constructor
     * @param activity
     */
    ResetClickableListener(NewPostActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Resets the clickable
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.saveButton.setClickable(true);
        activity.postButton.setClickable(true);
        // dismiss, unlike cancel, does not fire the dialog's cancel listener.
        dialog.dismiss();
    }

    /**
     * NewPostActivity
     */
    private NewPostActivity activity;
}
