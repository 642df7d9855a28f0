/*
 * Sends the activity back to its thread view with the "delete" action, the saved thread position
 * and the saved subject.
 */
package edu.norlanix.android.classroom.activity;

final class DeleteRunnable
  implements Runnable
{
  private DeleteDraftTask task;

  DeleteRunnable(DeleteDraftTask task)
  {
    this.task = task;
  }

  public final void run()
  {
    this.task.activity.returnToThread("delete", this.task.activity.threadPosition, this.task.activity.savedSubject);
  }
}
