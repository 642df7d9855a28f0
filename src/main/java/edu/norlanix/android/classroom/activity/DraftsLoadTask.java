/*
 * Loads one page of drafts for the selected course and merges it into the drafts list.
 * onPreExecute shows a loading dialog on the UI thread, and doInBackground calls the forum service
 * for activity.currentPage and wraps the page or any exception in an OperationResult.
 * onPostExecute then updates totalCount, the adapter and the footer, or reports a warning or an
 * error. The task reads and writes the activity's fields directly, so they must be set before
 * execute is called.
 */
package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.model.SearchResults;

final class DraftsLoadTask extends AsyncTask<Object, Integer, OperationResult> {

    private ProgressDialog progressDialog;

    private DraftsActivity activity;
    
    // Load drafts.
    private OperationResult loadDrafts() {
        OperationResult result;

        try {
            // Any exception here, including one from the session or the service, becomes an error
            // result instead of ending the worker thread.
            String courseId = activity.courseSession.getSelectedCourseId();
            SearchResults results = activity.forumService.getDraftPage(courseId, activity.currentPage);

            result = new OperationResult();
            result.setValue(results);

        } catch (Exception e) {
            result = new OperationResult(e);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
    }

    @Override
    protected OperationResult doInBackground(Object... args) {
        return loadDrafts();
    }
    
    @Override
    protected void onPostExecute(OperationResult result) {
        if (result.isSuccess()) {
            SearchResults results = (SearchResults) result.getValue();
            activity.totalCount = results.getTotalCount();

            if (activity.totalCount > 0) {
                activity.listView.setFooterDividersEnabled(true);
                
                ArrayList draftList = (ArrayList) results.getResults();
                // A null or empty page still lets the footer logic and notifyDataSetChanged run.
                if (draftList != null && draftList.size() > 0) {
                    activity.adapter.addDraftList(draftList);
                }

                // Remove footer  view ... if we have last page
                activity.footerView.setVisibility(View.VISIBLE);
                // Each page holds up to 100 drafts. With currentPage 0 and totalCount 80, 80 <=
                // 100 holds and the footer is removed. With currentPage 1 and totalCount 250, 250
                // <= 200 fails and the footer stays for the next page.
                if (activity.totalCount <= (activity.currentPage + 1) * 100) {
                    activity.listView.removeFooterView(activity.footerView);
                }
                activity.adapter.notifyDataSetChanged();
            
                // An IllegalArgumentException from dismiss is swallowed, so the rest of the result
                // handling still runs.
                if (progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException ex) {
                    }
                }
                
                return;
            
            } else {

                if (progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException ex) {
                    }
                }

                activity.showWarning("Drafts", "No Drafts");
                return;
            }
        } else {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ex) {
                }
            }

            activity.handleCommonError(result.getError());
            return;
        }
    }

    DraftsLoadTask(DraftsActivity draftsactivity) {
        activity = draftsactivity;
    }
}
