/*
 * Screen for writing a forum post: a new thread, a reply to a parent post, or a saved draft,
 * chosen in onCreate from the extras of the launching intent. For a reply it shows the parent's
 * subject, author, date and body above the editor, and fetches the body with LoadPostTask when the
 * intent has none. Save and post start SaveDraftTask and PostSubmitTask, and delete asks for
 * confirmation first. The fields savedSubject, savedBody and saved hold the last saved text, so
 * confirmExit can tell whether leaving needs a dialog. returnToThread hands action, position and
 * title back to the caller as RESULT_OK.
 */
package edu.norlanix.android.classroom.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Date;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.service.ForumService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.task.LoadPostTask;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.DateFormatter;
import edu.norlanix.android.classroom.util.SessionStore;

public class NewPostActivity extends MobileClassroomActivity {

    private static final String TAG = "NewPostActivity";
    EditText subjectEdit;
    EditText bodyEdit;
    TextView wordCounter;
    LinearLayout threadDetailsView;
    RelativeLayout plusMinusLayout;
    /**
     * Read from the "position" extra (default 0) and passed back unchanged in the result intent,
     * so the caller can find the thread it opened.
     */
    int threadPosition;
    ScrollView scrollView;
    Button saveButton;
    Button postButton;
    Button deleteButton;
    RelativeLayout rootLayout;
    /**
     * Set to true only by saveButtonClickHandler after validation passes. Together with
     * savedSubject and savedBody it picks the first branch of confirmExit.
     */
    Boolean saved = false;
    String savedSubject;
    String savedBody;
    ToggleButton plusMinusButton;
    private TextView subjectView;
    private TextView authorView;
    private TextView dateView;
    private TextView bodyView;
    private ImageView instructorImage;
    /**
     * A value above 0 marks a reply. The extra defaults to 0, so a missing or non-positive id is
     * handled as a new thread.
     */
    long parentPostId;
    long threadId;
    long draftId;
    /**
     * Boxed and assigned in onCreate; onResume unboxes it and relies on onCreate having run first.
     */
    Boolean isDraft;
    ForumService forumService;
    private AnalyticsTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_thread);

        tracker = AnalyticsTracker.getInstance();
        forumService = MobileClassroomServiceFactory.createForumService(this);
        courseSession = new SessionStore(this);
        handler = new Handler();
        saveButton = (Button) findViewById(R.id.new_thread_save);
        postButton = (Button) findViewById(R.id.new_thread_post);
        deleteButton = (Button) findViewById(R.id.delete_draft);
        rootLayout = (RelativeLayout) findViewById(R.id.new_thread_relative_layout);
        subjectEdit = (EditText) findViewById(R.id.new_thread_subject);
        bodyEdit = (EditText) findViewById(R.id.new_thread_body);
        wordCounter = (TextView) findViewById(R.id.new_thread_word_counter);
        subjectEdit.setTypeface(regularTypeface);
        bodyEdit.setTypeface(regularTypeface);
        threadDetailsView = (LinearLayout) findViewById(R.id.thread_details_view);
        scrollView = (ScrollView) findViewById(R.id.new_thread_scrollView);
        plusMinusLayout = (RelativeLayout) findViewById(R.id.layout_plus_minus);

        subjectView = (TextView) findViewById(R.id.new_thread_subject_view);
        authorView = (TextView) findViewById(R.id.new_thread_author_view);
        dateView = (TextView) findViewById(R.id.new_thread_date_view);
        bodyView = (TextView) findViewById(R.id.new_thread_body_view);
        instructorImage = (ImageView) findViewById(R.id.new_thread_parent_instructor);

        subjectView.setTypeface(boldTypeface);
        authorView.setTypeface(regularTypeface);
        dateView.setTypeface(regularTypeface);
        bodyView.setTypeface(regularTypeface);

        parentPostId = getIntent().getLongExtra("parentPostId", 0);

        threadId = getIntent().getLongExtra("threadId", 0);
        draftId = getIntent().getLongExtra("draftId", 0);
        threadPosition = getIntent().getIntExtra("position", 0);
        isDraft = getIntent().getBooleanExtra("isDraft", false);

        plusMinusButton = (ToggleButton) findViewById(R.id.plus_minus_button);


        // Three cases. With parentPostId > 0 and no draft, this is a reply and the parent panel
        // and toggle are shown. With parentPostId > 0 and a draft, the draft is loaded and the
        // panel hidden. Otherwise it is a new thread, a draft is loaded only if isDraft, and the
        // panel is hidden.
        if (parentPostId > 0) {
            if (!isDraft) {
                plusMinusButton.setOnClickListener(plusMinusListener);
                String subject = getIntent().getStringExtra("subject");
                String body = getIntent().getStringExtra("body");
                String author = getIntent().getStringExtra("author");
                String postDate = getIntent().getStringExtra("postDate");
                Boolean instructor = getIntent().getBooleanExtra("instructor", false);

                // The raw date is parsed with a 12-hour pattern plus an am/pm marker, then
                // formatted again through the application context for display.
                Date parsedDate = DateFormatter.parseDate(postDate, "MM/dd/yyyy hh:mm:ss aaa");
                postDate = DateFormatter.formatDate(parsedDate, getApplicationContext());

                // The prefix is added once and the check is case-sensitive. "Hello" becomes
                // "Re:Hello", "Re:Hello" is kept as is, and "RE:Hello" becomes "Re:RE:Hello".
                if (subject.startsWith("Re:")) {
                    subjectEdit.setText(subject);
                } else {
                    subjectEdit.setText("Re:" + subject);
                }
                bodyEdit.requestFocus();

                // The parent panel shows the subject as received, without the added prefix.
                subjectView.setText(subject);
                authorView.setText(author);
                dateView.setText(postDate);
                if (instructor) {
                    instructorImage.setVisibility(View.VISIBLE);
                } else {
                    instructorImage.setVisibility(View.INVISIBLE);
                }

                // A missing or empty body clears the panel and asks the service for the post by
                // selected course id and parent id. The panel stays blank until showBody runs
                // after setPost.
                if (body == null || body.equalsIgnoreCase("")) {
                    bodyView.setText("");
                    LoadPostTask task = new LoadPostTask(this, courseSession
                            .getSelectedCourseId(), forumService, parentPostId, "NewPostActivity", this);
                    task.execute();
                } else {
                    bodyView.setText(body);
                }
            } else {
                loadDraft();
                threadDetailsView.setVisibility(View.GONE);
                plusMinusLayout.setVisibility(View.GONE);
            }
        } else {
            if (isDraft) {
                loadDraft();
            }
            threadDetailsView.setVisibility(View.GONE);
            plusMinusLayout.setVisibility(View.GONE);
        }

        // The setText calls above run before these watchers are attached, so the watchers do not
        // fire for that prefilled text.
        bodyEdit.addTextChangedListener(bodyWatcher);
        subjectEdit.addTextChangedListener(subjectWatcher);

        saveButton.setTypeface(boldTypeface);
        postButton.setTypeface(boldTypeface);
        deleteButton.setTypeface(boldTypeface);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard when the screen opens, so the body field that got focus for a
        // reply can be typed into at once.
        imm.toggleSoftInput(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen logs the page view again, and for
        // non-drafts the "started" event as well.
        if (isDraft) {
            AnalyticsTracker.trackPageView("/vpv/DraftDetail");
        } else {
            AnalyticsTracker.trackPageView("/vpv/Post");
            AnalyticsTracker.trackEvent("Post", "started", null, -1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * These field initializers run at construction, before onCreate, so each helper receives the
     * activity before any view exists.
     */
    private TextWatcher bodyWatcher = new WordCountWatcher(this);

    private TextWatcher subjectWatcher = new ScrollToTopWatcher(this);

    private View.OnClickListener plusMinusListener = new ThreadDetailsToggleListener(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The keyboard is shown again for the subject field after a rotation.
        imm.showSoftInput(subjectEdit, InputMethodManager.SHOW_FORCED);

    }

    /**
     * The draft subject goes straight into the editor and into savedSubject, which confirmExit
     * compares against. The body is left to NewPostLoadTask, and savedBody is not set here.
     */
    private void loadDraft() {
        savedSubject = getIntent().getStringExtra("subject");

        deleteButton.setVisibility(View.VISIBLE);
        subjectEdit.setText(savedSubject);

        NewPostLoadTask task = new NewPostLoadTask(this);
        task.execute();
    }

    @Override
    public void onBackPressed() {
        // The system back key and the on-screen back button both go through confirmExit with the
        // current text.
        confirmExit(subjectEdit.getText().toString(), bodyEdit.getText().toString());
    }

    public void backButtonClickHandler(View view) {
        confirmExit(subjectEdit.getText().toString(), bodyEdit.getText().toString());
    }

    // Leaves without asking when nothing changed or a field is empty; otherwise offers to keep the text as a draft.
    private void confirmExit(String subject, String body) {
        // First branch: text saved on this screen and left unchanged, so it returns "back" with no
        // dialog. Second branch: a baseline exists but saved is false, so it only hides the
        // keyboard and finishes without setting a result.
        if (saved && savedSubject != null && savedBody != null && savedBody.equals(body) && savedSubject.equals(subject)) {
            returnToThread("back", threadPosition, savedSubject);
        } else if (savedSubject != null && savedBody != null && savedBody.equals(body) && savedSubject.equals(subject)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);

            finish();
        } else {
            // Whitespace-only counts as empty. With subject "Hi" and body "  ", this returns with
            // no dialog even though the subject was typed, passing savedSubject, which may be
            // null.
            if (subject.trim().equals("") || body.trim().equals("")) {
                returnToThread("back", threadPosition, savedSubject);
            } else {
                // For a draft the dialog offers Save, Delete and Discard. For a new post it asks
                // Yes or No about keeping a draft. Neither dialog can be cancelled, so one of its
                // buttons must be chosen.
                if (isDraft) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Do you want to save/delete/discard draft?")
                            .setCancelable(false)
                            .setPositiveButton("Save", new SaveDraftListener(this))
                                    .setNeutralButton("Delete", new DeleteDraftListener(this))
                                    .setNegativeButton("Discard", new BackDismissListener(this));

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Do you want to save post as a draft?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new ConfirmSaveDraftListener(this))
                            .setNegativeButton("No", new BackConfirmListener(this));

                    AlertDialog alert = builder.create();
                    alert.setTitle("Warning");
                    alert.show();
                }
            }
        }
    }

    /**
     * Hides the keyboard before finishing, then returns action, position and title to the calling
     * activity.
     */
    final void returnToThread(String action,
                                      int position,
                                      String title) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);

        String logMessage = "backToThread View Action performed: " + action;
        Intent intent = new Intent();
        intent.putExtra("action", action);
        intent.putExtra("position", position);
        intent.putExtra("title", title);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Disables post and delete so another action cannot start during the save. The snapshot is
     * taken when execute is called, not when the task ends, so a later back with the same text
     * takes the first branch of confirmExit.
     */
    public void saveButtonClickHandler(View view) {
        if (validateInput()) {
            postButton.setClickable(false);
            deleteButton.setClickable(false);

            SaveDraftTask task = new SaveDraftTask(this);
            task.execute();

            savedBody = bodyEdit.getText().toString();
            savedSubject = subjectEdit.getText().toString();
            saved = true;
        }
    }

    /**
     * Save and post are disabled before the dialog so they cannot run while a delete is pending.
     */
    public void deleteButtonClickHandler(View view) {
        saveButton.setClickable(false);
        postButton.setClickable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete Draft?")
                .setCancelable(false)
                .setPositiveButton("Yes", new ConfirmDeleteDraftListener(this))
                .setNegativeButton("No", new ResetClickableListener(this));

        AlertDialog alert = builder.create();
        alert.setTitle("Warning");
        alert.show();
    }

    /**
     * Disables save and delete while the post is submitted, then hides the keyboard using the
     * window token of the details view.
     */
    public void submitPostClickHandler(View view) {
        if (validateInput()) {
            saveButton.setClickable(false);
            deleteButton.setClickable(false);

            PostSubmitTask task = new PostSubmitTask(this);
            task.execute();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(threadDetailsView.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when both fields contain a non-whitespace character, and the warning says
     * which field is missing. With subject " " and body "x", it shows "Please enter thread title"
     * and returns false.
     */
    private boolean validateInput() {
        String subject = subjectEdit.getText().toString();
        String body = bodyEdit.getText().toString();
        String.format("subject %s, and body %s", subject, body);

        if (((subject == null) || subject.trim().equals(""))
                && ((body == null) || body.trim().equals(""))) {

            showWarning("Forum", "Please enter thread title and body");

            return false;
        } else if ((subject == null) || subject.trim().equals("")) {

            showWarning("Forum", "Please enter thread title");

            return false;

        } else if ((body == null) || body.trim().equals("")) {

            showWarning("Forum", "Please enter thread body");

            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the post that showBody reads, so this must be called before showBody; otherwise post
     * is still null.
     */
    public final void setPost(ForumPost post) {
        this.post = post;
    }

    public final void showBody() {
        bodyView.setText(post.getBody());
    }

    public void handleError(Throwable throwable) {
        handleCommonError(throwable);
    }

    private ForumPost post;
    SessionStore courseSession;
    Handler handler;
}
