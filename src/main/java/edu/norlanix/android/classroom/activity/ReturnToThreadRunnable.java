package edu.norlanix.android.classroom.activity;

/**
 * Returns to the thread after a post has been submitted
 */
final class ReturnToThreadRunnable implements Runnable {

	/** The task that owns this runnable. */
	private PostSubmitTask owner;

	ReturnToThreadRunnable(PostSubmitTask owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// The thread position and subject are read when this runs, not when it was created.
		owner.activity.returnToThread("post", owner.activity.threadPosition, owner.activity.savedSubject);

	}
}
