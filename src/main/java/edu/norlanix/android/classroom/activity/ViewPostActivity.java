/*
 * Shows one forum post whose fields all arrive as intent extras, and hands the user's choice back
 * to the calling screen through setResult with an "action" extra: "back" with the post's current
 * priority and id, "die" after deleting the forum cache backup, or a forwarded "logout". Tapping
 * the flag moves priority one step along a four-step cycle and starts a SetPostPriorityTask with
 * the new value, while handleError can step it back one place. The priority and flagIndex fields
 * must stay in step, because the flag drawable, the cycle position and the value sent all come
 * from them.
 */
package edu.norlanix.android.classroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.service.ForumService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.task.SetPostPriorityTask;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.DateFormatter;
import edu.norlanix.android.classroom.util.ForumCache;
import edu.norlanix.android.classroom.util.SessionStore;

/**
 * Activity for viewing a post
 */
public class ViewPostActivity extends MobileClassroomActivity {

    private SessionStore courseSelection;
    private ForumService forumService;

    private TextView headerView;
    private ImageView flagView;

    private String subject;
    private String author;
    private String postDate;
    private String body;
    private long postId;
    private long threadId;
    private String priority; // current flag priority of the post
    /**
     * Set from priority by applyPriorityFlag and moved forward together with priority on each tap
     * by updateFlagButtonUI.
     */
    private int flagIndex = 0; // 0:none, 1:red, 2:blue, 3:yellow
    private String rating;

