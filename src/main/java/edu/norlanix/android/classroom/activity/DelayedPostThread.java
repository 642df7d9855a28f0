/*
 * Waits half a second on its own thread, then posts a passcode entry reset runnable to the
 * activity's UI handler.
 */
package edu.norlanix.android.classroom.activity;

final class DelayedPostThread extends Thread
{

	final PasscodeActivity activity;

	DelayedPostThread(PasscodeActivity passcodeActivity)
	{
    this.activity = passcodeActivity;
	}

	public final void run()
	{
		try
		{
			// An interrupt ends the wait early, and the reset is still posted.
			Thread.sleep(500L);
		} catch(InterruptedException ignored) { }
		activity.uiHandler.post(new PasscodeEntryResetRunnable(this));
	}
}
