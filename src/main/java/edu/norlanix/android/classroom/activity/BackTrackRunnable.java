/*
 * Sends the task's activity back to its thread with the "back" action, the stored thread position
 * and the saved subject.
 */
package edu.norlanix.android.classroom.activity;

final class BackTrackRunnable implements Runnable {

	private SaveDraftTask task;
	
	BackTrackRunnable(SaveDraftTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.returnToThread("back", task.activity.threadPosition, task.activity.savedSubject);
	}

}
