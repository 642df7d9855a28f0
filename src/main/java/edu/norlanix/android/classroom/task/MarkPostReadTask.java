/*
 * Runs ForumService.markPostRead for one course and post in doInBackground, turning any exception
 * into a failed OperationResult. onPostExecute then chooses the error handler by the activity's
 * runtime type.
 */
package edu.norlanix.android.classroom.task;

import android.os.AsyncTask;

import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.activity.FRUActivity;
import edu.norlanix.android.classroom.activity.ForumThreadActivity;
import edu.norlanix.android.classroom.activity.MobileClassroomActivity;
import edu.norlanix.android.classroom.activity.ViewThreadActivity;
import edu.norlanix.android.classroom.service.ForumService;
import edu.norlanix.android.classroom.util.SessionStore;

/**
 * Marks one post read on a worker thread. Success is silent; only a failure is reported back
 * to the calling activity.
 */
public final class MarkPostReadTask extends AsyncTask<Void, Integer, OperationResult> {
    
    private String courseId;
    private long postId;
    private int minCount = 0, maxCount = 1;
    private ForumService forumService;
    private MobileClassroomActivity activity;

    private SessionStore sessionStore;

    public MarkPostReadTask(String courseId, long postId,
            ForumService forumService, MobileClassroomActivity activity) {
        this.courseId = courseId;
        this.postId = postId;
        this.forumService = forumService;
        this.activity = activity;
    	this.sessionStore=new SessionStore(this.activity);	
    }

    @Override
    protected final OperationResult doInBackground(Void... unused) {
        return markPostRead();
    }

    @Override
    protected final void onPostExecute(OperationResult result) {
        // Only the first matching instanceof branch runs. ViewThreadActivity gets the general
        // handleError, while FRUActivity and ForumThreadActivity get their mark-as-read handlers,
        // and for any other activity type the error is dropped.
        if (activity instanceof ViewThreadActivity) {
        if (!result.isSuccess()) {
        	((ViewThreadActivity) activity).handleError(result.getError());
      		      }
        } else if (activity instanceof FRUActivity) {
        	if (!result.isSuccess()) {
        		((FRUActivity) activity).handleErrorMarkPostAsRead(result.getError());
        	}
        }
        else if (activity instanceof ForumThreadActivity) {
        	if (!result.isSuccess()) {
        		((ForumThreadActivity) activity).handleErrorMarkPostAsRead(result.getError());
        	}
        }
        
        }

    private OperationResult markPostRead() {
        OperationResult result;
        // A successful result carries no value; onPostExecute reads only isSuccess and getError.
        try {
            forumService.markPostRead(courseId, postId);
            result = new OperationResult();
        } catch (Exception e) {
            result = new OperationResult(e);
        }
        return result;
    }
}
