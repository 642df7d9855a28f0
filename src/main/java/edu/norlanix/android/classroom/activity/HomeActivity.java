/*
 * Drives the home screen: onCreate binds the views, compares the incoming username with the stored
 * one, and on a user change or a pending forgot-passcode flag clears the stored passcode and turns
 * the five notification settings on before starting a CourseListTask. The courses and forums lists
 * are only read here, and the screen-opening handlers return early while courses (or, for the
 * three forum buttons, forums) is null or empty. The class button toggles a bottom Panel holding
 * one button per course, split into current and previous tables, and the PanelListener callbacks
 * re-enable the buttons that were disabled while it moves. The other buttons record an analytics
 * variable and start a child activity for a result; onActivityResult then sends an expired or
 * logged-out session to the passcode or login screen, or reloads the selected course through
 * LoadCourseTask.
 */
package edu.norlanix.android.classroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.model.BadgeItem;
import edu.norlanix.android.classroom.model.Course;
import edu.norlanix.android.classroom.model.PushNotification;
import edu.norlanix.android.classroom.service.MobileClassroomService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.DateFormatter;
import edu.norlanix.android.classroom.util.EasingInterpolator;
import edu.norlanix.android.classroom.util.EasingType;
import edu.norlanix.android.classroom.util.ForumCache;
import edu.norlanix.android.classroom.util.SessionStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements PanelListener so the bottom course panel can report when it opens or closes; those
 * callbacks are the only place in this class that make the settings and class buttons clickable
 * again.
 */
public class HomeActivity extends MobileClassroomActivity implements PanelListener {

    private static final String TAG = "HomeActivity";

    /**
     * Id answered by onCreateDialog with a progress dialog; any other id is passed to the
     * superclass.
     */
    private static final int ID_DIALOG_LOADING = 1;
    Button settingsButton;
    Button classButton;
    TextView courseNameView;
    Handler handler;
    /**
     * Holds Course objects, as the casts in the loops show; null or empty means the course list is
     * not loaded yet.
     */
    List courses;
    /**
     * Holds BadgeItem entries whose names decide which of the three forum buttons are enabled and
     * which forum id is stored on click.
     */
    List forums;
    /**
     * Keeps the selected course id and code, the selected forum id and label, and the notification
     * switches set after a user change.
     */
    SessionStore selectionState;
    AnalyticsTracker analyticsTracker;
    MobileClassroomService classroomService;
    /**
     * Set in onCreate when the stored username differs from the incoming one or a forgot-passcode
     * flag is pending; cleared only through resetUserChanged.
     */
    boolean userChanged = false;
    /**
     * Set by loadSelectedCourse just before a LoadCourseTask starts; no method in this class sets
     * it back to false.
     */
    boolean courseRefreshing = false;
    private TableLayout currentClassLayout;
    private TableLayout previousClassLayout;
    Panel bottomPanel;
    LinearLayout classSelectionBackground;
    private ProgressDialog loadingDialog;
    /**
     * Starts at 0 and is refreshed from the display metrics each time the class panel is built.
     */
    private float density = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        analyticsTracker = AnalyticsTracker.getInstance();
        // The service comes from a factory that receives this activity as its context.
        classroomService = MobileClassroomServiceFactory.createClassroomService(this);
        selectionState = new SessionStore(this);

        courseNameView = (TextView) findViewById(R.id.home_screen_course_name);
        settingsButton = (Button) findViewById(R.id.home_screen_settings);
        classButton = (Button) findViewById(R.id.home_screen_class_button);
        classSelectionBackground = (LinearLayout) findViewById(R.id.home_class_selection_background);

        TextView mainBtn = (TextView) findViewById(R.id.home_screen_main_icon);
        TextView individualBtn = (TextView) findViewById(R.id.home_screen_individual_icon);
        TextView myTeamBtn = (TextView) findViewById(R.id.home_screen_my_team_icon);
        TextView mySentBtn = (TextView) findViewById(R.id.home_screen_my_sent_icon);
        TextView draftsBtn = (TextView) findViewById(R.id.home_screen_drafts_icon);
        TextView flaggedBtn = (TextView) findViewById(R.id.home_screen_flagged_icon);
        TextView recentBtn = (TextView) findViewById(R.id.home_screen_recent_icon);
        TextView unreadBtn = (TextView) findViewById(R.id.home_screen_unread_icon);
        TextView gradesBtn = (TextView) findViewById(R.id.home_screen_grades_icon);
        currentClassLayout = (TableLayout) findViewById(R.id.home_current_class_layout);
        previousClassLayout = (TableLayout) findViewById(R.id.home_previous_class_layout);

