/*
 * Shows one forum post with its replies and lets the user flag the post, reply to it or open a
 * reply. onCreate reads the post id, thread type, counts and origin from the intent extras. For a
 * push-notification origin it hands off to LoadThreadTask; otherwise setupForumHeader titles the
 * screen and starts ThreadReplyLoadTask. displayThread fills the header views, builds one row per
 * reply through bindReplyView and marks the post read. Results from child screens either update
 * one reply row in place or are passed further up, and the main button returns the counts, flag
 * and post id to the opening screen.
 */
package edu.norlanix.android.classroom.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.PushNotification;
import edu.norlanix.android.classroom.service.ForumService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.task.SetPostPriorityTask;
import edu.norlanix.android.classroom.task.MarkPostReadTask;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.DateFormatter;
import edu.norlanix.android.classroom.util.SessionStore;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Screen to display the details of a single thread.
 */
public class ViewThreadActivity extends MobileClassroomActivity {

	private static final String TAG = "ViewThreadActivity";

	// Reference fields for the UI controls
	TextView subjectView;
	TextView authorView;
	TextView dateView;
	private TextView parentBadgeView;
	ImageView flagIcon;
	TextView bodyView;
	private Button mainButton;
	ImageView typeIcon;
	ImageView instructorIcon;
	LinearLayout replyLayout;

	long postId;
	String threadType;
	
	/**
	 * Static, so one value is shared by every instance of this screen and kept between launches;
	 * an extra overwrites it only when present, and displayThread decrements it.
	 */
	public static long threadUnreadCount = 0;
	/**
	 * Also static and shared; it is only replaced from the extras and handed back unchanged by the
	 * main button.
	 */
	static long threadReplyCount = 0;

	SessionStore selection;
    /**
     * Flag position of the post: 0 none, 1 red, 2 blue, 3 yellow. It is set from the loaded
     * priority and advanced by the flag button.
     */
    int flagState=0;
	Date postDate;
	/**
	 * Counted up by bindReplyView for each unread reply it binds, and read by updateReplyBadge.
	 */
	int unreadReplies=0;
	/**
	 * The post's unread count from displayThread, reduced as replies are read in child screens and
	 * returned as postUnreadCount.
	 */
	long unreadCount = 0;
	boolean instructor;
	private AnalyticsTracker analyticsTracker;
	/**
	 * Replaced by the "from" extra; the value decides the main button's label and what it does.
	 */
	private String origin="normal";
	ForumService forumService = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup the main display
		setContentView(R.layout.view_thread);

		analyticsTracker = AnalyticsTracker.getInstance();
		// Tracking starts here and is stopped in onStop.
		AnalyticsTracker.startTracking(getApplicationContext());

		instructorIcon=(ImageView)findViewById(R.id.view_thread_instructor_icon);
		subjectView = (TextView) findViewById(R.id.view_thread_subject);
		authorView = (TextView) findViewById(R.id.view_thread_author);
		dateView = (TextView) findViewById(R.id.view_thread_date);
		flagIcon = (ImageView) findViewById(R.id.view_thread_flag);
		bodyView = (TextView) findViewById(R.id.view_thread_body);
		mainButton = (Button) findViewById(R.id.view_thread_main);
		typeIcon = (ImageView) findViewById(R.id.view_thread_aDqIcon);
		parentBadgeView = (TextView) findViewById(R.id.view_thread_parent_badge);
		replyLayout=(LinearLayout)findViewById(R.id.view_thread_linear_layout);
		
	
		
		// used to retrieve critical data from previous screen
		Bundle extras = getIntent().getExtras();
		// Without extras, postId stays 0, origin stays "normal" and the static counts keep their
		// previous values.
		if (extras != null) {
			postId = extras.getLong("postId");
			if (extras.containsKey("type")) {
				threadType=extras.getString("type");
			} else {
				threadType="standard";
			}
			
			if (extras.containsKey("threadUnreadCount")) {
				threadUnreadCount=extras.getLong("threadUnreadCount");
			}
			
			if(extras.containsKey("threadReplyCount")){
				threadReplyCount=extras.getLong("threadReplyCount");
			}
			// The from field indicates the activity which launched
			if (extras.containsKey("from")) {
				origin= extras.getString("from");
				
			}
		}

