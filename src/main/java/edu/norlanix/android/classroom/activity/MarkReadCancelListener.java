/*
 * Button handler that does nothing when clicked; an AlertDialog button still dismisses its dialog,
 * so choosing this button simply closes the dialog.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;

final class MarkReadCancelListener implements DialogInterface.OnClickListener {
	MarkReadCancelListener(final ForumThreadActivity aactivity) {
		activity = aactivity;
	}

	public final void onClick(final DialogInterface dialog,
			final int whichButton) {
	}

	private ForumThreadActivity activity;
}
