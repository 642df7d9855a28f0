/*
 * Fetches one post with its replies for the selected thread and shows it in the thread view.
 * doInBackground looks up the course, forum and thread ids, loads the post for activity.postId,
 * and fills in details for the post and its children. onPostExecute displays the post, adding an
 * alert, a sound and a vibration when the task was built as a reply. Errors close the loading
 * dialog and go to the activity's error handler.
 */
package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.util.ClassroomUtils;

final class ThreadReplyLoadTask extends AsyncTask<Object, Integer, OperationResult> {

    /**
     * Set only by the two-argument constructor; it decides whether a loaded post is announced as a
     * new reply.
     */
    private boolean isReply = false;

    private ProgressDialog progressDialog;

    private ViewThreadActivity activity;

    // Loads reply posts.
    private OperationResult loadReplyPosts() {
        OperationResult result;

        try {
            String courseId = activity.selection.getSelectedCourseId();
            // Forum and thread ids must parse as longs; otherwise an error result follows.
            long forumId = Long.parseLong(activity.selection.getSelectedForumId());
            long threadId = Long.parseLong(activity.selection.getSelectedThreadId());

            ForumPost replyPost = activity.forumService.getPostResponse(courseId, forumId, threadId, activity.postId);

            // A null post is not cached but still counts as success with a null value.
            // onPostExecute then only closes the loading dialog.
            if (replyPost != null) {
                List<ForumPost> allPosts = new ArrayList<ForumPost>();

                allPosts.add(replyPost);
                // The parent comes first, followed by its direct children, so fillPostDetails
                // handles both in one call.
                allPosts.addAll(replyPost.getChildren());

                activity.forumService.fillPostDetails(courseId, allPosts, true);
                allPosts.toString();
            }
            result = new OperationResult();
            result.setValue(replyPost);

        } catch (Exception e) {
            result = new OperationResult(e);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
        // The dialog is shown before the background work starts, so it exists whenever
        // onPostExecute checks isShowing.
        progressDialog.setOnKeyListener(new ThreadReplyKeyListener(this));
    }

    @Override
    protected OperationResult doInBackground(Object... args) {
        return loadReplyPosts();
    }

    @Override
    protected void onPostExecute(OperationResult result) {

        if (result.isSuccess()) {
            ForumPost post = (ForumPost) result.getValue();
            if (post != null) {

                if (isReply) {
                    activity.showMessage("Alert", "Reply has been posted");
                    ClassroomUtils.playNotificationSound(activity.getApplicationContext());
                    ClassroomUtils.vibrate(activity.getApplicationContext());

                    // threadReplyCount is static and shared by every ViewThreadActivity, while
                    // unreadReplies is reset on this activity only.
                    ViewThreadActivity.threadReplyCount += 1;
                    activity.unreadReplies = 0;
                }

                // Update UI, add post and refresh UI
                ViewThreadActivity.displayThread(activity, post);
            }

            // The dialog is dismissed after the post, if any, has been added.
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch(IllegalArgumentException ex) {
                }
            }

        } else {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ex) {
                }
            }

            // Parse, service and detail-loading errors all end here.
            activity.handleError(result.getError());
            return;
        }
    }

    public ThreadReplyLoadTask(ViewThreadActivity activity) {
        this.activity = activity;
    }

    /**
     * Any replyMarker value works; this constructor differs from the other only in setting
     * isReply.
     */
    public ThreadReplyLoadTask(ViewThreadActivity activity, byte replyMarker)
    {
        this.activity = activity;
        isReply = true;
    }
}
