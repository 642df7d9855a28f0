/*
 * Deletes the drafts checked in the drafts adapter on a background thread, one server call per
 * draft, while a progress dialog covers the screen. onPreExecute shows the dialog, deleteDrafts
 * runs off the UI thread and fills the drafts and deletedDrafts fields, and onPostExecute then
 * uses those fields on the UI thread to prune the list, refresh the adapter and report either
 * success or the error.
 */
package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.model.DraftMessage;
import edu.norlanix.android.classroom.model.OperationResult;

  final class DeleteCheckedDraftsTask extends AsyncTask
{
  private DraftsActivity activity;
  private ProgressDialog progressDialog;
  private List deletedDrafts;
  private List drafts;

  DeleteCheckedDraftsTask(DraftsActivity draftsActivity)
  {
    activity = draftsActivity;
  }

  protected Object doInBackground(Object params[])
  {
    return deleteDrafts();
  }

  protected void onPostExecute(Object resultObject)
  {
    OperationResult result;
      result = (OperationResult)resultObject;
      if(!result.isSuccess())
      {
        // An IllegalArgumentException from dismiss is swallowed so the list update and error
        // report below still run.
        if(progressDialog.isShowing())
          try
          {
            progressDialog.dismiss();
          }
          catch(IllegalArgumentException ignored) { }
        // Drafts deleted before the failure leave the list too.
        drafts.removeAll(deletedDrafts);
        activity.adapter.notifyDataSetChanged();
        activity.handleCommonError(result.getError());
      } else
      {
       // Success puts the shared static delete button back to its first background and its
       // "Delete" label.
       DraftsActivity.deleteButton.setBackgroundResource(R.drawable.delete_first);
       DraftsActivity.deleteButton.setVisibility(View.VISIBLE);
       DraftsActivity.deleteButton.setText("Delete");

      // On success deletedDrafts holds exactly the checked drafts.
      drafts.removeAll(deletedDrafts);
      if(progressDialog.isShowing())
          try
          {
            progressDialog.dismiss();
          }
          catch (IllegalArgumentException ignored) { }

        activity.adapter.notifyDataSetChanged();
        activity.adapter.clearSelection();
        activity.showMessage("Draft", "Draft has been deleted");
      }

  }

  protected void onPreExecute()
  {
    // Indeterminate dialog; the key listener attached next decides which key presses it consumes.
    progressDialog = ProgressDialog.show(activity, "", "Deleting draft please wait...", true);
    progressDialog.setOnKeyListener(new DeleteCheckedDraftsKeyListener(this));
  }

  /**
   * Runs on the background thread. The first failing discardDraft call ends the loop and is
   * wrapped in the result: with three checked drafts where the second fails, only the first lands
   * in deletedDrafts, so the second and third stay in the list.
   */
  private OperationResult deleteDrafts()
  {
    try
    {
      String courseId = activity.courseSession.getSelectedCourseId();
      // Both lists are kept as fields so onPostExecute can remove the deleted entries; a draft is
      // added to deletedDrafts once the server has discarded it.
      drafts = activity.adapter.getDrafts();
      deletedDrafts = new ArrayList();
      // The loop only reads the list; entries are removed later, on the UI thread, in
      // onPostExecute.
      for (DraftMessage draftMessage : (List<DraftMessage>)drafts)
      {
        if (draftMessage.isChecked())
        {
          long draftId = draftMessage.getId();
          activity.forumService.discardDraft(courseId, draftId);
          // Added only after discardDraft returns, so a draft whose call threw is never removed
          // locally.
          deletedDrafts.add(draftMessage);
        }
      }
      // No value is set; success only means every checked draft was discarded.
      return new OperationResult();
    }
    catch (Exception e)
    {
      return new OperationResult(e);
    }
  }

}
