/*
 * Loads the course list off the UI thread and applies it to HomeActivity. onPreExecute shows
 * dialog 1 and sets courseRefreshing; doInBackground runs loadCourses, which wraps the service's
 * list or its exception in an OperationResult; onPostExecute, back on the UI thread, picks the
 * course matching selectionState's selected id, falling back to the first course, records its code
 * and id and calls loadCourse. A null or empty list, or a failure, dismisses dialog 1 instead; the
 * settings and class buttons are made clickable again on success and failure alike.
 */
package edu.norlanix.android.classroom.activity;

import android.os.AsyncTask;

import edu.norlanix.android.classroom.model.Course;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.util.AnalyticsTracker;

import java.util.List;

final class CourseListTask
    extends AsyncTask
{

    /**
     * Constructor
     * Create task
     * @param activity
     */
    CourseListTask(HomeActivity activity)
    {
        this.activity = activity;
    }

    /**
     * doInBackground
     * Runs in background
     */
    protected final Object doInBackground(Object params[])
    {
        return loadCourses();
    }

    /**
     * onPostExecute
     * Shows the loaded courses
     */
    protected final void onPostExecute(Object result)
    {
        OperationResult rs = (OperationResult)result;
        if(rs.isSuccess())
        {
            if(rs.getValue() != null)
            {
                activity.courses = (List<Course>) rs.getValue();
                if(activity.courses.size() > 0)
                {
                    boolean courseFound = false;
					// No break: every course whose id equals the selected id is applied, so
					// duplicate ids call loadCourse more than once. Example: courses A (id 7) and
					// B (id 9) with selected id 9 show B; selected id 4 matches nothing and A is
					// used below.
					for(Course c: (List<Course>) activity.courses)
					{
						if(c.getId().equals(activity.selectionState.getSelectedCourseId()))
						{
							activity.courseNameView.setText(c.getCourseCode());
							activity.selectionState.setSelectedCourseCode(c.getCourseCode());
							activity.selectionState.setSelectedCourseId(c.getId());
							// Analytics variables are set and dispatched only for a found
							// selection; the first-course fallback skips them.
							activity.analyticsTracker.setCustomVar(2,
				                    	"course", c.getId(), 2);
							 activity.analyticsTracker.setCustomVar(1,
				                    	"studentType", c.getOrgId(), 1);
		                    AnalyticsTracker.dispatch();
		                    activity.loadCourse(c);
							courseFound = true;
						}
					}
					if(!courseFound){
						activity.courseNameView.setText(
			                        ((Course)activity.courses.get(0)).getCourseCode());
			                activity.selectionState.setSelectedCourseCode(
			                        ((Course)activity.courses.get(0)).getCourseCode());
			                activity.selectionState.setSelectedCourseId(
			                        ((Course)activity.courses.get(0)).getId());
			                activity.loadCourse((Course)activity.courses.get(0));
					}
                    
                } 
                else
                {
                    try
                    {
                        // dismissDialog throws IllegalArgumentException when dialog 1 was never
                        // shown, so the catch lets the empty-list handling continue.
                        activity.dismissDialog(1);
                        activity.removeDialog(1);
                    }
                    catch(IllegalArgumentException iae) { }
                    // With no courses the header falls back to "Home", the home buttons are
                    // updated with both flags false and an alert explains why.
                    activity.courseNameView.setText("Home");
                    activity.selectionState.setSelectedCourseCode("Home");
                    activity.updateHomeButtons(false, false);
                    activity.showAlert("Alert", "You have no active courses");

                }
            } 
            else
            {
                try
                {
                    activity.dismissDialog(1);
                    activity.removeDialog(1);
                }
                catch(IllegalArgumentException iae) { }
            }
            activity.settingsButton.setClickable(true);
            activity.classButton.setClickable(true);
        } 
        else
        {
            try
            {
                activity.dismissDialog(1);
                activity.removeDialog(1);
            }
            catch(IllegalArgumentException iae) { }
            activity.handleCommonError(rs.getError());
            activity.settingsButton.setClickable(true);
            activity.classButton.setClickable(true);
        }
    }

    /**
     * onPreExecute
     * Shows the progress dialog
     */
    protected final void onPreExecute()
    {
        // removeDialog drops any cached dialog 1 so showDialog builds it anew through
        // onCreateDialog.
        activity.removeDialog(1);
        activity.showDialog(1, null);
        activity.courseRefreshing = true;
    }

    /**
     * loadCourses
     * Runs the load
     */
    private OperationResult loadCourses()
    {
        OperationResult result;
        try
        {
            // Runs on the worker thread; any Exception, runtime ones included, becomes a failed
            // result handled in onPostExecute.
            List list = activity.classroomService.getCourses();
            result = new OperationResult();
            result.setValue(list);
        }
        catch(Exception e)
        {
            result = new OperationResult(e);
            String s = (new StringBuilder()).append("Error: ").append(e).toString();
        }
        return result;
    }

    /**
     * HomeActivity
     */
    private HomeActivity activity;

   
}