        bottomPanel = (Panel) findViewById(R.id.bottomPanel);
        bottomPanel.setOnPanelListener(this);
        bottomPanel.setInterpolator(new EasingInterpolator(EasingType.OUT));

        settingsButton.setTypeface(boldTypeface);
        classButton.setTypeface(boldTypeface);
        courseNameView.setTypeface(boldTypeface);
        mainBtn.setTypeface(boldTypeface);
        individualBtn.setTypeface(boldTypeface);
        myTeamBtn.setTypeface(boldTypeface);
        mySentBtn.setTypeface(boldTypeface);
        draftsBtn.setTypeface(boldTypeface);
        flaggedBtn.setTypeface(boldTypeface);
        recentBtn.setTypeface(boldTypeface);
        unreadBtn.setTypeface(boldTypeface);
        gradesBtn.setTypeface(boldTypeface);

        // Tapping the dimmed area behind the course panel goes to its own listener.
        classSelectionBackground.setOnClickListener(new HomeToggleClickListener(this));

        handler = new Handler();
        // Without any intent extras, prevUserName and currentUsername both stay empty, so the
        // check below finds no user change.
        String currentUsername = "";

        Bundle extras = getIntent().getExtras();
        String prevUserName = "";
        String isForgotPasscode = "";
        if (extras != null) {
            SharedPreferences settings = getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE);
            prevUserName = settings.getString("username", "");
            isForgotPasscode = settings.getString("forgotPasscode", "No");
            // When the extra is missing, the stored username is used, so the user again counts as
            // unchanged.
            currentUsername = extras.getString("currentUsername");
            if (currentUsername == null) {
                currentUsername = prevUserName;
            }
        }
        // A different user, for example stored "a" against incoming "b", or a forgot-passcode flag
        // of "Yes" turns the passcode off, clears it and resets the flag, then turns every
        // notification type on.
        if ((prevUserName != null && !prevUserName.equals(currentUsername)) || isForgotPasscode.equals("Yes")) {
            userChanged = true;
            SharedPreferences settings = getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = settings.edit();
            ed.putString("passcodeStatus", "Off");
            ed.putString("passcode", "");
            ed.putString("forgotPasscode", "No");
            // commit writes synchronously, so the cleared passcode is already saved when the
            // course list task starts.
            ed.commit();

            selectionState.setNotification("postNewGrades", "ON");
            selectionState.setNotification("postInMyForum", "ON");
            selectionState.setNotification("createsAThread", "ON");
            selectionState.setNotification("postToMyTeam", "ON");
            selectionState.setNotification("respondsToMe", "ON");
        }
        // The course list is fetched in the background on every creation of the activity.
        new CourseListTask(this).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // With courses loaded, the course matching the stored selection id is loaded only when the
        // header shows a different course code; loadSelectedCourse then runs either way, starting
        // a LoadCourseTask for the selected id and setting courseRefreshing.
        if (courses != null && !courses.isEmpty()) {
            for (Course c : (List<Course>) courses) {
                if (c.getId().equals(selectionState.getSelectedCourseId()) &&
                        !c.getCourseCode().equals(courseNameView.getText())) {
                    loadCourse(c);
                    break;
                }
            }
            loadSelectedCourse();
        } else {
            // No courses yet, so the list is fetched instead of a single course.
            new CourseListTask(this).execute();
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page view each time the screen returns to the foreground, not only on first
        // creation.
        AnalyticsTracker.trackPageView("/vpv/Home");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String result = "requestCode>" + requestCode + ":resultCode>" + resultCode + ":data>" + intent;
        // Results that carry no intent are ignored, whatever their request or result code.
        if (intent == null) {
            return;
        }
        // Only RESULT_OK is acted on; a cancelled child leaves the home screen as it is.
        if (resultCode == RESULT_OK) {
            String action = intent.getStringExtra("action");
            result = "action:: " + action;
            SharedPreferences settings = getSharedPreferences("edu.norlanix.android.classroom", Context.MODE_PRIVATE);
            String passcodeStatus = settings.getString("passcodeStatus", "Off");
            // An expired session closes this screen, then opens the passcode screen when the
            // stored passcode status is "On", otherwise the login screen.
            if ("expired".equals(action)) {
                finish();
                if (passcodeStatus.equals("On")) {
                    Intent expiredIntent = new Intent(this, PasscodeActivity.class);
                    expiredIntent.putExtra("callingActivity", "splash");
                    startActivity(expiredIntent);
                    overridePendingTransition(R.anim.login_fadein, R.anim.splash_fadeout);
                } else {
                    Intent expiredIntent = new Intent(this, LoginActivity.class);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    startActivity(expiredIntent);
                }
            } else if ("logout".equals(action)) {
                finish();
                if (passcodeStatus != null && passcodeStatus.equals("On")) {
                    Intent passcodeIntent = new Intent(this, PasscodeActivity.class);
                    passcodeIntent.putExtra("isPasscodeStatus", true);
                    passcodeIntent.putExtra("callingActivity", "Home");
                    startActivity(passcodeIntent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            } else if (requestCode == ClassroomUtils.REQUEST_SETTINGS) {
                loadSelectedCourse();
            } else if (requestCode == ClassroomUtils.REQUEST_FRU) {
                loadSelectedCourse();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With the panel open, back closes it and makes the class button unclickable until
        // onPanelClosed restores it; while the class button is unclickable, back does nothing.
        if (bottomPanel.isOpen()) {
            if (classButton.isClickable()) {
                bottomPanel.setOpen(!bottomPanel.isOpen());
                classButton.setClickable(false);
            }
        } else {
            String appName = getString(R.string.app_name);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // With the panel closed, back asks before exiting; setCancelable(false) means only Yes
            // or No dismisses the dialog.
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new HomeExitClickListener(this))
                    .setNegativeButton("No", new HomeCancelListener(this));
            final AlertDialog alert = builder.create();
            alert.setTitle(appName);
            alert.show();
        }
    }

    @Override
    protected void onStart() {
        // The forum cache backup is deleted on every start, before the superclass start runs.
        ForumCache.deleteBackup(this);
        super.onStart();
    }

    public void classButtonClickHandler(View view) {
        // Both buttons stay disabled until a panel callback re-enables them; the early return
        // below leaves them disabled while the course list is fetched.
        classButton.setClickable(false);
        settingsButton.setClickable(false);

        if (courses == null || courses.isEmpty()) {
            new CourseListTask(this).execute();
            return;
        }

        // converted with the density of the previous call, before it is refreshed below
        int padding = DateFormatter.dpToPx(0, density);
        density = this.getApplicationContext().getResources().getDisplayMetrics().density;

        // The width is integer arithmetic on pixels, for example 1080 * 29 / 100 = 313, so about
        // three buttons fit on a row.
        int widthPercent = 29;
        int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
        int selectedclasses_width = deviceWidth * widthPercent / 100;

        // Both tables are cleared so each opening rebuilds them from the current list.
        currentClassLayout.removeAllViews();
        previousClassLayout.removeAllViews();
        TextView current = (TextView) findViewById(R.id.home_current_heading);
        TextView previous = (TextView) findViewById(R.id.home_previous_heading);
        TableRow currentPhoneRow = new TableRow(this);
        currentPhoneRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        TableRow previousPhoneRow = new TableRow(this);
        previousPhoneRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        classSelectionBackground.setVisibility(View.VISIBLE);
        // The panel is toggled first; rows are built only when it is now open, and closing does
        // nothing more.
        bottomPanel.setOpen(!bottomPanel.isOpen());
        if (bottomPanel.isOpen()) {
            int rowCountCurrent = 0;
            int rowCountPrevious = 0;
            // Courses are sorted by status into the two tables; a status other than "current" or
            // "previous" gets no button.
            for (Course course : (List<Course>) courses) {
                Button button = new Button(this);
                String courseCode = course.getCourseCode();
                button.setText(courseCode);
                button.setTypeface(boldTypeface);
                button.setGravity(Gravity.CENTER);

                button.setPadding(padding, DateFormatter.dpToPx(2, density), padding, padding);

                TableRow.LayoutParams params = new TableRow.LayoutParams(selectedclasses_width, TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(DateFormatter.dpToPx(10, density), DateFormatter.dpToPx(10, density), padding, padding);
                button.setLayoutParams(params);
                button.setOnClickListener(new HomeCourseClickListener(this, course));

                if (course.getStatus().equals("current")) {
                    // A row is added to the table each time the count is a multiple of 3, and a
                    // new row is started. At count 0 this adds the still-empty first row, so 7
                    // current courses give rows of 0, 3 and 3 buttons, with the last button added
                    // after the loop.
                    if ((rowCountCurrent) % 3 == 0) {
                        currentClassLayout.addView(currentPhoneRow);
                        currentPhoneRow = new TableRow(this);
                    }
                    // The course whose code matches the stored selection gets the selected
                    // background.
                    if (course.getCourseCode().equals(selectionState.getSelectedCourseCode())) {
                        button.setBackgroundResource(R.drawable.current_selected_class_botton_bg);
                    } else {
                        button.setBackgroundResource(R.drawable.current_class_botton_bg);
                    }
                    button.setTextColor(getResources().getColor(R.color.black_default));
                    currentPhoneRow.addView(button);
                    rowCountCurrent++;
                } else if (course.getStatus().equals("previous")) {
                    if ((rowCountPrevious) % 3 == 0) {
                        previousClassLayout.addView(previousPhoneRow);
                        previousPhoneRow = new TableRow(this);

                    }
                    if (course.getCourseCode().equals(selectionState.getSelectedCourseCode())) {
                        button.setBackgroundResource(R.drawable.previous_selected_class_botton_bg);
                    } else {
                        button.setBackgroundResource(R.drawable.previous_class_botton_bg);
                    }
                    button.setTextColor(getResources().getColor(R.color.white));
                    previousPhoneRow.addView(button);
                    rowCountPrevious++;
                }

            }
            // Adds the last, possibly partly filled, row, which the loop does not add.
            currentClassLayout.addView(currentPhoneRow);
            previousClassLayout.addView(previousPhoneRow);
            // A heading and its table are hidden when no course of that status exists.
            if (rowCountCurrent == 0) {
                current.setVisibility(View.GONE);
                currentClassLayout.setVisibility(View.GONE);
            } else {
                current.setVisibility(View.VISIBLE);
                currentClassLayout.setVisibility(View.VISIBLE);
            }
            if (rowCountPrevious == 0) {
                previous.setVisibility(View.GONE);
                previousClassLayout.setVisibility(View.GONE);
            } else {
                previous.setVisibility(View.VISIBLE);
                previousClassLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void settingsButtonClickHandler(View view) {
        // Records the screen choice in custom variable slot 3, as every button handler here does.
        analyticsTracker.setCustomVar(3, "view", "Settings", 3);

        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("selectedClass", selectionState.getSelectedCourseCode());
        // The current course code goes along, and a RESULT_OK from settings reloads the selected
        // course.
        startActivityForResult(intent, ClassroomUtils.REQUEST_SETTINGS);

    }

    public void mainButtonClickHandler(View view) {
        analyticsTracker.setCustomVar(3, "view", "Forum", 3);

        // Looks for the first forum named "main", ignoring case, stores its id as a string and the
        // label "Main", then opens the thread list; when no forum matches, nothing starts.
        if (forums == null || forums.isEmpty()) {
            return;
        }
        boolean sucess = false;
        for (int i = 0; i < forums.size(); i++) {
            if ("main".equalsIgnoreCase(((BadgeItem) forums.get(i)).getName())) {
                selectionState.setSelectedForumId(String.valueOf((((BadgeItem) forums.get(i)).getId())));
                selectionState.setSelectedForum("Main");
                sucess = true;
                break;
            }
        }
        if (sucess) {
            Intent intent = new Intent(this, ForumThreadActivity.class);
            startActivityForResult(intent, ClassroomUtils.REQUEST_FORUMS);
        }
    }

    public void individualButtonClickHandler(View view) {
        // Same flow as the main button, matching "Individual" and storing the label "Individual".
        analyticsTracker.setCustomVar(3, "view", "Forum", 3);

        if (forums == null || forums.isEmpty()) {
            return;
        }
        boolean sucess = false;
        for (int i = 0; i < forums.size(); i++) {
            if ("Individual".equalsIgnoreCase(((BadgeItem) forums.get(i)).getName())) {
                selectionState.setSelectedForumId(String.valueOf((((BadgeItem) forums.get(i)).getId())));
                selectionState.setSelectedForum("Individual");
                sucess = true;
                break;
            }
        }
        if (sucess) {
            Intent intent = new Intent(this, ForumThreadActivity.class);
            startActivityForResult(intent, ClassroomUtils.REQUEST_FORUMS);
        }
    }

    public void myTeamButtonClickHandler(View view) {
        // Same flow as the main button, matching "My Learning Team" but storing the shorter label
        // "MyTeam".
        analyticsTracker.setCustomVar(3, "view", "Forum", 3);

        if (forums == null || forums.isEmpty()) {
            return;
        }
        boolean sucess = false;
        for (int i = 0; i < forums.size(); i++) {
            if ("My Learning Team".equalsIgnoreCase(((BadgeItem) forums.get(i)).getName())) {
                selectionState.setSelectedForumId(String.valueOf((((BadgeItem) forums.get(i)).getId())));
                selectionState.setSelectedForum("MyTeam");
                sucess = true;
                break;
            }
        }
        if (sucess) {
            Intent intent = new Intent(this, ForumThreadActivity.class);
            startActivityForResult(intent, ClassroomUtils.REQUEST_FORUMS);
        }
    }

    public void gradeButtonClickHandler(View view) {
        analyticsTracker.setCustomVar(3, "view", "Grades", 3);
        if (courses == null || courses.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, GradesActivity.class);
        // Grades are requested for the stored selected course id, not for a course chosen on this
        // screen.
        intent.putExtra("courseid", selectionState.getSelectedCourseId());
        startActivityForResult(intent, ClassroomUtils.REQUEST_GRADES);
    }

    public void mySentButtonClickHandler(View view) {
        analyticsTracker.setCustomVar(3, "view", "My Sent", 3);
        if (courses == null || courses.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, MySentActivity.class);
        intent.putExtra("courseid", selectionState.getSelectedCourseId());
        // The forum list goes to the child screen wrapped in a HashMap under "forumList", sent as
        // the "forum" extra; the flagged, recent and unread screens get it the same way.
        HashMap map = new HashMap();
        map.put("forumList", forums);
        intent.putExtra("forum", map);
        startActivityForResult(intent, ClassroomUtils.REQUEST_MY_SENT);
    }

    public void draftsButtonClickHandler(View view) {
        analyticsTracker.setCustomVar(3, "view", "Drafts", 3);
        if (courses == null || courses.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, DraftsActivity.class);
        startActivityForResult(intent, ClassroomUtils.REQUEST_DRAFTS);
    }

    public void onClickFlaggedButton(View view) {
        analyticsTracker.setCustomVar(3, "view", "Flagged", 3);
        if (courses == null || courses.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, FRUActivity.class);
        HashMap map = new HashMap();
        map.put("forumList", forums);
        intent.putExtra("forum", map);
        intent.putExtra("screenName", "Flagged");
        // Flagged, recent and unread share request code REQUEST_FRU, so returning from any of them
        // refreshes the selected course.
        startActivityForResult(intent, ClassroomUtils.REQUEST_FRU);

    }

    public void onClickRecentButton(View view) {
        // The recent and unread handlers repeat the flagged flow and differ only in the analytics
        // label and the screenName extra.
        analyticsTracker.setCustomVar(3, "view", "Recent", 3);
        if (courses == null || courses.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, FRUActivity.class);
        HashMap map = new HashMap();
        map.put("forumList", forums);
        intent.putExtra("forum", map);
        intent.putExtra("screenName", "Recent");
        startActivityForResult(intent, ClassroomUtils.REQUEST_FRU);
    }

    public void onClickUnreadButton(View view) {
        analyticsTracker.setCustomVar(3, "view", "Unread", 3);
        if (courses == null || courses.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, FRUActivity.class);
        HashMap map = new HashMap();
        map.put("forumList", forums);
        intent.putExtra("forum", map);
        intent.putExtra("screenName", "Unread");
        startActivityForResult(intent, ClassroomUtils.REQUEST_FRU);
    }

    void loadCourse(Course course) {
        // Unlike loadSelectedCourse, this starts the task without setting courseRefreshing.
        new LoadCourseTask(this, course).execute(course.getId());
    }

    /**
     * The passcode offer after a user change is made only once.
     */
    void resetUserChanged() {
        userChanged = false;
    }

    /**
     * Reloads the first course whose id matches the stored selection; a null list or no match
     * starts no task.
     */
    private void loadSelectedCourse() {
        if (courses != null) {
            for (Iterator<Course> i = courses.iterator(); i.hasNext(); ) {
                Course course = i.next();
                if (course.getId().equals(selectionState.getSelectedCourseId())) {
                    courseRefreshing = true;
                    new LoadCourseTask(this, course).execute(course.getId());
                    break;
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle extras) {
        // A new progress dialog is built each time this id is requested, and the field keeps the
        // latest one.
        if (id == ID_DIALOG_LOADING) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setTitle("");
            loadingDialog.setMessage("Loading...");
            loadingDialog.setIndeterminate(true);
            // Disable the back cancel key
            loadingDialog.setCancelable(false);
            // Key events on the dialog go to a separate listener, since the dialog itself cannot
            // be cancelled.
            loadingDialog.setOnKeyListener(new HomeSearchKeyListener(this));

            return loadingDialog;
        } else {
            // Unknown ids go to the one-argument superclass method, so the extras bundle is
            // dropped.
            return super.onCreateDialog(id);
        }
    }

    void updateHomeButtons(boolean forumsAvailable, boolean otherButtonsClickable) {
        TextView mainIcon = (TextView) findViewById(R.id.home_screen_main_icon);
        TextView individualIcon = (TextView) findViewById(R.id.home_screen_individual_icon);
        TextView myTeamIcon = (TextView) findViewById(R.id.home_screen_my_team_icon);
        TextView mySentIcon = (TextView) findViewById(R.id.home_screen_my_sent_icon);
        TextView draftsIcon = (TextView) findViewById(R.id.home_screen_drafts_icon);
        TextView flaggedIcon = (TextView) findViewById(R.id.home_screen_flagged_icon);
        TextView recentIcon = (TextView) findViewById(R.id.home_screen_recent_icon);
        TextView unreadIcon = (TextView) findViewById(R.id.home_screen_unread_icon);
        TextView gradesIcon = (TextView) findViewById(R.id.home_screen_grades_icon);
        Button mainButton = (Button) findViewById(R.id.home_page_main);
        Button individualButton = (Button) findViewById(R.id.home_page_individual);
        Button myTeamButton = (Button) findViewById(R.id.home_page_my_team);
        Button mySentButton = (Button) findViewById(R.id.home_page_my_sent);
        Button draftsButton = (Button) findViewById(R.id.home_page_drafts);
        Button flaggedButton = (Button) findViewById(R.id.home_page_flagged);
        Button recentButton = (Button) findViewById(R.id.home_page_recent);
        Button unreadButton = (Button) findViewById(R.id.home_page_unread);
        Button gradesButton = (Button) findViewById(R.id.home_page_grades);
        // With forumsAvailable true, forums is read without a null check, so the caller must have
        // set it.
        if (forumsAvailable) {
            // disable the forum buttons, then enable those present in the forum list
            mainButton.setClickable(false);
            individualButton.setClickable(false);
            myTeamButton.setClickable(false);
            mainButton.setBackgroundResource(R.drawable.main_disabled);
            individualButton.setBackgroundResource(R.drawable.individual_disabled);
            myTeamButton.setBackgroundResource(R.drawable.myteam_disabled);
            mainIcon.setTextColor(getResources().getColor(R.color.text_disabled));
            individualIcon.setTextColor(getResources().getColor(R.color.text_disabled));
            myTeamIcon.setTextColor(getResources().getColor(R.color.text_disabled));
            for (int i = 0; i < forums.size(); i++) {
                if ("main".equalsIgnoreCase(((BadgeItem) forums.get(i)).getName())) {
                    mainButton.setClickable(true);
                    mainIcon.setTextColor(getResources().getColor(R.color.black_default));
                    mainButton.setBackgroundResource(R.drawable.mainthread_button);
                } else if ("Individual".equalsIgnoreCase(((BadgeItem) forums.get(i)).getName())) {
                    individualButton.setClickable(true);
                    individualIcon.setTextColor(getResources().getColor(R.color.black_default));
                    individualButton.setBackgroundResource(R.drawable.individualthread_button);
                } else if ("My Learning Team".equalsIgnoreCase(((BadgeItem) forums.get(i)).getName())) {
                    myTeamButton.setClickable(true);
                    myTeamIcon.setTextColor(getResources().getColor(R.color.black_default));
                    myTeamButton.setBackgroundResource(R.drawable.myteamthread_button);
                }
            }
        } else {
            // With no forums, the three forum buttons look enabled but are not clickable.
            mainIcon.setTextColor(getResources().getColor(R.color.black_default));
            individualIcon.setTextColor(getResources().getColor(R.color.black_default));
            myTeamIcon.setTextColor(getResources().getColor(R.color.black_default));
            myTeamButton.setBackgroundResource(R.drawable.myteamthread_button);
            individualButton.setBackgroundResource(R.drawable.individualthread_button);
            mainButton.setBackgroundResource(R.drawable.mainthread_button);
            mainButton.setClickable(false);
            individualButton.setClickable(false);
            myTeamButton.setClickable(false);
        }
        // The six non-forum buttons always get their normal look; only their clickability follows
        // the second argument.
        mySentButton.setClickable(otherButtonsClickable);
        draftsButton.setClickable(otherButtonsClickable);
        flaggedButton.setClickable(otherButtonsClickable);
        recentButton.setClickable(otherButtonsClickable);
        unreadButton.setClickable(otherButtonsClickable);
        gradesButton.setClickable(otherButtonsClickable);
        mySentButton.setBackgroundResource(R.drawable.mysentlthread_button);
        draftsButton.setBackgroundResource(R.drawable.draft_button);
        flaggedButton.setBackgroundResource(R.drawable.flaged_button);
        recentButton.setBackgroundResource(R.drawable.recent_button);
        unreadButton.setBackgroundResource(R.drawable.msg_button);
        gradesButton.setBackgroundResource(R.drawable.grade_button);
        mySentIcon.setTextColor(getResources().getColor(R.color.black_default));
        draftsIcon.setTextColor(getResources().getColor(R.color.black_default));
        flaggedIcon.setTextColor(getResources().getColor(R.color.black_default));
        recentIcon.setTextColor(getResources().getColor(R.color.black_default));
        unreadIcon.setTextColor(getResources().getColor(R.color.black_default));
        gradesIcon.setTextColor(getResources().getColor(R.color.black_default));
    }

    void showGradeNotificationAlert() {
        // Reads the push source and the notification object from the intent that started or last
        // reached this activity.
        Bundle extras = getIntent().getExtras();
        String navigator = "";
        PushNotification notificationResponse;
        if (extras != null) {
            if (extras.containsKey("from")) {
                navigator = extras.getString("from");
            }
            if (extras.containsKey("notificationResponse")) {
                notificationResponse = (PushNotification) getIntent()
                        .getSerializableExtra("notificationResponse");
            } else {
                notificationResponse = null;
            }
            String navigatorMessage = "navigator: " + navigator;
            String responseMessage = "notificationResponse: " + notificationResponse;
        } else {
            notificationResponse = null;
        }
        // The alert is shown only for a source of "c2dmGrades", ignoring case, that has a
        // notification; removing both extras first means a second call on the same intent shows
        // nothing.
        if (navigator.equalsIgnoreCase("c2dmGrades") && notificationResponse != null) {
            getIntent().removeExtra("from");
            getIntent().removeExtra("notificationResponse");
            showGradeAlert(getString(R.string.app_name), notificationResponse.getAlertBody());
        }
    }

    @Override
    public final void onPanelClosed(Panel panel) {
        // The dimmed background is hidden first; the buttons are re-enabled only if the panel
        // really reports itself closed.
        classSelectionBackground.setVisibility(View.GONE);
        if (!panel.isOpen()) {
            settingsButton.setClickable(true);
            classSelectionBackground.setClickable(true);
            classButton.setClickable(true);
        }
    }

    @Override
    public final void onPanelOpened(Panel panel) {
        classSelectionBackground.setVisibility(View.VISIBLE);
        // Once open, only the class button becomes clickable again so it can close the panel;
        // settings stays disabled until the panel closes.
        if (panel.isOpen()) {
            classButton.setClickable(true);
        }
    }

}