    private AnalyticsTracker analyticsTracker;    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post);
        
        analyticsTracker = AnalyticsTracker.getInstance();
        
        courseSelection = new SessionStore(this);

        this.headerView = (TextView) findViewById(R.id.postHeader);
        this.headerView.setTypeface(boldTypeface);

        forumService = MobileClassroomServiceFactory.createForumService(this);

        // Every extra is read without a check; subject, author, postDate, body and threadId are
        // kept so a reply can be seeded with them.
        Bundle params = this.getIntent().getExtras();
        postId = params.getLong("postId");
        subject = params.getString("subject");
        author = params.getString("author");
        postDate = params.getString("postDate");
        threadId = params.getLong("threadId");
        priority = params.getString("priority");
        body = params.getString("body");
        rating = params.getString("rating");

        this.flagView = (ImageView) findViewById(R.id.viewPostflag);
        ImageView suIcon = (ImageView) findViewById(R.id.post_sUicon);

        TextView subjectTextView = (TextView) findViewById(R.id.subjectTextView);
        TextView authorTextView = (TextView) findViewById(R.id.AuthorTextView);
        TextView postDateTextView = (TextView) findViewById(R.id.postDateTextView);
        TextView bodyTextView = (TextView) findViewById(R.id.bodyTextView);

        // Needs flagView and priority to be set first; it also sets flagIndex, so the first tap
        // moves on from the priority that was received.
        applyPriorityFlag();

        subjectTextView.setText(subject);
        authorTextView.setText(author);
        // postDate arrives as text in month/day/year, 12-hour form with an AM/PM marker; it is
        // parsed and then formatted again for the application context.
        postDateTextView.setText(DateFormatter.formatDate(DateFormatter.parseDate(postDate, "MM/dd/yyyy hh:mm:ss aaa"), getApplicationContext()));
        bodyTextView.setText(body);
        subjectTextView.setTypeface(boldTypeface);
        authorTextView.setTypeface(regularTypeface);
        postDateTextView.setTypeface(regularTypeface);
        bodyTextView.setTypeface(regularTypeface);

        // The icon is visible by default and is hidden only when rating is not "sub", "unsub" or
        // "dq".
        suIcon.setVisibility(View.VISIBLE);
        if (rating.equals("sub")) {
            suIcon.setBackgroundResource(R.drawable.s_icon);
        } else if (rating.equals("unsub")) {
            suIcon.setBackgroundResource(R.drawable.u_icon);
        } else if(rating.equals("dq"))
            suIcon.setBackgroundResource(R.drawable.dq_icon);
        else{
        	suIcon.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	AnalyticsTracker.trackPageView("/vpv/SentDetail");
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	
    	AnalyticsTracker.stop();
    }

    /**
     * Handles results from the reply screen started with request code 999; the request code is not
     * checked, so only resultCode and the action extra choose the branch, and other actions are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    	if (resultCode == Activity.RESULT_OK){
    		String action = data.getStringExtra("action");
    		if(action.equals("post")){
	    		showMessage("Alert", "Reply has been posted");
	    		ClassroomUtils.playNotificationSound(this);
	    		ClassroomUtils.vibrate(this.getApplicationContext());
    		}
    		else if(action.equals("logout")){
    			Intent output = new Intent();				
    			output.putExtra("action",
    					"logout"); // pass back to main to logout
    			this.setResult(Activity.RESULT_OK, output);
    			this.finish();
    		}
    	}
    }

    /**
     * Maps the priority name to its drawable and cycle index; a value other than the four known
     * names leaves both the drawable and flagIndex as they were.
     */
    private void applyPriorityFlag() {
        if (priority.compareTo("RED") == 0) {
            this.flagView.setBackgroundResource(R.drawable.redflag);
            this.flagIndex = 1;
        } else if (priority.compareTo("BLUE") == 0) {
            this.flagView.setBackgroundResource(R.drawable.blueflag);
            this.flagIndex = 2;
        } else if (priority.compareTo("YELLOW") == 0) {
            this.flagView.setBackgroundResource(R.drawable.yellowflag);
            this.flagIndex = 3;
        } else if (priority.compareTo("NONE") == 0) {
            this.flagView.setBackgroundResource(R.drawable.whiteflag);
            this.flagIndex = 0;
        }
    }

    /**
     * Goes back to the caller with the priority as it stands now, after any taps, together with
     * the post id.
     */
    public void onClickSendItemsButton(View view) {
    	 overridePendingTransition(android.R.anim.slide_in_left,
                 android.R.anim.slide_out_right);

        Intent output = new Intent();				
		output.putExtra("action",
				"back");
		output.putExtra("priority", this.priority);
		output.putExtra("postId", this.postId);
		this.setResult(Activity.RESULT_OK, output);
		this.finish();
    }

    /**
     * Deletes the forum cache backup before returning "die"; unlike the back button, it sends no
     * priority or post id.
     */
    public void viewThreadButtonClickHandler(View view) {
		ForumCache.deleteBackup(this);
		
		Intent output = new Intent();				
		output.putExtra("action",
				"die");
		this.setResult(Activity.RESULT_OK, output);
		this.finish();
    }

    /**
     * Passes this post's own id as parentPostId to NewPostActivity, along with its fields and
     * thread id; the outcome comes back through onActivityResult.
     */
    public void replyButtonClickHandler(View view) {
        Intent intent = new Intent(this, edu.norlanix.android.classroom.activity.NewPostActivity.class);
        intent.putExtra("parentPostId", this.postId);
        intent.putExtra("subject", this.subject);
        intent.putExtra("author", this.author);
        intent.putExtra("postDate", this.postDate);
        intent.putExtra("body", this.body);
        intent.putExtra("threadId", this.threadId);
        
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);

        this.startActivityForResult(intent, 999);
    }

    /**
     * The view and priority are changed first, so the task receives the new priority and not the
     * old one.
     */
    public void flagButtonClickHandler(View view) {
        updateFlagButtonUI();
        
        SetPostPriorityTask priorityTask = new SetPostPriorityTask(courseSelection.getSelectedCourseId(), postId, priority, forumService, this);
    	priorityTask.execute();
    }

    /**
     * Moves the cycle from none to red to blue to yellow and back to none. With flagIndex 3 the
     * flag turns white and flagIndex is set to -1, so the shared increment below brings it to 0
     * with priority NONE; with flagIndex 0 it becomes 1 with RED.
     */
    public void updateFlagButtonUI() {

        if (this.flagIndex == 0) {
            this.flagView.setBackgroundResource(R.drawable.redflag);
            priority = "RED";
        } else if (this.flagIndex == 1) {
            this.flagView.setBackgroundResource(R.drawable.blueflag);
            priority = "BLUE";
        } else if (this.flagIndex == 2) {
            this.flagView.setBackgroundResource(R.drawable.yellowflag);
            priority = "YELLOW";
        } else if (this.flagIndex == 3) {
            this.flagView.setBackgroundResource(R.drawable.whiteflag);
            flagIndex = -1;
            priority = "NONE";
        }
        this.flagIndex++;
    }

    public void handleError(Throwable e) {

        // The cast requires every throwable passed here to be a ClassroomHttpException.
        ClassroomHttpException che = (ClassroomHttpException)e;
        
        // Only status code 1000 undoes the tap; each branch moves priority one step back along the
        // cycle, so BLUE becomes RED and RED becomes NONE, and then applyPriorityFlag redraws the
        // flag and resets flagIndex to match.
        if (che.getStatusCode() == 1000) {
            // revert the flag to its previous priority

            if (priority.compareTo("RED") == 0) {
                priority = "NONE";
            } else if (priority.compareTo("BLUE") == 0) {
                priority = "RED";
            } else if (priority.compareTo("YELLOW") == 0) {
                priority = "BLUE";
            } else if (priority.compareTo("NONE") == 0) {
                priority = "YELLOW";
            }
            applyPriorityFlag();

        }
        // The shared handler runs for every error, whether or not the flag was reverted.
        handleCommonError(e);
    }
    
    /**
     * Has no flag state to restore and only hands the error to the shared handler.
     */
    public void handleErrorPostBody(Throwable e){
    	handleCommonError(e);
    }
}
