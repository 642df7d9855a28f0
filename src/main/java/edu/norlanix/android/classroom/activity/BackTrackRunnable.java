package edu.norlanix.android.classroom.activity;

final class BackTrackRunnable implements Runnable {

	private SaveDraftTask activity;
	
	BackTrackRunnable(SaveDraftTask savedrafttask) {
		activity = savedrafttask;
	}

	@Override
	public final void run() {
		// Returns to the thread with "back", keeping its position and saved subject.
		activity.activity.returnToThread("back", activity.activity.threadPosition, activity.activity.savedSubject);
	}

}
