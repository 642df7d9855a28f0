/*
 * Dialog button handler that cancels its dialog on any button; cancel, unlike dismiss, also fires
 * the dialog's cancel listener if one is set.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class CancelClickListener
    implements DialogInterface.OnClickListener
{

    /**
     * Constructor
     * @param act
     */
    CancelClickListener(MobileClassroomActivity act)
    {
        activity = act;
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
