/*
 * Click handler bound to one course. It loads that course into the home activity and then toggles
 * the bottom panel, opening it if closed and closing it if open.
 */
package edu.norlanix.android.classroom.activity;

import android.view.View;

import edu.norlanix.android.classroom.model.Course;

final class HomeCourseClickListener implements View.OnClickListener {

    private HomeActivity activity;

    private Course course;

    public HomeCourseClickListener(HomeActivity activity, Course course) {
        this.activity = activity;
        this.course = course;
    }

    @Override
    public final void onClick(View v) {

        activity.loadCourse(course);
        
        activity.bottomPanel.setOpen(!activity.bottomPanel.isOpen());
    }

}
