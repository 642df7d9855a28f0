/*
 * Lists the posts the user has sent, in pages of PAGESIZEPOSTLIST, with a "read more" footer that
 * starts hidden. onCreate takes the forum list from the "forum" intent extra, attaches an empty
 * PostListAdapter and starts LoadSentItemsTask. postListViewButtonHandler opens ViewPostActivity
 * for a result, and onActivityResult then updates a post's priority, reopens its thread, or passes
 * "expired" or "logout" back to the caller. When the screen stops without finishing, onStop backs
 * up the adapter's items to ForumCache. onSaveInstanceState keeps the total count, which the
 * footer decision depends on.
 */
package edu.norlanix.android.classroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import edu.norlanix.android.classroom.adapter.PostListAdapter;
import edu.norlanix.android.classroom.model.BadgeItem;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.service.ForumService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.DateFormatter;
import edu.norlanix.android.classroom.util.ForumCache;
import edu.norlanix.android.classroom.util.SessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Displays the list of posts sent by the user. Post details are presented
 * when the user selects one of the items in the list.
 * 
 * 
 */
public class MySentActivity extends MobileClassroomActivity {
	/**
	 * Page size. onRestoreInstanceState shows the footer only when totalItems exceeds
	 * PAGESIZEPOSTLIST * (currentPage + 1).
	 */
	private static final int PAGESIZEPOSTLIST = 25;
	TextView mainHeader;

	View footerView;

	/**
	 * Current page number.
	 */
	int currentPage = 0;
	ListView postListView;
	int totalItems = 0;


	PostListAdapter adapter;

	/**
	 * Holds BadgeItem entries read from the intent; getForumName searches them by id.
	 */
	ArrayList itemList;

	ForumService forumService = null;
	/**
	 * Index into the adapter's list that the "die" result branch uses to pick the post to reopen.
	 */
	int selectedPosition = 0;
	SessionStore helper;

	private List forumList;
	private AnalyticsTracker analyticsTracker;

	/* (non-Javadoc)
	 * @see edu.norlanix.android.classroom.activity.MobileClassroomActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_list);
		analyticsTracker = AnalyticsTracker.getInstance();
		
		// Retrieve the forum list passed in the intent
		Bundle data = getIntent().getExtras();
		if (data != null) {
			HashMap<String, List> dataMap = (HashMap<String, List>) data.getSerializable("forum");
			forumList = dataMap.get("forumList");
		} 
		else {
			// finish() only schedules closing, so the rest of onCreate still runs.
			finish();
		}

		forumService = MobileClassroomServiceFactory.createForumService(this);
		helper = new SessionStore(MySentActivity.this);

		// views
		postListView = (ListView) findViewById(R.id.post_list_list_view);
		mainHeader = (TextView) findViewById(R.id.post_list_main_header);
		TextView postListScreenTitle = (TextView)findViewById(R.id.my_sent_header);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listfooter,
				null, false);
		// Added before setAdapter and hidden with GONE, so it can be shown later without adding it
		// again.
		postListView.addFooterView(footerView);
		Button readMoreBtn = (Button) footerView.findViewById(R.id.readMore);
		footerView.setVisibility(View.GONE);

		// set fonts		
		postListScreenTitle.setTypeface(boldTypeface);
		mainHeader.setTypeface(regularTypeface);
		readMoreBtn.setOnClickListener(new LoadMoreClickListener(this));

		// Set list event listeners and array adapter with empty content.
		postListView.setOnItemClickListener(new SentItemClickListener(this));
		// Starts empty; the items come from the load task.
		adapter = new PostListAdapter(getApplicationContext(),
				new ArrayList<ForumPost>());
		postListView.setAdapter(adapter);
		postListView.setOnScrollListener(new SentScrollListener(this));

		// Start async task to load posts
		new LoadSentItemsTask(this).execute();
	}

	@Override
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {
		super.onResume();
		AnalyticsTracker.trackPageView("/vpv/MySent");
	}

	/**
	 * Handle results returned by the post screens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and only for the actions "back", "die", "expired"
		// and "logout".
		if(resultCode ==  RESULT_OK){
			String action = data.getStringExtra("action");
			if(action.equals("back")){
				
				String updatedPriority = data.getStringExtra("priority");
				// The default 0 never matches, because the loop below skips postId 0.
				long postId = data.getLongExtra("postId",0);
				
				for(ForumPost forum:(ArrayList<ForumPost>) adapter.getItemList())
				{
					if(postId != 0 && forum.getId() == postId){
						forum.setPriority(updatedPriority);
					}
				}
				// Redraws the rows so the changed priority shows.
				adapter.notifyDataSetChanged();
			}
			else if(action.equals("die") ) {
				// Reopens the thread of the selected post and records its thread, forum id and
				// forum name in the session store first.
				ForumPost fp =  (ForumPost) adapter.getItemList().get(selectedPosition);
				Intent i = new Intent(this, ViewThreadActivity.class);
				i.putExtra("postId", fp.getId());
				i.putExtra("from","PostShow");
				String selectedForum = getForumName(fp.getForumId());
				helper.setSelectedThreadId( fp.getThreadId() + "");
				helper.setSelectedForumId(fp.getForumId() + "");
				// getForumName maps "My Learning Team" to "My Team", and that is stored as
				// "MyTeam". Any other name is stored unchanged.
				if(selectedForum.equals("My Team")){
					helper.setSelectedForum("MyTeam");
				}
				else {
					helper.setSelectedForum(selectedForum);
				}
				startActivity(i);
				finish();
			}
			else if(action.equals("expired"))	{
				// Passes expiry up to the calling activity, which reads the same "action" extra.
				// The logout branch below works the same way.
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

	/**
	 * Store updated item list in global cache if user currently leaves activity.
	 */
	@Override
	protected void onStop() {
		// Backs up the list only when leaving temporarily, for example when another screen is on
		// top.
		if (!this.isFinishing()) { // make sure activity is not being closed
			ForumCache.saveBackup(adapter.getItemList(), this);
		}

		super.onStop();
		AnalyticsTracker.dispatch();
	}

