/*
 * Dialog button handler that cancels its dialog whichever button is pressed; cancel also fires any
 * cancel listener set on the dialog, unlike dismiss.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class DismissDialogListener
    implements DialogInterface.OnClickListener
{

    /**
     * Constructor
     * @param activity
     */
    DismissDialogListener(MobileClassroomActivity activity)
    {
        this.activity = activity;
    }

    /**
     * onClick
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    /**
     * MobileClassroomActivity
     */
    private MobileClassroomActivity activity;
}
