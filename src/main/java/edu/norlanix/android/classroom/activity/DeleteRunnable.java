package edu.norlanix.android.classroom.activity;

final class DeleteRunnable
  implements Runnable
{
  private DeleteDraftTask activity;

  DeleteRunnable(DeleteDraftTask task)
  {
    this.activity = task;
  }

  /**
   * Returns to the thread view as "delete", reusing the stored position and subject.
   */
  public final void run()
  {
    this.activity.activity.returnToThread("delete", this.activity.activity.threadPosition, this.activity.activity.savedSubject);
  }
}
