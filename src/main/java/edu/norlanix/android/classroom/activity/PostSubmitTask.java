/*
 * Submits a new post, reply or draft to the selected forum in the background and reports the
 * outcome. onPreExecute shows a progress dialog with a key listener. submitPost reads the course
 * and forum ids and the editor fields, calls updatePost, and queues ReturnToThreadRunnable on the
 * activity's handler once that call returns. On success, onPostExecute tracks analytics and
 * deletes the local backup; on failure, it shows the error and makes the save and delete buttons
 * clickable again.
 */
package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.ForumCache;

// Post submit task
final class PostSubmitTask extends AsyncTask<Object, Integer, OperationResult> {

    private ProgressDialog progressDialog;

    final NewPostActivity activity;

    // Submit post
    private OperationResult submitPost() {
        OperationResult result;

        try {
            // get class and forum id(s).
            String selectedClass = activity.courseSession.getSelectedCourseId();
            // A forum id that does not parse as a long throws NumberFormatException, which becomes
            // an error result before anything is posted.
            long forumId = Long.parseLong(activity.courseSession.getSelectedForumId());

            String classId     = "classId:: "  + selectedClass;
            String forumIdLog  = "forumId:: "  + forumId;
            String threadId    = "threadId:: " + activity.threadId;
            String ppostId     = "parentPostId:: " + activity.parentPostId;
            String draftId     = "draftId:: " + activity.draftId;

            // Post to forum
            String msg = "Result ID:: " + activity.forumService.updatePost(selectedClass, forumId, activity.threadId, activity.parentPostId, activity.draftId, "normal", activity.subjectEdit.getText().toString(), activity.bodyEdit.getText().toString(), activity.wordCounter.getText().toString().trim());

            // ReturnToThreadRunnable is posted only after submitPost returns without throwing.
            activity.handler.post(new ReturnToThreadRunnable(this));

            // A success result carries no value; onPostExecute only checks isSuccess.
            result = new OperationResult();

        } catch (Exception e) {
            result = new OperationResult(e);
            String msg = "Error: " + e;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate, so no progress values are published.
        progressDialog = ProgressDialog.show(activity, "", "Submitting post...", true);
        progressDialog.setOnKeyListener(new PostKeyListener(this));
    }

    @Override
    protected OperationResult doInBackground(Object... params) {
        return submitPost();
    }

    @Override
    protected void onPostExecute(OperationResult result) {
        if (result.isSuccess()) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ex) {
                }
            }

            // isDraft decides which analytics event records the success.
            if (activity.isDraft) {
                AnalyticsTracker.trackEvent("Draft", "postedDraft", null, -1);
            } else {
                AnalyticsTracker.trackEvent("Post", "published", null, -1);
            }
            
            // The cached backup of the post is removed only after a successful submit, so a failed
            // submit keeps it.
            ForumCache.deleteBackup(activity);

        } else {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ex) {
                }
            }

            // For drafts an HTTP error other than 403 also records the draft-error event; every
            // error reaches handleError.
            if (activity.isDraft) {
                if (result.getError() instanceof ClassroomHttpException) {
                    int errorCode = ((ClassroomHttpException)result.getError()).getStatusCode();
                    // A 403 skips the draft-error event, and errors that are not HTTP errors skip
                    // it too.
                    if(errorCode != 403) {
                        AnalyticsTracker.trackEvent("Draft", "errorSavedDraft", null, -1);
                    }
                }
                activity.handleError(result.getError());
            } else {
                activity.handleError(result.getError());
            }
            
            // Both buttons are made clickable again only on failure; the success path leaves their
            // state unchanged.
            activity.saveButton.setClickable(true);
            activity.deleteButton.setClickable(true);
            return;
        }
    }

    PostSubmitTask(NewPostActivity activity) {
        this.activity = activity;
    }
}
