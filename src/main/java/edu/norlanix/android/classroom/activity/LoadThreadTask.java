/*
 * Opens a forum thread from a push notification: in the background it parses the notification's
 * post id and fetches that post, then on the UI thread it stores the notification's course and
 * forum ids, a forum name chosen from the notification type, and the post's thread id in the
 * activity's selection, then calls setupForumHeader. A progress dialog covers the load, and
 * failures go to showThreadLoadError instead.
 */
package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.model.PushNotification;

final class LoadThreadTask extends AsyncTask
{
  private ViewThreadActivity activity;
  private PushNotification notification;
  private ProgressDialog progressDialog;

  public LoadThreadTask(ViewThreadActivity activity, PushNotification pushNotification)
  {
    super();
    this.activity = activity;
    this.notification = pushNotification;
  }

  final protected Object doInBackground(Object[] params)
  {
    return loadThread();
  }

  protected final void onPostExecute(Object resultObject)
  {
    OperationResult result = (OperationResult)resultObject;
    if (result.isSuccess())
    {
      ForumPost forumPost = (ForumPost)result.getValue();
      // Course and forum ids come from the notification, not from the fetched post.
      this.activity.selection.setSelectedCourseId(this.notification.getCourseId());
      this.activity.selection.setSelectedForumId(this.notification.getForumId());

  	// Types t1 and t4 both map to Main, t2 to Individual and t3 to MyTeam; any other type leaves
  	// the selected forum unchanged.
  	if (notification.getNotificationType().equals("t1"))
  	    activity.selection.setSelectedForum("Main");
  	else
  	if (notification.getNotificationType().equals("t2"))
  	    activity.selection.setSelectedForum("Individual");
  	else
  	if (notification.getNotificationType().equals("t3"))
  	    activity.selection.setSelectedForum("MyTeam");
  	else
  	if (notification.getNotificationType().equals("t4"))
  	    activity.selection.setSelectedForum("Main");

      // The thread id is stored as text, e.g. 42 becomes "42".
      this.activity.selection.setSelectedThreadId(new StringBuilder().append(forumPost.getThreadId()).toString());
      if (this.progressDialog.isShowing())
        try
        {
          this.progressDialog.dismiss();
        }
        catch (IllegalArgumentException ignored)
        {
        }
      // Called only after the dialog is closed and every selection field above is set.
      this.activity.setupForumHeader();
    }
    else
    {
      if (this.progressDialog.isShowing())
        try
        {
          this.progressDialog.dismiss();
        }
        catch (IllegalArgumentException ignored)
        {
        }
      this.activity.showThreadLoadError(result.getError());
    }
  }

  protected final void onPreExecute()
  {
    this.progressDialog = ProgressDialog.show(this.activity, "", "Loading...", true);
    this.progressDialog.setOnKeyListener(new LoadThreadKeyListener(this));
  }

  private OperationResult loadThread()
  {
    OperationResult result;
    try
    {
      // A post id that is not a number throws NumberFormatException here, which the catch turns
      // into a failed result.
      long postId = Long.parseLong(this.notification.getPostId());
      ForumPost forumPost = this.activity.forumService.getPost(this.notification.getCourseId(), postId);
      result = new OperationResult();
      result.setValue(forumPost);
    }
    catch (Exception e)
    {
      result = new OperationResult(e);
    }
    return result;
  }

}
