/*
 * Shows one course's grades in a ViewFlipper, with the list on child 0 and a single grade's
 * details on another child. onCreate reads the course id from the intent and starts
 * GradesLoadTask, and updateGradeList binds whatever the grades field holds to a new GradeAdapter.
 * Item clicks go through GradeItemClickListener. prepareDetailView clears showingGradeList, so the
 * back key returns to the list rather than leaving the screen.
 */
package edu.norlanix.android.classroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import edu.norlanix.android.classroom.adapter.GradeAdapter;
import edu.norlanix.android.classroom.model.GradeRecord;
import edu.norlanix.android.classroom.service.MobileClassroomService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.AnimationFactory;

import java.util.List;

public class GradesActivity extends MobileClassroomActivity {

    private static final String TAG = "GradesActivity";

    TextView titleView;
    TextView assignmentTitleView;
    TextView weekView;
    TextView dateView;
    TextView scoreView;
    TextView notesView;

    ViewFlipper gradeFlipper;
    ListView gradeListView;
    /**
     * Decides what the back key does: leave the screen while true, or flip back to the list while
     * false.
     */
    boolean showingGradeList;

    Button backToGradeButton;

    /**
     * Raw list handed as it is to GradeAdapter in updateGradeList.
     */
    List grades;
    MobileClassroomService service;
    String courseId;

    GradeRecord gradeRecord;
    private AnalyticsTracker analyticsTracker;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grademain);

        analyticsTracker = AnalyticsTracker.getInstance();
        
        gradeFlipper = (ViewFlipper) this.findViewById(R.id.gradeViewFlipper);

        assignmentTitleView = (TextView) this.findViewById(R.id.gradesViewAssignmentTitleTextView);
        assignmentTitleView.setTypeface(boldTypeface);

        weekView = (TextView) this.findViewById(R.id.gradesViewWeekTextView);
        weekView.setTypeface(regularTypeface);

        dateView = (TextView) this.findViewById(R.id.gradesViewDateTextView);
        dateView.setTypeface(regularTypeface);

        scoreView = (TextView) this.findViewById(R.id.gradesViewScoreTextView);
        scoreView.setTypeface(boldTypeface);

        notesView = (TextView) this.findViewById(R.id.gradesViewNotesTextView);
        notesView.setTypeface(regularTypeface);

        backToGradeButton = (Button) this.findViewById(R.id.backToGradeButton);
        titleView = (TextView) this.findViewById(R.id.gradesTitleTextview);

        backToGradeButton.setTypeface(boldTypeface);
        titleView.setTypeface(boldTypeface);

        final Bundle bundle = getIntent().getExtras();
        // The course id is read before the load task starts below.
        courseId = bundle.getString("courseid");

        service = MobileClassroomServiceFactory.createClassroomService(this);

        gradeListView = (ListView) findViewById(R.id.gradeListView);
        // Single choice mode lets the list keep one grade row selected.
        gradeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        gradeListView.setOnItemClickListener(new GradeItemClickListener(this));

        // The screen starts on the list, so the first back press leaves it.
        showingGradeList = true;

        new GradesLoadTask(this).execute();
        
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("/vpv/MyGrades");
    }
    
    @Override
    public void onStop(){
        super.onStop();
        AnalyticsTracker.stop();
    }
    
    @Override
    public void onBackPressed() {
        if(this.showingGradeList) {
            super.onBackPressed();
        } else {
            // From a grade detail, back returns to the list instead of closing the screen.
            this.backToGradeButtonClickHandler(null);
        }
    }

    public void backToHomeButtonClickHandler(final View view) {
        this.backButtonClickHandler(view);    
    }

    public void backToGradeButtonClickHandler(final View view) {
        // Hides the back-to-grades button, sets the backward animations, then shows child 0 and
        // records the list page view again.
        backToGradeButton.setVisibility(View.GONE);
        this.gradeFlipper.setInAnimation(AnimationFactory.backIn());
        this.gradeFlipper.setOutAnimation(AnimationFactory.backOut());
        this.titleView.setText("Grades");
        showingGradeList = true;
        gradeFlipper.setDisplayedChild(0);
        
        AnalyticsTracker.trackPageView("/vpv/MyGrades");
    }

    public void backButtonClickHandler(final View view) {
        // Calls the superclass directly, bypassing this class's onBackPressed, so the screen
        // closes even while a detail is showing.
        super.onBackPressed();
    }

    // Marks that a grade detail is about to show, so back returns to the list.
    void prepareDetailView() {
        showingGradeList = false;
    }

    // Binds the loaded grades to the list view.
    static void updateGradeList(final GradesActivity activity) {
        // Builds a new adapter on each call, so the list shows the current contents of
        // activity.grades.
        final GradeAdapter adapter = new GradeAdapter(activity, activity.grades);
        activity.gradeListView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {

        if (resultCode == RESULT_OK) {
            final String action = data.getStringExtra("action");
            // Only a logout result is passed up, which closes this screen; other actions are
            // ignored.
            if (action.equals("logout")) {
                final Intent retData = new Intent();
                retData.putExtra("action", "logout");
                setResult(RESULT_OK, retData);
                finish();
            }
        }
    }
}
