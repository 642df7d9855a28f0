package edu.norlanix.android.classroom.activity;

import android.view.View;

/**
 * Clears the passcode input and shows the pending status in the header
 */
final class PasscodeEntryResetRunnable implements Runnable {

	/** The owner of this runnable. */
	private DelayedPostThread owner;

	PasscodeEntryResetRunnable(DelayedPostThread owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// The header is blanked and the try-this header shown only while dialogShown is set.
		if (owner.activity.dialogShown) {

			owner.activity.passcodeHeader.setText("");
			owner.activity.tryThisHeader.setVisibility(View.VISIBLE);
			owner.activity.dialogShown = false;
		}
		owner.activity.enteredPasscode = "";
		owner.activity.passcodeInput.setText(owner.activity.enteredPasscode);
		owner.activity.passcodeHeader.setText(owner.activity.pendingStatus);
		// loginInProgress is cleared last, after the input and header are restored.
		owner.activity.loginInProgress = false;
	}
}
