/*
 * Shows a list of forum posts for one screen, such as Flagged, Recent or Unread (passed as
 * screenName), and a detail view of a single post, switching between them with a ViewFlipper whose
 * child 0 is the list and child 1 the detail. onCreate reads the forum list from the intent,
 * adjusts it, wires the list listeners and starts FruLoadTask. Selecting a row fills the detail
 * view and marks the post read, and returning to the list drops posts marked deleted. The detail
 * handlers depend on listViewButtonClickHandler having set selectedPost and selectedPosition
 * first. Flag and read changes are applied locally before their background tasks run, and the
 * error handlers undo them (the flag only on status 1000).
 */
package edu.norlanix.android.classroom.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import edu.norlanix.android.classroom.adapter.FRUAdapter;
import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.model.BadgeItem;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.service.ForumService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.task.SetPostPriorityTask;
import edu.norlanix.android.classroom.task.MarkPostReadTask;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.AnimationFactory;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.DateFormatter;
import edu.norlanix.android.classroom.util.ForumItemComparator;
import edu.norlanix.android.classroom.util.SessionStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FRUActivity extends MobileClassroomActivity {
	private static final String TAG = FRUActivity.class.getSimpleName();

	private static final int PAGESIZE = 25;

	private AnalyticsTracker analytics;
	SessionStore courseSession;

	private ViewFlipper flipper;
	ScrollView bodyScroll;

	private Button backButton;
	private Button homeButton;
	ListView listView;
	private TextView header;
	TextView subHeader;
	/**
	 * Post shown in the detail view; selectedPosition is its index in adapter.getItems(), which
	 * bactToListButtonHandler uses to remove the post once it is marked deleted.
	 */
	private ForumPost selectedPost;
	private int selectedPosition;
	private ImageView flagImage;
	private LinearLayout filterLayout;
	FRUAdapter adapter;
	View footerView;

	ForumService service = null;
	/**
	 * True while child 0 (the list) is displayed; onBackPressed uses it to decide whether Back
	 * leaves the activity or only returns to the list.
	 */
	private boolean showingList;
	List forumList;
	TextView filterLabel;
	String  forumName;
	/**
	 * Row pre-checked when the filter dialog opens.
	 */
	int filterIndex;
	int pendingFilterIndex;
	int currentPage = 0;
	int totalCount = 0;

	/**
	 * Mirrors the selected post's priority as 0 NONE, 1 RED, 2 BLUE, 3 YELLOW; updateFlagIcon sets
	 * it and updateFlagButtonUI advances it.
	 */
	private int flagState = 0;

	/**
	 * Id of the forum named main found by prepareForumList; stays 0 when there is none.
	 */
	long mainForumId = 0;
	String screenName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fru_main);

		this.analytics = AnalyticsTracker.getInstance();
		courseSession = new SessionStore(FRUActivity.this);
		this.service = MobileClassroomServiceFactory.createForumService(this);
		adapter = new FRUAdapter(this);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			screenName = extras.getString("screenName");
			// The forum extra must be a HashMap holding the BadgeItem list under forumList, or the
			// casts throw.
			forumList = (List) ((HashMap)extras.getSerializable("forum")).get("forumList");
		} else {
			finish();
		}

		flipper = (ViewFlipper)findViewById(R.id.fruViewFlipper);
		listView = (ListView)findViewById(R.id.fru_listview);
		header = (TextView)findViewById(R.id.fru_header);
		homeButton = (Button)findViewById(R.id.home_button);
		this.backButton = (Button)findViewById(R.id.backToListButton);

		flagImage = (ImageView)findViewById(R.id.fru_main_postflag);
		subHeader = (TextView)findViewById(R.id.fru_main_header);

		Button replyButton = (Button)findViewById(R.id.replyButton);
		filterLabel = (TextView)findViewById(R.id.fru_main_filter);
		filterLayout = (LinearLayout)findViewById(R.id.fru_main_filter_layout);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listfooter,null,false);
		bodyScroll = (ScrollView)findViewById(R.id.fru_main_body_scroll);

		subHeader.setTypeface(regularTypeface);
		header.setTypeface(boldTypeface);
		backButton.setTypeface(boldTypeface);
		replyButton.setTypeface(boldTypeface);

		// Start on the list view.
		flipper.setDisplayedChild(0);
		backButton.setText(screenName);
		this.header.setText(screenName + " Items");
		showingList = true;

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Runs after filterLabel is looked up, because it writes the main forum's name into that
		// label.
		prepareForumList();

		if (forumList != null ) {
			// swap the second and third forums
			if (forumList.size() >= 3) {				
				// Example: [A, B, C, D] becomes [A, C, B, D]; lists shorter than three are left as
				// they are.
				BadgeItem temp = (BadgeItem)forumList.get(1);
				forumList.set(1, forumList.get(2));
				forumList.set(2, temp);			
			}
		}

		listView.setOnItemClickListener(new FruItemClickListener(FRUActivity.this));
		// addFooterView is called before setAdapter, which older Android versions require; the
		// footer and its read-more button start hidden.
		listView.addFooterView(footerView);
		Button readMore = (Button)footerView.findViewById(R.id.readMore);
		footerView.setVisibility(View.GONE);
		readMore.setOnClickListener(new FruLoadMoreClickListener(FRUActivity.this));
		listView.setOnScrollListener(new FruScrollListener(FRUActivity.this));
		listView.setAdapter(adapter);

		// Started last, once the adapter and all listeners are in place.
		new FruLoadTask(FRUActivity.this).execute();
	}
	
	public void onResume() {
		super.onResume();
		// Only these three names record a page view; any other screenName records none.
		if(screenName.equals("Flagged"))
			AnalyticsTracker.trackPageView("/vpv/MyFlagged");
		else if(screenName.equals("Recent"))
			AnalyticsTracker.trackPageView("/vpv/MyRecent");
		else if(screenName.equals("Unread"))
			AnalyticsTracker.trackPageView("/vpv/MyUnread");
	}
	
	public void onStop() {
		super.onStop();
		AnalyticsTracker.stop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request code is not checked, so any OK result with an action is handled. A logout
		// passes the same action back to this activity's caller and closes it.
		if (resultCode == RESULT_OK) {
			String action = data.getStringExtra("action");

			if (action.equals("post")) {
				showMessage("Alert", "Reply has been posted");
				ClassroomUtils.playNotificationSound(FRUActivity.this);
				ClassroomUtils.vibrate(FRUActivity.this);

			} else if (action.equals("logout")) {
				Intent intent = new Intent();
				intent.putExtra("action", "logout");
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	public void onBackPressed() {
		// In the detail view, Back returns to the list instead of leaving the activity.
		if (showingList) {
			super.onBackPressed();
		} else {
			bactToListButtonHandler(null);
		}
	}
	
	/**
	 * Finds the forum named main (any case) and makes it the session's selected forum and the
	 * filter label text. Renames My Learning Team to My Team in place, so the filter dialog shows
	 * the short name. If several items are named main, the last one wins; with none, forumName
	 * stays null and mainForumId stays 0.
	 */
	private void prepareForumList() {
		if (forumList == null || forumList.isEmpty()) {
			return;
		}

		Iterator i = forumList.iterator();
		while (i.hasNext()) {
			BadgeItem item = (BadgeItem)i.next();
			if ("main".equalsIgnoreCase(item.getName())) {
				forumName = item.getName();
				mainForumId = item.getId();
				courseSession.setSelectedForumId(String.valueOf(item.getId()));
				courseSession.setSelectedForum("Main");
				filterLabel.setText(item.getName());
			}

			if (item.getName().equalsIgnoreCase("My Learning Team")) {
				item.setName("My Team");
			}
		}
	}

	/**
	 * Fills the detail view from the adapter item at index and flips to child 1. The post is
	 * marked read locally right after MarkPostReadTask starts, so the list shows it as read at
	 * once; handleErrorMarkPostAsRead undoes this mark.
	 */
	public void listViewButtonClickHandler(View v, int index) {
		TextView subject = (TextView) findViewById(R.id.fru_main_subject);
		TextView author = (TextView) findViewById(R.id.fru_main_author);
		TextView postDate = (TextView) findViewById(R.id.fru_main_date);
		TextView body = (TextView) findViewById(R.id.fru_main_body);
		ImageView instructor = (ImageView) findViewById(R.id.fru_main_instructor);

		subject.setTypeface(boldTypeface);
		author.setTypeface(regularTypeface);
		postDate.setTypeface(regularTypeface);
		body.setTypeface(regularTypeface);

		flipper.setInAnimation(AnimationFactory.forwardIn());
		flipper.setOutAnimation(AnimationFactory.forwardOut());

		selectedPost = adapter.getItems().get(index);
		selectedPosition = index;
		filterLayout.setVisibility(View.GONE);
		this.backButton.setVisibility(View.VISIBLE);
		homeButton.setVisibility(View.GONE);
		subHeader.setVisibility(View.GONE);
		this.header.setText("Post");
		subject.setText(selectedPost.getSubject());
		author.setText(selectedPost.getAuthor());
		postDate.setText(DateFormatter.formatDate(selectedPost.getPostDate(), getApplicationContext()));
		body.setText(selectedPost.getBody());
		showingList = false;
		flipper.setDisplayedChild(1);
		AnalyticsTracker.trackPageView("/vpv/" + screenName +"Detail");
		if (selectedPost.isInstructor()) {
			instructor.setVisibility(View.VISIBLE);
		} else {
			instructor.setVisibility(View.INVISIBLE);
		}	
		// Sets flagState from the post's priority so that the next flagButtonHandler call advances
		// from the right step.
		updateFlagIcon();
		if (!selectedPost.isRead()) {
			new MarkPostReadTask(courseSession.getSelectedCourseId() , selectedPost.getId(), service, this).execute();
			selectedPost.setRead(true);
		}		

	}
	
	/**
	 * Maps the priority string to its icon and flagState (RED 1, BLUE 2, YELLOW 3, NONE 0). Any
	 * other string leaves both unchanged.
	 */
	private void updateFlagIcon() {
		
		if (selectedPost.getPriority().compareTo("RED")==0) {
			flagImage.setBackgroundResource(R.drawable.redflag);
			flagState = 1;
		} else if (selectedPost.getPriority().compareTo("BLUE") == 0) {
			flagImage.setBackgroundResource(R.drawable.blueflag);
			flagState = 2;
		} else if (selectedPost.getPriority().compareTo("YELLOW") == 0) {
			flagImage.setBackgroundResource(R.drawable.yellowflag);
			flagState = 3;
		} else if (selectedPost.getPriority().compareTo("NONE") == 0 ) {
			flagImage.setBackgroundResource(R.drawable.whiteflag);
			flagState = 0;			
		} 
	}

	/**
	 * Returns to the list view. If the shown post was marked deleted (its flag cleared on the
	 * Flagged screen), the post is removed from the adapter and its section flag is moved to the
	 * following item.
	 */
	public void bactToListButtonHandler(View v) {
		flipper.setInAnimation(AnimationFactory.backIn());
		flipper.setOutAnimation(AnimationFactory.backOut());

		this.backButton.setVisibility(View.GONE);
		homeButton.setVisibility(View.VISIBLE);
		subHeader.setVisibility(View.VISIBLE);
		filterLayout.setVisibility(View.VISIBLE);

		showingList = true;
		this.header.setText(screenName + " Items");
		flipper.setDisplayedChild(0);
		if(screenName.equals("Flagged"))
			AnalyticsTracker.trackPageView("/vpv/MyFlagged");
		else if(screenName.equals("Recent"))
			AnalyticsTracker.trackPageView("/vpv/MyRecent");
		else if(screenName.equals("Unread"))
			AnalyticsTracker.trackPageView("/vpv/MyUnread");
		
		if(selectedPost.isDeleted()) {
			ForumPost nextPost;

			// Only when a following item exists; removing the last item moves no flag.
			if(selectedPosition < adapter.getItems().size() -1 ) {
				nextPost = adapter.getItems().get(selectedPosition + 1) ;

				// Example: selectedPosition 0 means the removed post is first, so the post at
				// index 1 becomes first and loses its section flag.
				if((selectedPosition + 1) <= 1) { //First item
					if (nextPost.isSection()) {
						nextPost.setSection(false);
					}
				} else {
					// For positions 1 and up, the next item gets the section flag only if the
					// removed post had it; removing a section post at 4 makes item 5 a section
					// post.
					ForumPost removedPost = adapter.getItems().get(selectedPosition) ;
					if (removedPost.isSection()) {
						nextPost = adapter.getItems().get(selectedPosition + 1) ;
						nextPost.setSection(true);
					}		
				}
			}

			// Removal comes after the flag move because the move reads selectedPosition + 1 before
			// the list shrinks.
			adapter.getItems().remove(selectedPosition);			
		}
		// Notified even when nothing was removed, so changes made in the detail view, such as read
		// state and priority, show in the list.
		adapter.notifyDataSetChanged();
		if (adapter.getItems().size() == 0) {
			subHeader.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds a single-choice dialog of forum names in the current forumList order, after the swap
	 * and rename, with filterIndex pre-checked. The choice, Done and Cancel actions are handled by
	 * the three listener classes, each given this activity.
	 */
	public void onClickFRUFilterList(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FRUActivity.this);
		String[] itemList = new String[forumList.size()];

		for (int i=0; i< forumList.size(); i++) {
			itemList[i] = ((BadgeItem)forumList.get(i)).getName();
		}

		builder.setTitle("")
		.setSingleChoiceItems(itemList, filterIndex, new FruFilterChoiceListener(FRUActivity.this))
		.setPositiveButton("Done", new FruFilterDoneListener(FRUActivity.this))
		.setNegativeButton("Cancel", new FruFilterCancelListener(FRUActivity.this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Opens the whole thread for the selected post and finishes this activity, so Back from the
	 * thread does not return here.
	 */
	public void viewThreadButtonClickHandler(View v) {
		Intent viewThreadIntent = new Intent(FRUActivity.this, ViewThreadActivity.class);

		viewThreadIntent.putExtra("postId", selectedPost.getId());
		viewThreadIntent.putExtra("from", "PostShow");

		courseSession.setSelectedThreadId(String.valueOf(selectedPost.getThreadId()));

		// prepareForumList produces "My Team", which is stored in the session without the space.
		// With no forum named main and no filter chosen, forumName is null and the session keeps
		// the forum and forum id the list was loaded from.
		if (forumName != null) {
			courseSession.setSelectedForumId(String.valueOf(mainForumId));
			if (forumName.equals("My Team")) {
				courseSession.setSelectedForum("MyTeam");
			} else {
				courseSession.setSelectedForum(forumName);
			}
		}

		startActivity(viewThreadIntent);
		finish();
	}

	/**
	 * Returns RESULT_OK with no action extra, unlike the logout result built in onActivityResult.
	 */
	public void backButtonClickHandler(View v) {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The priority and icon are advanced before the request, so the task sends the new priority;
	 * handleError steps it back on status 1000.
	 */
	public void flagButtonHandler(View v) {
		updateFlagButtonUI();
		new SetPostPriorityTask(courseSession.getSelectedCourseId(), selectedPost.getId(), selectedPost.getPriority(), service, FRUActivity.this).execute();

	}

	/**
	 * Advances the flag one step: NONE to RED to BLUE to YELLOW to NONE. Each branch leaves
	 * flagState one below the new state, and the final increment corrects it; from YELLOW (3) it
	 * goes to -1, then 0. On the Flagged screen, clearing the flag to NONE marks the post deleted
	 * so that the list drops it, and any other step undeletes it.
	 */
	public void updateFlagButtonUI() {
		if (flagState == 0) {
			flagImage.setBackgroundResource(R.drawable.redflag);
			selectedPost.setPriority("RED");
		} else if (flagState == 1) {
			flagImage.setBackgroundResource(R.drawable.blueflag);
			selectedPost.setPriority("BLUE");
		} else if (flagState == 2) {
			flagImage.setBackgroundResource(R.drawable.yellowflag);
			selectedPost.setPriority("YELLOW");
		} else if (flagState == 3) {
			flagImage.setBackgroundResource(R.drawable.whiteflag);
			flagState = -1;
			selectedPost.setPriority("NONE");
		}
		if(screenName.equals("Flagged")) {
			if(flagState == -1) 
				selectedPost.setDeleted(true);
			else
				selectedPost.setDeleted(false);				
		}
		flagState++;
	}

	/**
	 * Sorts the adapter's list in place and does not call notifyDataSetChanged.
	 */
	public final void sortPosts() {
		Collections.sort(adapter.getItems(), new ForumItemComparator());
	}

	/**
	 * Passes the post's fields to NewPostActivity for a reply, with the date sent as a formatted
	 * string. The result returns to onActivityResult under request code 999.
	 */
	public void repltyButtonHandler(View v) {
		Intent intent = new Intent(this, NewPostActivity.class);
		intent.putExtra("parentPostId", selectedPost.getId());
		intent.putExtra("subject", selectedPost.getSubject());
		intent.putExtra("author", selectedPost.getAuthor());
		intent.putExtra("instructor", selectedPost.isInstructor());
		intent.putExtra("postDate", DateFormatter.format(selectedPost.getPostDate(), "MM/dd/yyyy hh:mm:ss aaa"));
		intent.putExtra("body", selectedPost.getBody());
		intent.putExtra("threadId", selectedPost.getThreadId());

		startActivityForResult(intent, 999);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * The error must be a ClassroomHttpException, or the cast throws. Status 1000 undoes one flag
	 * step, the reverse of updateFlagButtonUI (BLUE goes back to RED), and undeletes a post taken
	 * from NONE back to YELLOW; updateFlagIcon then resyncs the icon and flagState. Every other
	 * status only reaches handleCommonError.
	 */
	public void handleError(Throwable error) {
		ClassroomHttpException httpException = (ClassroomHttpException) error;
		
		if (httpException.getStatusCode() == 1000) {
			// Revert flag state;
			if (selectedPost.getPriority().compareTo("RED") == 0) {
				selectedPost.setPriority("NONE");
			} else if (selectedPost.getPriority().compareTo("BLUE") == 0) {
				selectedPost.setPriority("RED");
			} else if (selectedPost.getPriority().compareTo("YELLOW") == 0) {
				selectedPost.setPriority("BLUE");
			} else if (selectedPost.getPriority().compareTo("NONE") == 0) {
				selectedPost.setPriority("YELLOW");
				selectedPost.setDeleted(false);
			}
			updateFlagIcon();
		}
		
		handleCommonError(error);
	}
	
	/**
	 * Undoes the local read mark made in listViewButtonClickHandler.
	 */
	public void handleErrorMarkPostAsRead(Throwable error) {		
		//Revert unread/deleted
		selectedPost.setRead(false);
		selectedPost.setDeleted(false);
		handleCommonError(error);
	}
	
}
