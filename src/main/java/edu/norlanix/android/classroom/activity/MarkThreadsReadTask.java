/*
 * Marks the checked threads that still have unread posts as read on the server, clears their
 * unread flag and count locally, then refreshes the thread list. With the one-argument constructor
 * the task then calls editButtonClickHandler; the two-argument one skips that call and, when
 * silent, makes a dialog that is never shown.
 */
package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.OperationResult;

final class MarkThreadsReadTask extends AsyncTask
{
  private ForumThreadActivity activity;
  private ProgressDialog progressDialog;
  /**
   * Set only by the two-argument constructor, whatever value its silent flag has.
   */
  private boolean skipEditor = false;
  private boolean silent = false;

  MarkThreadsReadTask(ForumThreadActivity forumThreadActivity)
  {
    activity = forumThreadActivity;
  }

  MarkThreadsReadTask(ForumThreadActivity forumThreadActivity, boolean silent)
  {
    activity = forumThreadActivity;
    skipEditor = true;
    this.silent = silent;
  }

  protected Object doInBackground(Object params[])
  {
    return markThreadsRead();
  }

  protected void onPostExecute(Object resultObject)
  {
    OperationResult result = (OperationResult)resultObject;
    if(progressDialog.isShowing())
      progressDialog.dismiss();
    if(!result.isSuccess())
    {
      activity.handleCommonError(result.getError());
    } else
    {
      activity.threadAdapter.notifyDataSetChanged();

      if(skipEditor)
        return;
      // Reached only for tasks built with the one-argument constructor.
      activity.editButtonClickHandler(null);
    }
  }

  protected void onPreExecute()
  {
    // A silent task creates a dialog without showing it, so isShowing is false in onPostExecute
    // and nothing is dismissed.
    if(silent)
        progressDialog= new ProgressDialog(activity);
    else
        progressDialog= ProgressDialog.show(activity, "", "Marking threads as read ...", true);
  }

  private OperationResult markThreadsRead()
  {
    try
    {
      String courseId = activity.forumSelection.getSelectedCourseId();
      // A thread is sent only when it is both checked and unread; a failing call stops the loop,
      // leaving earlier threads updated locally and later ones untouched.
      for(ForumPost forumPost : (ArrayList<ForumPost>)activity.threadAdapter.getThreadList())
      {
        if(forumPost.isChecked() && forumPost.isHasUnreadPosts())
        {
          activity.service.markThreadRead(courseId, forumPost.getId());
          // Local flags change only after the server call returns.
          forumPost.setHasUnreadPosts(false);
          forumPost.setUnreadCount(0L);
        }
      }
      return new OperationResult();
    }
    catch (Exception e)
    {
      return new OperationResult(e);
    }
  }
}
