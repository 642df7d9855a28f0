/*
 * Opens the detail page of a tapped grade: it flips the grade flipper forward to its second child,
 * records a page view, shows the back button and retitles the screen, then fills the detail views
 * from the grade record at the tapped position.
 */
package edu.norlanix.android.classroom.activity;

import android.view.View;
import android.widget.AdapterView;

import edu.norlanix.android.classroom.model.GradeRecord;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.AnimationFactory;

final class GradeItemClickListener
  implements AdapterView.OnItemClickListener
{
  private GradesActivity activity;

  GradeItemClickListener(GradesActivity gradesActivity)
  {
    this.activity = gradesActivity;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.gradeFlipper.setInAnimation(AnimationFactory.forwardIn());
    this.activity.gradeFlipper.setOutAnimation(AnimationFactory.forwardOut());
    // Child index 1 is the detail page; the forward animations are set just before the switch so
    // this change uses them.
    this.activity.gradeFlipper.setDisplayedChild(1);
    AnalyticsTracker.trackPageView("/vpv/GradeDetail");
    this.activity.backToGradeButton.setVisibility(View.VISIBLE);
    this.activity.titleView.setText("Comments");
    this.activity.prepareDetailView();
    // position indexes activity.grades directly, so that list has to match the rows the adapter
    // shows.
    this.activity.assignmentTitleView.setText(((GradeRecord)this.activity.grades.get(position)).getAssignmentTitle());
    // Trailing spaces pad the label, e.g. week 3 gives "Week 3    ".
    this.activity.weekView.setText(new StringBuilder("Week ").append(((GradeRecord)this.activity.grades.get(position)).getWeekno()).append("    ").toString());
    this.activity.dateView.setText(((GradeRecord)this.activity.grades.get(position)).getDate());
    // Shown as score over possible score, e.g. 8 and 10 give "8/10".
    this.activity.scoreView.setText(new StringBuilder().append(((GradeRecord)this.activity.grades.get(position)).getScore()).append("/").append(((GradeRecord)this.activity.grades.get(position)).getPossiblescore()).toString());
    // The literal text "null" counts as no note and clears the view; any other text is shown as
    // is.
    if (!((GradeRecord)this.activity.grades.get(position)).getNote().equals("null"))
    {
      this.activity.notesView.setText(((GradeRecord)this.activity.grades.get(position)).getNote());
      return;
    }
    this.activity.notesView.setText("");
  }
}
