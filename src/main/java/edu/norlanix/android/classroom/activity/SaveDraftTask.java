/*
 * Saves the post being written as a draft on the server in the background, with an Updating or a
 * Saving dialog depending on whether the activity already holds a draft. The draft id the server
 * returns is written back to activity.draftId, which the next save sends with its update. When
 * done it reports the outcome, tracks and dispatches an analytics event, and makes the post and
 * delete buttons clickable again.
 */
package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.util.AnalyticsTracker;

final class SaveDraftTask extends AsyncTask
{
  final NewPostActivity activity;
  private ProgressDialog progressDialog;

  SaveDraftTask(NewPostActivity activity)
  {
    this.activity = activity;
  }

  final protected Object doInBackground(Object[] params)
  {
    return saveDraft();
  }

  protected final void onPostExecute(Object resultObject)
  {
    OperationResult result = (OperationResult)resultObject;
    if (result.isSuccess())
    {
      if (progressDialog.isShowing())
        try
        {
          progressDialog.dismiss();
        }
        catch (IllegalArgumentException ignored)
        {
        }
      // For an existing draft success shows nothing beyond the event; a new draft also shows the
      // "Draft Post Saved" alert.
      if (activity.isDraft)
        AnalyticsTracker.trackEvent("Draft", "updatedDraft", null, Integer.valueOf(-1));
      else
    {
        activity.showAlert("Alert", "Draft Post Saved");
        AnalyticsTracker.trackEvent("Post", "updatedDraft", null, Integer.valueOf(-1));
      }
    }
    else
    {
      if (progressDialog.isShowing())
        try
        {
          progressDialog.dismiss();
        }
        catch (IllegalArgumentException ignored)
        {
        }
      activity.handleCommonError(result.getError());
      if (activity.isDraft)
        AnalyticsTracker.trackEvent("Draft", "updatedDraft", null, Integer.valueOf(-1));
      else
        AnalyticsTracker.trackEvent("Post", "updatedDraft", null, Integer.valueOf(-1));
    }
    // Runs after both success and failure, so the buttons become clickable again either way.
    activity.postButton.setClickable(true);
    activity.deleteButton.setClickable(true);
    AnalyticsTracker.dispatch();
  }

  protected final void onPreExecute()
  {
    if (activity.isDraft)
      progressDialog = ProgressDialog.show(activity, "", "Updating Draft\nPlease wait...", true);
    else
      progressDialog = ProgressDialog.show(activity, "", "Saving Draft\nPlease wait...", true);
    progressDialog.setOnKeyListener(new SaveDraftKeyListener(this));
  }

  private OperationResult saveDraft()
  {
    // Read before the try: a forum id that is not a number throws out of doInBackground rather
    // than becoming a failed result.
    String selectedCourseId = activity.courseSession.getSelectedCourseId();
    long forumId = Long.parseLong(activity.courseSession.getSelectedForumId());
    OperationResult result;
    try
    {
      String subject = activity.subjectEdit.getEditableText().toString();
      String body = activity.bodyEdit.getEditableText().toString();
      String saveDraftResponse = activity.forumService.updateDraft(selectedCourseId, forumId, activity.parentPostId, activity.draftId, subject, body);
      // The server reply is parsed as the draft id, e.g. "123" gives 123; a reply that is not a
      // number throws and gives a failed result.
      activity.draftId = Long.valueOf(saveDraftResponse);
      String draftResult = "Save Draft Result:: " + saveDraftResponse;
      // BackTrackRunnable is posted to the UI handler only while the activity's saved flag is
      // false.
      if (!activity.saved)
        activity.handler.post(new BackTrackRunnable(this));
      result = new OperationResult();
    }
    catch (Exception e)
    {
      result = new OperationResult(e);
      String errorMessage = "Error: " + e;
    }
    return result;
  }

}
