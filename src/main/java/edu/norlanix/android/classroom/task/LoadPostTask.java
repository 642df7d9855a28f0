/*
 * Fetches one post body off the main thread for NewPostActivity while a progress dialog is shown.
 * onPreExecute shows the dialog. doInBackground asks ForumService for the post bodies and wraps
 * either the first one or any exception in an OperationResult. onPostExecute dismisses the dialog
 * and then either hands the post to the activity or reports the error. The activity is called back
 * only when source equals "NewPostActivity".
 */
package edu.norlanix.android.classroom.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.activity.NewPostActivity;
import edu.norlanix.android.classroom.service.ForumService;

import java.util.List;

public final class LoadPostTask extends AsyncTask<Void, Integer, OperationResult> {

    private Context context;
    private String courseId, source;
    private long postId;
    private int minCount = 0, maxCount = 1;

    private ForumService forumService;
    private NewPostActivity activity;
    private ProgressDialog progressDialog;

    public LoadPostTask(Context context, String courseId, ForumService forumService,
            long postId, String source, NewPostActivity activity) {
        this.context = context;
        this.courseId = courseId;
        this.forumService = forumService;
        this.postId = postId;
        this.source = source;
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        // The four-argument show builds an indeterminate dialog, and the key listener consumes a
        // search key press while loading runs.
        progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        progressDialog.setOnKeyListener(new SearchKeyListener(this));
    }

    @Override
    protected final OperationResult doInBackground(Void... unused) {
        return loadPost();
    }

    @Override
    protected final void onPostExecute(OperationResult result) {
        if (result.isSuccess()) {
            ForumPost post = (ForumPost) result.getValue();
            if (post != null) {
                if (source.equals("NewPostActivity")) {
                    activity.setPost(post);
                    activity.showBody();
                }
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            // The dialog is dismissed before handleError runs, so error handling happens with the
            // dialog gone.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (source.equals("NewPostActivity")) {
                activity.handleError(result.getError());
            }
        }
    }

    private OperationResult loadPost() {
        OperationResult result;
        try {
            List<ForumPost> posts = forumService.getPostBodies(courseId, postId);
            result = new OperationResult();
            // An empty list makes get(0) throw, and the catch turns that into a failed result
            // instead of a crash; a null first post is a success that onPostExecute skips.
            result.setValue(posts.get(0));

        } catch (Exception e) {
            result = new OperationResult(e);
        }
        return result;
    }

}