		selection = new SessionStore(this);
		forumService = MobileClassroomServiceFactory.createForumService(this);

		// A notification launch passes the serialized payload to LoadThreadTask instead of setting
		// up the header here.
		if(origin.equalsIgnoreCase("c2dm")){

			PushNotification data = (PushNotification)getIntent().getSerializableExtra("notificationResponse");

			new LoadThreadTask(this,data).execute();

		}else{
			setupForumHeader();
		}

	}
	
	final void setupForumHeader() {
		TextView forumTitle = (TextView) findViewById(R.id.view_thread_title);
		// The forum name is matched case-insensitively; any other name leaves the title as it is
		// in the layout.
		if (selection.getSelectedForum().equalsIgnoreCase("Main"))
			forumTitle.setText("Main Forum");
		else if (selection.getSelectedForum().equalsIgnoreCase("Individual"))
			forumTitle.setText("Individual Forum");
		else if (selection.getSelectedForum().equalsIgnoreCase("MyTeam"))
			forumTitle.setText("My Team Forum");
		
		// Opened from another thread screen, the button reads Back; otherwise it names the forum,
		// with MyTeam written as "My Team".
		if(origin.equals("ViewThreadActivity")){
			mainButton.setText("Back");
		}
		else if (selection.getSelectedForum().equalsIgnoreCase("MyTeam"))
			mainButton.setText("My Team");
		else
			mainButton.setText(selection.getSelectedForum());
		// Load the data
		ThreadReplyLoadTask task = new ThreadReplyLoadTask(this);
		task.execute();
	}

	@Override
	public void onBackPressed(){
		// The hardware back key behaves like the main button
		mainButtonClickHandler(null);
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsTracker.trackPageView("/vpv/ThreadDetail");

	}

	@Override
	public void onStop(){
		super.onStop();

		AnalyticsTracker.stop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//successful result
		if (resultCode == RESULT_OK) {
			String action=data.getStringExtra("action");

			// The request code is not checked, so every child result, including the reply screen's
			// request 999, is handled by action alone.
			if(action!=null){
			if (action.equals("post")) {
				
				// After a new post, the thread and its replies are loaded again.
				ThreadReplyLoadTask task = new ThreadReplyLoadTask(this, (byte) 0);
				task.execute();
			} 
			else if (action.equals("die")) {
				// The die, expired and logout actions are forwarded upward with the same action,
				// so each parent screen also finishes.
				Intent intent = new Intent();

				intent.putExtra("action", "die");
				setResult(RESULT_OK, intent);
				finish(); 
			}
			else if(action.equals("back")){
				
				long postIdFromPreviousActivity=data.getLongExtra("postIdFromPreviousActivity",0);
				int flagSet=data.getIntExtra("flagSet", 0);
				long postUnreadCountFromPreviousActivity=data.getLongExtra("postUnreadCount", 0);
				// An id of 0 means the child screen reported no post, and nothing is updated.
				if(postIdFromPreviousActivity==0){
					
				}
				else{
					LinearLayout repliesLayout=(LinearLayout)findViewById(R.id.view_thread_reply);
				int noOfElement=repliesLayout.getChildCount();
				View replyRow;
				TextView replySubjectView;
				// Finds the row whose subject view carries the returned post as its tag, which
				// bindReplyView sets.
				for(int i=0;i<noOfElement;i++){
					replyRow=repliesLayout.getChildAt(i);
					if(replyRow!=null){
						replySubjectView=(TextView)replyRow.findViewById(R.id.reply_thread_subject);
						if(replySubjectView!=null){
							ForumPost reply=(ForumPost)replySubjectView.getTag();
							if(reply.getId()==postIdFromPreviousActivity){
								reply.setRead(true);
								// Example: the reply had 5 unread and the child reports 2, so
								// newlyReadCount is 3 and unreadCount drops by 3. If the child
								// reports more than before, the thread total is left unchanged.
								long newlyReadCount=reply.getUnreadCount()-postUnreadCountFromPreviousActivity;
								reply.setUnreadCount(postUnreadCountFromPreviousActivity);
								//Total thread level unread count subtraction
								if(newlyReadCount>0){													
									unreadCount-=newlyReadCount;
								}
								// The flagSet codes follow the flagState order; any other value
								// keeps the reply's priority.
								if(flagSet==0){
									reply.setPriority("NONE");
								}else if(flagSet==1){
									reply.setPriority("RED");
								}else if(flagSet==2){ 
									reply.setPriority("BLUE");
								}else if(flagSet==3){
									reply.setPriority("YELLOW");
								}
								
								// The reply is marked read before it is rebound, so bindReplyView
								// does not count it again in unreadReplies.
								bindReplyView(replyRow, reply);
								break;
								
							}
							
						}
					}
				}
				
				}
			}
			else if (action.equals("expired")) {				
				Intent intent = new Intent();
				intent.putExtra("action", "expired");
				setResult(RESULT_OK, intent);
				finish(); 
			}
			else if(action.equals("logout")){
				Intent intent = new Intent();
				intent.putExtra("action", "logout");
				setResult(RESULT_OK, intent);
				finish(); 
			}
			}

		}

	}

	public void mainButtonClickHandler(View v) {
		AnalyticsTracker.trackEvent("Thread", "traverseBack", null, -1);
		// A parent that started this screen for a result receives the counts, flag and post id.
		// For a notification or PostShow origin there is no such parent, so ForumThreadActivity is
		// started instead. Any other origin only records the event.
		if(origin.equals("FourmThreadActivity") || origin.equals("ViewThreadActivity")){
			Intent intent = new Intent();
			intent.putExtra("action", "back");
			intent.putExtra("threadUnreadCount", threadUnreadCount);
			intent.putExtra("threadReplyCount", threadReplyCount);
			intent.putExtra("flagSet", flagState);
			intent.putExtra("postIdFromPreviousActivity", postId);
			intent.putExtra("postUnreadCount", unreadCount);
			setResult(RESULT_OK, intent);
			finish(); 
		}else if (origin.equals("c2dm")){
			Intent returnIntent = new Intent(ViewThreadActivity.this, ForumThreadActivity.class);
			startActivity(returnIntent);
			finish();

		}else if(origin.equals("PostShow")){
			Intent returnIntent = new Intent(ViewThreadActivity.this, ForumThreadActivity.class);
			startActivity(returnIntent);
			finish();

		}
	}	

	public void homeButtonClickHandler(View v) {
		Intent returnIntent = new Intent(ViewThreadActivity.this, HomeActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front and removes the
		// activities above it, instead of creating a new one.
		returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		returnIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
		startActivity(returnIntent);




	}


	/**
	 * Click handler to activate the post screen.
	 * @param v
	 */
	public void postButtonClickHandler(View v) {
		Intent intent = new Intent(this, NewPostActivity.class);
		intent.putExtra("subject", this.subjectView.getText());
		intent.putExtra("author", this.authorView.getText());
		intent.putExtra("body", this.bodyView.getText());
		intent.putExtra("instructor", this.instructor);
		// The date is passed as formatted text rather than as a Date object.
		intent.putExtra("postDate", edu.norlanix.android.classroom.util.DateFormatter.format(this.postDate,
				"MM/dd/yyyy hh:mm:ss aaa"));
		
		intent.putExtra("parentPostId", this.postId);
		// The selected thread id is stored as a string, so Long.parseLong throws
		// NumberFormatException if it is not numeric.
		intent.putExtra("threadId",Long.parseLong(selection.getSelectedThreadId()));
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		startActivityForResult(intent,999);

	}

	/**
	 * Flag button clicked handler.
	 * @param v
	 */
	public void flagButtonClickHandler(View v) {
		String flag = null;
		AnalyticsTracker.trackEvent("Flag", "updated", null, -1);
		// The flag cycles through red, blue, yellow and none. For example, state 3 shows white,
		// sends "NONE" and is set to -1, so the increment below returns it to 0.
		if(flagState==0){
			flagIcon.setBackgroundResource(R.drawable.redflag);
			flag="RED";
		}
		else if(flagState==1){
			flagIcon.setBackgroundResource(R.drawable.blueflag);
			flag="BLUE";
		}

		else if(flagState==2){
			flagIcon.setBackgroundResource(R.drawable.yellowflag);
			flag="YELLOW";
		}
		else if(flagState==3){
			flagIcon.setBackgroundResource(R.drawable.whiteflag);
			flagState=-1;
			flag="NONE";
		}
				
		// The icon is changed before the request is sent, and the request carries the new flag
		// while flagState still holds the old position.
		new SetPostPriorityTask(selection.getSelectedCourseId(),postId,flag,forumService,this).execute();
		flagState=flagState+1;
	}
	
	
	
	final void updateReplyBadge() {
		// A negative count matches neither branch and leaves the badge unchanged.
		if (unreadReplies > 0) {
			parentBadgeView.setText(unreadReplies+"");
			parentBadgeView.setBackgroundResource(R.drawable.blue_box);
		} else if (unreadReplies == 0) {
			parentBadgeView.setText("");
			parentBadgeView.setBackgroundResource(R.drawable.replycountbox);
		}
	}

	/**
	 * Fills the screen with the loaded thread post and its replies.
	 */
	static void displayThread(ViewThreadActivity activity, ForumPost post) {
		activity.replyLayout.setVisibility(View.VISIBLE);
		// Rows are rebuilt only when the post reports replies; with a count of 0, the reply
		// container is left as it is.
		if (post.getReplyCount() != 0) {
			LinearLayout replies = (LinearLayout) activity.findViewById(R.id.view_thread_reply);
			replies.removeAllViews();
			// Each reply gets its own inflated row, and bindReplyView adds to unreadReplies before
			// the badge is updated below.
			for (ForumPost reply : (List<ForumPost>) post.getChildren()) {
				View replyView = ((LayoutInflater) activity.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.reply_view_thread, null);
				activity.bindReplyView(replyView, reply);
				replies.addView(replyView);
			}
		}
		activity.subjectView.setText(post.getSubject());
		activity.authorView.setText(post.getAuthor());
		activity.dateView.setText(DateFormatter.formatDate(post.getPostDate(), activity.getApplicationContext()));
		activity.postDate = post.getPostDate();
		activity.instructor = post.isInstructor();
		activity.subjectView.setTypeface(activity.regularTypeface);
		activity.authorView.setTypeface(activity.regularTypeface);
		activity.dateView.setTypeface(activity.regularTypeface);
		// This must run after the reply loop so that the badge includes the unread replies just
		// counted.
		activity.updateReplyBadge();
		String flag = post.getPriority();
		// Sets flagState to match the priority so the next flag click moves on from it; an
		// unrecognised priority leaves both the icon and the state unchanged.
		if (flag.equalsIgnoreCase("RED")) {
			activity.flagIcon.setBackgroundResource(R.drawable.redflag);
			activity.flagState = 1;
		} else if (flag.equalsIgnoreCase("BLUE")) {
			activity.flagIcon.setBackgroundResource(R.drawable.blueflag);
			activity.flagState = 2;
		} else if (flag.equalsIgnoreCase("YELLOW")) {
			activity.flagIcon.setBackgroundResource(R.drawable.yellowflag);
			activity.flagState = 3;
		} else if (flag.equalsIgnoreCase("NONE")) {
			activity.flagIcon.setBackgroundResource(R.drawable.whiteflag);
			activity.flagState = 0;
		}
		activity.bodyView.setText(post.getBody());
		activity.bodyView.setTypeface(activity.regularTypeface);
		// Discussion and announcement threads get an icon; any other type hides it, but the space
		// is kept.
		if (activity.threadType.equals("discussion")) {
			activity.typeIcon.setBackgroundResource(R.drawable.dq_icon);
		} else if (activity.threadType.equals("announcement")) {
			activity.typeIcon.setBackgroundResource(R.drawable.announcement);
		} else {
			activity.typeIcon.setVisibility(View.INVISIBLE);
		}
		if (post.isInstructor()) {
			activity.instructorIcon.setVisibility(View.VISIBLE);
		} else {
			activity.instructorIcon.setVisibility(View.GONE);
		}
		activity.unreadCount = post.getUnreadCount();
		// An unread post lowers the shared thread count by one and is marked read on the server.
		if (!post.isRead()) {
			threadUnreadCount -= 1;
			new MarkPostReadTask(activity.selection.getSelectedCourseId(), post.getId(), activity.forumService,
					activity).execute();
		}
	}
	
	final void bindReplyView(View convertView, ForumPost post) {
		
		TextView replySubjectView = (TextView) convertView.findViewById(R.id.reply_thread_subject);
		// One listener serves the flag, the reply button and the whole row.
		ThreadItemClickListener listener = new ThreadItemClickListener(this,post,replySubjectView);
		// onActivityResult later finds this row through this tag.
		replySubjectView.setTag(post);
	
		TextView replyAuthorView = (TextView) convertView.findViewById(R.id.reply_thread_author);
		TextView replyDateView = (TextView) convertView.findViewById(R.id.reply_thread_date);
		TextView replyBodyView = (TextView) convertView.findViewById(R.id.reply_thread_body);
		
		ImageView replyArrowView = (ImageView)convertView.findViewById(R.id.reply_thread_arrow);
		TextView replyBadgeView = (TextView)convertView.findViewById(R.id.reply_thread_badge);
		ImageView replyFlagView = (ImageView)convertView.findViewById(R.id.reply_thread_flag);
		Button replyButton = (Button) convertView.findViewById(R.id.reply_thread_reply_button);
		final ImageView replyDqIconView=(ImageView) convertView.findViewById(R.id.reply_view_thread_aDqIcon);
		final ImageView replyInstructorIconView=(ImageView) convertView.findViewById(R.id.reply_view_thread_instructor_icon);
		final LinearLayout replyLayoutView=(LinearLayout) convertView.findViewById(R.id.reply_view_thread_layout);
		
		String flag=post.getPriority();
		// The same priority names as the header flag, but with the button drawables; an
		// unrecognised name keeps the previous background.
		if(flag.equalsIgnoreCase("RED")){
			replyFlagView.setBackgroundResource(R.drawable.redflag_btn);
		}else if(flag.equalsIgnoreCase("BLUE")){
			replyFlagView.setBackgroundResource(R.drawable.blueflag_btn);
		}else if(flag.equalsIgnoreCase("YELLOW")){
			replyFlagView.setBackgroundResource(R.drawable.yellowflag_btn);
		}else if(flag.equalsIgnoreCase("NONE")){
			replyFlagView.setBackgroundResource(R.drawable.whiteflag_btn);
		}
		
		replyFlagView.setOnClickListener(listener);
		
		replyButton.setOnClickListener(listener);
		
		replyLayoutView.setOnClickListener(listener);
		

		replySubjectView.setText(post.getSubject());
		replyAuthorView.setText(post.getAuthor());
		replyDateView.setText(DateFormatter.formatDate(post.getPostDate(), getApplicationContext()));
		replyBodyView.setText(post.getBody());
		replyAuthorView.setTypeface(regularTypeface);
		replyDateView.setTypeface(regularTypeface);
		replyBodyView.setTypeface(regularTypeface);

		if (post.isInstructor()) {
			replyInstructorIconView.setVisibility(View.VISIBLE);

		} else {
			replyInstructorIconView.setVisibility(View.GONE);
		}
		
		replyBadgeView.setVisibility(View.VISIBLE);
		replyBadgeView.setBackgroundResource(R.drawable.replycountbox);
		
		
		// Read replies get regular black subjects and unread ones bold blue subjects. In both
		// cases a nonzero unread count is shown in a blue box, and zero shows an empty badge and
		// hides the arrow.
		if (post.isRead()) {
			replySubjectView.setTypeface(regularTypeface);
			replySubjectView.setTextColor(Color.BLACK);
			if (post.getUnreadCount()==0){
				
				replyBadgeView.setText("");
				replyArrowView.setVisibility(View.GONE);
			}
			else{
				replyBadgeView.setBackgroundResource(R.drawable.blue_box);
				replyBadgeView.setText(String.valueOf(post.getUnreadCount()));	
			}
			
		} else {
			
			// Each unread reply that is bound adds one to the count shown on the parent badge.
			unreadReplies++;
			replySubjectView.setTypeface(Typeface.DEFAULT_BOLD);
			replySubjectView.setTextColor(getApplicationContext()
					.getResources().getColor(R.color.blue));
			if (post.getUnreadCount()==0){
				
				replyBadgeView.setText("");
				replyArrowView.setVisibility(View.GONE);
			}
			else{
				replyBadgeView.setBackgroundResource(R.drawable.blue_box);
				replyBadgeView.setText(String.valueOf(post.getUnreadCount()));	
			}
		}
		
		// This runs after the badge branches, so the reply count alone decides whether the arrow
		// is shown.
		if (post.getReplyCount()==0)
			replyArrowView.setVisibility(View.GONE);
		else
			replyArrowView.setVisibility(View.VISIBLE);
		
		replyDqIconView.setVisibility(View.VISIBLE);;
  		 // The ratings sub, unsub and dq each have an icon; any other rating hides the icon but
  		 // keeps its space.
  		 if(post.getRating().equals("sub")){
  			 replyDqIconView.setBackgroundResource(R.drawable.s_icon);
  		 }
  		 else if(post.getRating().equals("unsub")){
  			 replyDqIconView.setBackgroundResource(R.drawable.u_icon);
  		 }
  		 else if(post.getRating().equals("dq")){
  			replyDqIconView.setBackgroundResource(R.drawable.dq_icon);
  		 }else{
  			 replyDqIconView.setVisibility(View.INVISIBLE);;
  		 }
	}

	public void handleError(Throwable exception) {
		// Delegates to the shared error handling.
		handleCommonError(exception);
		
	}
	
	protected final void showThreadLoadError(Throwable throwable) {
		// A ClassroomHttpException supplies its own status code, and a plain IOException is given
		// 1000.
		if (throwable instanceof ClassroomHttpException || throwable instanceof java.io.IOException) {
			int statusCode = throwable instanceof ClassroomHttpException
					? ((ClassroomHttpException) throwable).getStatusCode() : 1000;
			// 403 is treated as an expired session and 1000 (or a plain IOException) as a
			// connection failure.
			if (statusCode == 403) {
				// The dialog cannot be cancelled, so the only way out is the Login button handled
				// by PasscodeClickListener.
				sessionExpired = true;
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setMessage("Please Login Again...").setCancelable(
						false).setPositiveButton("Login",
						new PasscodeClickListener(this));

				alertDialog = alertBuilder.create();
				alertDialog.setTitle("Session Expired");
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.show();
			} else if (statusCode == 1000) {

				showAlert("Connection error",
						"Unable to connect to the server");
			} else {
				showAlert("Application Error",
						"Server error , please try again");
			}
		} else if (throwable instanceof Exception) {
			showAlert("Application Error",
					"Application Exception ,please try again ");
		}
	}

	/**
	 * Sends the user to the passcode or login screen, passing the notification along.
	 */
	static void startLogin(ViewThreadActivity activity, String passcodeSetting, String from) {
		PushNotification notification = (PushNotification) activity.getIntent()
				.getSerializableExtra("notificationResponse");
		Intent intent;
		// With the passcode setting "On", the passcode screen is opened with callingActivity
		// "splash"; any other value opens the login screen.
		if (passcodeSetting.equals("On")) {
			intent = new Intent(activity, PasscodeActivity.class);
			intent.putExtra("callingActivity", "splash");
		} else {
			intent = new Intent(activity, LoginActivity.class);
		}
		// The notification that started this screen is passed on so the login flow can return to
		// it.
		intent.putExtra("notificationResponse", notification);
		// CLEAR_TOP and NEW_TASK start the login screen over a cleared stack, and this screen is
		// then finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from", from);
		activity.startActivity(intent);
		activity.finish();
	}
}
