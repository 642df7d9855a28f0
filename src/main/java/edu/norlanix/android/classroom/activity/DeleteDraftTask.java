/*
 * Deletes the current draft of a NewPostActivity off the UI thread. onPreExecute shows a progress
 * dialog, and doInBackground asks the forum service to discard the draft for the selected course
 * and then posts a DeleteRunnable to the activity's handler. onPostExecute closes the dialog if it
 * is still showing, reports any error and makes the save and post buttons clickable again.
 */
package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import edu.norlanix.android.classroom.model.OperationResult;

final class DeleteDraftTask extends AsyncTask<Void, Void, OperationResult> {

    private ProgressDialog progressDialog;
    final NewPostActivity activity;

    protected final OperationResult doInBackground( Void[] none ) {
        return deleteDraft();
    }

    protected final void onPostExecute( OperationResult result ) {
        if ( result.isSuccess() ) {
            if( progressDialog.isShowing() )
                try{ progressDialog.dismiss();}catch (IllegalArgumentException ie){}
        } else {
            if( progressDialog.isShowing() )
                try{ progressDialog.dismiss(); }catch (IllegalArgumentException ie){}
            activity.handleCommonError( result.getError() );
        }
        // The buttons are re-enabled after both success and failure.
        activity.saveButton.setClickable( true );
        activity.postButton.setClickable( true );
    }

    DeleteDraftTask( NewPostActivity activity ) {
        this.activity = activity;
    }
    
    protected final void onPreExecute() {
        progressDialog=ProgressDialog.show(activity, "", "Deleting Draft\nPlease wait...", true);
        progressDialog.setOnKeyListener(new SearchKeyListener(this));
    }

    private OperationResult deleteDraft() {
        try {
            final String courseId = activity.courseSession.getSelectedCourseId();
            activity.forumService.discardDraft(courseId, activity.draftId);
            // The runnable is posted only after discardDraft returns without throwing.
            activity.handler.post( new DeleteRunnable(this) );
            return new OperationResult();
        } catch (Exception e) {
            // Any exception is returned as a failed result rather than thrown, so onPostExecute
            // can report it through the activity.
            return new OperationResult(e);
        }
    }
}
