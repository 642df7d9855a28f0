package edu.norlanix.android.classroom.activity;

/**
 * Scrolls the scroll view to the position of the plus/minus layout
 */
final class ScrollPositionRunnable implements Runnable {

	/** The owner. */
	private ThreadDetailsToggleListener owner;

	/**
	 * Standard constructor
	 * 
	 * @param owner
	 *            the owner
	 */
	ScrollPositionRunnable(ThreadDetailsToggleListener owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// getLeft and getTop are relative to the parent and stay 0 until layout has run.
		owner.activity.scrollView.scrollTo(owner.activity.plusMinusLayout.getLeft(), owner.activity.plusMinusLayout.getTop());
	}
}