	/**
	 * Saves the total item count to be persisted when activity is temporarily stopped.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// currentPage is not saved, so after the activity is recreated it has its initial value 0.
		savedInstanceState.putInt("totalItemCount", totalItems);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Restore the total item count and show or remove the load more footer.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		totalItems = savedInstanceState.getInt("totalItemCount");
		// Example: with currentPage 0 and 30 items, 30 > 25 and the footer shows; with 25 items it
		// is removed.
		if (totalItems > PAGESIZEPOSTLIST * (currentPage + 1)) {
			// A footer that is still attached is only made visible; a removed one is added again.
			if (postListView.getFooterViewsCount() == 1) {
				footerView.setVisibility(View.VISIBLE);
			} else if (postListView.getFooterViewsCount() == 0) {
				postListView.addFooterView(footerView);
			}
		} else {
			postListView.removeFooterView(footerView);
		}
	}

	/**
	 * lookup forum name from forum Id
	 * @param id
	 * @return
	 */
	private String getForumName(long id){
		// Stays null when no forum matches the id.
		String name = null;		
		for(BadgeItem forum: (List<BadgeItem>)forumList){
			if (forum.getId() == id){
				// The comparison ignores case.
				if (forum.getName().equalsIgnoreCase("My Learning Team")){
					name ="My Team";
				}
				else{
					name = forum.getName();
				}
				break;
			}
		}			
		return name;
	}

	/**
	 * Sends the post's fields to ViewPostActivity with request code 999, and the result comes back
	 * through onActivityResult. The date is formatted as month/day/year with 12-hour time.
	 */
	public void postListViewButtonHandler(View view, int position){		

		ForumPost fp =  (ForumPost) adapter.getItemList().get(position);
		Intent intent = new Intent(this, ViewPostActivity.class);
		intent.putExtra("postId", fp.getId());
		intent.putExtra("subject", fp.getSubject());
		intent.putExtra("author", fp.getAuthor());
		intent.putExtra("postDate", DateFormatter.format(fp.getPostDate(),"MM/dd/yyyy hh:mm:ss aaa"));
		intent.putExtra("priority", fp.getPriority());
		intent.putExtra("threadId", fp.getThreadId());
		intent.putExtra("body", fp.getBody());
		intent.putExtra("rating", fp.getRating());
		helper.setSelectedForumId(fp.getForumId() + "");
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		startActivityForResult(intent, 999);
	}
	public void backPostItemButtonClickHandler(View view){
		finish();
	}
}
