/*
 * Shows the user's saved forum drafts in a list and lets them select and delete several at once.
 * onCreate builds the list with a hidden footer, creates the adapter, session store and forum
 * service, then starts DraftsLoadTask. Separate listener classes handle item taps, the footer's
 * read-more button and the delete confirmation. A single browsing flag switches between browse and
 * edit modes, and applyEditMode keeps the buttons, the delete bar and the adapter's selection in
 * step with it. Results from child screens either change the adapter's draft list in place or pass
 * expiry and logout back to this activity's caller.
 */
package edu.norlanix.android.classroom.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.norlanix.android.classroom.adapter.DraftAdapter;
import edu.norlanix.android.classroom.model.DraftMessage;
import edu.norlanix.android.classroom.service.ForumService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.SessionStore;

public class DraftsActivity extends MobileClassroomActivity {

  private static final String TAG = "DraftsActivity";

  private static final int ITEMSPERPAGE = 100;
  ListView listView;
  View footerView;
  DraftAdapter adapter;
  private AnalyticsTracker analytics;
  private boolean browsing;
  private Button editButton;
  private Button backButton;
  private LinearLayout deleteLayout;


  /**
   * Built during field initialisation with this activity, before onCreate has run; it is attached
   * to the footer's read-more button later.
   */
  private View.OnClickListener readMoreListener = new DraftsPageClickListener(this);


  int currentPage = 0;
  int totalCount = 0;

  ForumService forumService = null;

  SessionStore courseSession;
  /**
   * Static, so it holds the delete button of the most recently created instance and can be reached
   * without a reference to the activity.
   */
  public static Button deleteButton;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.drafts);
    this.analytics = AnalyticsTracker.getInstance();
    adapter = new DraftAdapter(this);
    listView = (ListView) findViewById(R.id.drafts_listview);
    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    footerView = inflater.inflate(R.layout.listfooter, null, false);
    // On older platform versions a footer must be added before setAdapter, so this call has to
    // come first; INVISIBLE still reserves the footer's space in the list.
    listView.addFooterView(footerView);
    footerView.setVisibility(View.INVISIBLE);
    listView.setAdapter(adapter);
    Button readMoreButton = (Button) footerView.findViewById(R.id.readMore);
    deleteButton = (Button) findViewById(R.id.draft_delete_button);
    deleteLayout = (LinearLayout) findViewById(R.id.draft_delete_layout);
    readMoreButton.setOnClickListener(this.readMoreListener);

    courseSession = new SessionStore(this);
    forumService = MobileClassroomServiceFactory.createForumService(this);
    editButton = (Button) findViewById(R.id.draft_edit);
    backButton = (Button) findViewById(R.id.draft_back);
    TextView head = (TextView) findViewById(R.id.drafts_header);

    // Set fonts
    editButton.setTypeface(this.boldTypeface);
    deleteButton.setTypeface(this.regularTypeface);
    head.setTypeface(this.boldTypeface);

    // Starts in browse mode; applyEditMode uses the adapter and every button looked up above, so
    // it must run after them.
    browsing = true;
    applyEditMode(browsing);

    new DraftsLoadTask(this).execute();

    // listeners
    listView.setOnItemClickListener(new DraftsItemClickListener(this));

  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so coming back from a child screen logs another event and page view.
    AnalyticsTracker.trackEvent("Draft", "started", null, -1);
    AnalyticsTracker.trackPageView("/vpv/MyDrafts");
  }

  public void onStop() {
    super.onStop();
    // Sends queued analytics events when the screen stops.
    AnalyticsTracker.dispatch();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only OK results are handled, and those must carry an action extra; position indexes the
    // adapter's draft list as it was when the child was opened.
    if (resultCode == RESULT_OK) {
      String action = data.getStringExtra("action");
      if (action.equals("post")) {
        int position = data.getIntExtra("position", -1);
        // position is an int, so remove(int) removes by index rather than by matching an object.
        this.adapter.getDrafts()
            .remove(position);
        adapter.notifyDataSetChanged();
        showMessage("Alert", "Draft has been posted");
        ClassroomUtils.playNotificationSound(this);
        ClassroomUtils.vibrate(this);

      } else if (action.equals("delete")) {
        int position = data.getIntExtra("position", -1);
        this.adapter.getDrafts()
            .remove(position);
        adapter.notifyDataSetChanged();
      } else if (action.equals("back")) {
        int position = data.getIntExtra("position", -1);
        String subject = data.getStringExtra("title");
        ((DraftMessage) this.adapter.getDrafts()
            .get(position))
            .setSubject(subject);
        adapter.notifyDataSetChanged();

      } else if (action.equals("expired")) {
        // Expired and logout are passed on to this activity's caller with the same action, then
        // the screen closes, so the signal moves up the stack.
        Intent result = new Intent();
        result.putExtra("action", "expired");
        setResult(RESULT_OK, result);
        finish();
      } else if (action.equals("logout")) {
        Intent result = new Intent();
        result.putExtra("action", "logout");
        setResult(RESULT_OK, result);
        finish();
      }
    }
  }

  public void onBackPressed() {
    // In edit mode, Back leaves edit mode instead of closing the screen; editButtonClickHandler
    // ignores its View, so null is passed.
    if (browsing)
      super.onBackPressed();
    else
      editButtonClickHandler(null);
  }

  public void deleteButtonClickHandler(View v) {

    // The confirmation appears only when at least one draft is checked; with a null or empty list,
    // or nothing selected, the tap does nothing.
    if (adapter.getDrafts() != null && !adapter.getDrafts()
        .isEmpty() && adapter.getCheckedCount() > 0) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Not cancelable, so the dialog closes only through Yes, which hands off to
      // DraftsDeleteClickListener, or No.
      builder.setMessage("Are you sure you want to delete Draft?")
          .setCancelable(false)
          .setPositiveButton("Yes", new DraftsDeleteClickListener(this))
          .setNegativeButton("No", new DialogDismissListener(this));
      AlertDialog alert = builder.create();
      alert.setTitle("Warning");
      alert.show();
    }
  }

  public void editButtonClickHandler(View v) {
    browsing = (browsing) ? false : true;
    applyEditMode(browsing);

  }

  public void backButtonClickHandler(View v) {
    finish();
  }

  /**
   * The parameter hides the field of the same name; every caller passes the field's current value.
   */
  private void applyEditMode(boolean browsing) {
    if (browsing) {
      deleteButton.setBackgroundResource(R.drawable.delete_second);
      backButton.setVisibility(View.VISIBLE);
      editButton.setText("Edit");
      adapter.setDraftMode(browsing);
      adapter.notifyDataSetChanged();
      deleteLayout.setVisibility(View.GONE);

    } else {
      deleteButton.setBackgroundResource(R.drawable.delete_first);
      backButton.setVisibility(View.GONE);
      editButton.setText("Cancel");
      // The selection is cleared before draft mode changes, so each edit session starts with
      // nothing checked.
      adapter.clearSelection();
      adapter.setDraftMode(browsing);
      adapter.notifyDataSetChanged();
      deleteButton.setText("Delete");
      deleteLayout.setVisibility(View.VISIBLE);
      deleteButton.setVisibility(View.VISIBLE);
    }
  }

}
