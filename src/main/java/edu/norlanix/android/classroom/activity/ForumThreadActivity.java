/*
 * Shows a paged list of discussion threads for the forum name held in SessionStore.
 * ForumThreadLoadTask fills a ThreadListAdapter, and a "read more" footer stays on the list only
 * while totalThreadCount exceeds the threads covered by pages 0 through pageIndex. The user can
 * open a thread, reply or start a post through child activities, or enter edit mode to check
 * threads and mark them read with MarkThreadsReadTask. onActivityResult reacts to the child's
 * "action" extra: a new post reloads from page 0, a return from the thread view updates the
 * matching thread in place, and session-ending actions are passed up through setResult and finish.
 */
package edu.norlanix.android.classroom.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.norlanix.android.classroom.adapter.ThreadListAdapter;
import edu.norlanix.android.classroom.model.Forum;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.service.ForumService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.AnalyticsTracker;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.DateFormatter;
import edu.norlanix.android.classroom.util.ForumCache;
import edu.norlanix.android.classroom.util.SessionStore;

import java.util.ArrayList;

/**
 * Lists the threads of the forum chosen in SessionStore, 50 per page, with an edit mode for
 * marking threads read. Request code REQUEST_VIEW_THREAD opens a thread view and REQUEST_NEW_POST
 * opens a new post or reply.
 */
public class ForumThreadActivity extends MobileClassroomActivity {

    private static final String TAG = "ForumThreadActivity";
    /**
     * Threads per page; with pageIndex it decides whether more remain, e.g. 120 threads at
     * pageIndex 1 gives 120 > 100, so the footer stays.
     */
    private static final int PAGESIZE = 50;

    /**
     * Zero-based index of the last page loaded; set back to 0 when a new post forces a reload.
     */
    int pageIndex = 0;
    /**
     * Taken from the launching intent and from saved state; each footer decision compares it with
     * (pageIndex + 1) * PAGESIZE.
     */
    int totalThreadCount = 0;

    ListView threadListView;
    ForumService service = null;
    /**
     * Choice preselected in the filter dialog; 0 means "All Threads" and is restored after
     * posting.
     */
    int selectedFilterIndex = 0;

    /**
     * Holds the read more button; added once in onCreate and removed once no further page remains.
     */
    View footerView;
    SessionStore forumSelection;
    ThreadListAdapter threadAdapter;
    private RelativeLayout spinnerLayout;
    private TextView editButton;
    private TextView headerTitle;
    private TextView backButton;
    private TextView postButton;
    TextView forumLabel;
    /**
     * Static, so it refers to the button of the most recently created instance of this screen.
     */
    public static Button markButton;
    /**
     * True while threads can be checked for marking; the back key and the edit button both leave
     * this mode.
     */
    private boolean editMode;
    private LinearLayout markLinearLayout = null;

    private View.OnClickListener readMoreListener = new ReadMoreClickListener(this);

    private View.OnCreateContextMenuListener contextMenuListener = new ThreadContextMenuListener(this);

    int pendingFilterIndex;

    private AnalyticsTracker analyticsTracker;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_thread);

        analyticsTracker = AnalyticsTracker.getInstance();

        service = MobileClassroomServiceFactory.createForumService(this);
        editButton = (TextView) findViewById(R.id.main_thread_edit);
        backButton = (TextView) findViewById(R.id.main_threads_back);
        postButton = (TextView) findViewById(R.id.main_thread_post);
        forumLabel = (TextView) findViewById(R.id.Dialog_provider_type);

        markButton = (Button) findViewById(R.id.main_thread_mark);

        threadListView = (ListView) this.findViewById(R.id.main_threads_listview);

        spinnerLayout = (RelativeLayout) this.findViewById(R.id.main_thread_spinner_layout);

        // Long presses open a context menu whose item ids 1, 2 and 3 are handled in
        // onContextItemSelected.
        this.registerForContextMenu(threadListView);

        headerTitle = (TextView) findViewById(R.id.header_id);

        markLinearLayout = (LinearLayout) this.findViewById(R.id.main_thread_mark_linear);
        // Shared store for the selected forum name, thread id and post id, read again by onCreate,
        // openThread and onActivityResult.
        forumSelection = new SessionStore(this);

        editButton.setTypeface(boldTypeface);
        headerTitle.setTypeface(boldTypeface);


        // With no extras totalThreadCount stays 0, so the footer logic treats the list as a single
        // page.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            totalThreadCount = extras.getInt("totalThreadCount");
        }

        // Only these three forum names set a header; any other name leaves the header text from
        // the layout.
        if (forumSelection.getSelectedForum().equalsIgnoreCase("Main")) {
            headerTitle.setText("Main Threads");
        } else if (forumSelection.getSelectedForum().equalsIgnoreCase("Individual")) {
            headerTitle.setText("Individual Threads");
        } else if (forumSelection.getSelectedForum().equalsIgnoreCase("MyTeam")) {
            headerTitle.setText("My Team Threads");
        }

        editMode = false;

        threadListView.setOnItemClickListener(new ForumThreadItemClickListener(this));

        final LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listfooter, null, false);
        final Button readMoreButton = (Button) footerView.findViewById(R.id.readMore);
        readMoreButton.setTypeface(boldTypeface);
        readMoreButton.setOnClickListener(readMoreListener);
        // The footer is added before setAdapter and starts hidden; onRestoreInstanceState can show
        // it again.
        threadListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        threadAdapter = new ThreadListAdapter(this.getApplicationContext(), 
                new ArrayList<ForumPost>());
        threadListView.setAdapter(threadAdapter);
        threadListView.setOnCreateContextMenuListener(contextMenuListener);

        // Loads the first page as soon as the views and adapter are ready.
        new ForumThreadLoadTask(this, (byte) 0).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("/vpv/Threads");
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        boolean retVal = true;

        // With a footer attached, getAdapter returns the list's wrapping adapter, so info.position
        // indexes the row that was pressed.
        final ForumPost eventPost =
                (ForumPost) threadListView.getAdapter().getItem(info.position);
        switch(item.getItemId()) {

            case 1: //reply

                final Intent replyIntent = new Intent(this, NewPostActivity.class);

                // The reply goes under the thread's root post, and postDate is sent in 12-hour
                // form with an AM/PM marker.
                replyIntent.putExtra("parentPostId", eventPost.getRootPostId());
                replyIntent.putExtra("threadId", eventPost.getId());
                replyIntent.putExtra("subject", eventPost.getSubject());
                replyIntent.putExtra("author", eventPost.getAuthor());
                replyIntent.putExtra("instructor", eventPost.isInstructor());
                replyIntent.putExtra("postDate",
                    DateFormatter.format(eventPost.getLastUpdateDate(), 
                    "MM/dd/yyyy hh:mm:ss aaa"));

                // The transition is set before startActivityForResult launches the reply screen.
                overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
                startActivityForResult(replyIntent, ClassroomUtils.REQUEST_NEW_POST);

                break;

            case 2: //mark as read
                // Only threads with unread posts are sent. The post is flagged checked before the
                // task starts, and the task's second argument is false here but true in
                // openThread.
                if(eventPost.isHasUnreadPosts()){
                    final MarkThreadsReadTask markReadTask =
                            new MarkThreadsReadTask(this, false);
                    eventPost.setChecked(true);
                    markReadTask.execute();
                }
                break;
            case 3: //view
                openThread(eventPost);
                break;
            default:
                // Unknown item ids return false, so the selection is not consumed.
                retVal = false;
        }
        return retVal;
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        // Only RESULT_OK is handled; any other result code leaves the list as it was.
        if (resultCode == RESULT_OK) {
            final String action = data.getStringExtra("action");
            // After a new post, paging and the filter are reset to page 0 and "All Threads", and
            // the list is emptied before reloading.
            if (action.equals("post")) {
                pageIndex = 0;
                selectedFilterIndex = 0;
                threadAdapter.setSpinnerValue("all");
                forumLabel.setText("All Threads");
                threadAdapter.setThreadList(new ArrayList<ForumPost>());
                new ForumThreadLoadTask(this).execute();
            } else if (action.equals("die")) {
                final Intent retData = new Intent();
                retData.putExtra("action", "refresh");
                setResult(RESULT_OK, retData);
                finish();
            } else if (action.equals("back") && requestCode == ClassroomUtils.REQUEST_VIEW_THREAD) {
                final long threadUnreadCount= data.getLongExtra("threadUnreadCount",0);
                final long threadReplyCount= data.getLongExtra("threadReplyCount",0);
                final int flagSet =  data.getIntExtra("flagSet",0);
                final long threadIdData = Long.parseLong(forumSelection.getSelectedThreadId());
                final ArrayList<ForumPost> postList = threadAdapter.getThreadList();
                for(ForumPost post:postList){
                    if(threadIdData != post.getId()){
                        continue;
                    }
                    // For example, if the thread view returns threadUnreadCount 3, a thread still
                    // marked unread gets count 3 and one already read gets 0. A returned count of
                    // 0 also clears hasUnreadPosts.
                    if(!post.isHasUnreadPosts()) {
                        post.setUnreadCount(0);
                    } else {
                        post.setUnreadCount(threadUnreadCount);
                    }
                    if(threadUnreadCount == 0){
                        post.setHasUnreadPosts(false);
                    }
                     post.setReplyCount(threadReplyCount);
                    // Maps flagSet 0 to 3 onto NONE, RED, BLUE, YELLOW. Any other value leaves the
                    // priority unchanged.
                    if(flagSet==0){
                        post.setRootPostPriority("NONE");
                    } else if(flagSet==1){
                        post.setRootPostPriority("RED");
                    } else if(flagSet==2){
                        post.setRootPostPriority("BLUE");
                    } else if(flagSet==3){
                        post.setRootPostPriority("YELLOW");
                    }
                    // Stops at the first thread whose id matches.
                    break;
                }
               threadAdapter.notifyDataSetChanged();
            } else if (action.equals("expired")) {
                final Intent retData = new Intent();
                retData.putExtra("action", "expired");
                setResult(RESULT_OK, retData);
                finish();
            } else if (action.equals("logout")) {
                final Intent retData = new Intent();
                retData.putExtra("action", "logout");
                setResult(RESULT_OK, retData);
                finish();
            }
        }
    }

    /**
     * Builds the dialog choices from ForumCache for the current forum. The choice, done and cancel
     * listeners each receive this activity, and the done listener also gets the forumList the
     * names came from.
     */
    public void onClickFilterList(final View view) {
        try{
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            final ArrayList<Forum> forumList =
                    ForumCache.buildForumFilters(forumSelection.getSelectedForum());
            final String[] filterOption = new String[forumList.size()];
            for (int i = 0; i < forumList.size(); i++) {
                filterOption[i] = forumList.get(i).getName();
            }

            builder.setTitle("")
                    .setSingleChoiceItems(filterOption,
                            selectedFilterIndex,new FilterChoiceListener(this))
                    .setPositiveButton("Done", new FilterDoneListener(this, forumList))
                    .setNegativeButton("Cancel", new FilterCancelListener(this));

            builder.create().show();
        }catch(Exception ex){ }
    }


    public void editButtonClickHandler(final View view) {
        // Entering edit mode hides the navigation, post button and filter, shows the mark bar, and
        // resets the adapter's read status and read count. It also switches the mark button's
        // background drawable.
        if (!editMode) {
            backButton.setVisibility(View.GONE);
            editButton.setText("Cancel");
            forumLabel.setVisibility(View.GONE);
            spinnerLayout.setVisibility(View.GONE);
            postButton.setVisibility(View.GONE);

            markLinearLayout.setVisibility(View.VISIBLE);
            markButton.setVisibility(View.VISIBLE);
            this.editMode = true;
            this.threadAdapter.clearReadStatus();
            this.threadAdapter.setReadCount(0);
            markButton.setText("Mark entire thread as read");
            markButton.setBackgroundResource(R.drawable.markasreadisable);
        } else {
            backButton.setVisibility(View.VISIBLE);
            editButton.setText("Edit");
            forumLabel.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.VISIBLE);
            markLinearLayout.setVisibility(View.GONE);
            markButton.setVisibility(View.GONE);
            this.editMode = false;
         }
        threadAdapter.setEditMode(editMode);
        threadAdapter.notifyDataSetChanged();
        // Removes the footer once every thread fits within the pages covered, e.g. 40 threads at
        // pageIndex 0 gives 40 <= 50; an empty list removes it too.
        if (totalThreadCount <= ((pageIndex + 1) * PAGESIZE)) {
            threadListView.removeFooterView(footerView);
        }

        if (threadAdapter.getThreadList() == null
                || threadAdapter.getThreadList().isEmpty()) {
            threadListView.removeFooterView(footerView);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Only totalThreadCount is saved. pageIndex is back to 0 on a recreated screen, so the
        // restore check compares against the first page.
        outState.putInt("totalThreadCount", totalThreadCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        totalThreadCount = savedInstanceState.getInt("totalThreadCount");
        if (totalThreadCount > ((pageIndex + 1) * PAGESIZE)) {
            // With the footer still attached it is only made visible; with none attached it is
            // added back.
            if (threadListView.getFooterViewsCount() == 1) {
                footerView.setVisibility(View.VISIBLE);
            } else if (threadListView.getFooterViewsCount() == 0) {
                threadListView.addFooterView(footerView);
            }
        } else {
            threadListView.removeFooterView(footerView);
        }
    }

    @Override
    protected void onStop() {
        // The list is backed up to ForumCache only when the screen is stopping without finishing,
        // such as when it goes into the background.
        if(!isFinishing()){
            ForumCache.saveBackup(threadAdapter.getThreadList(), this);
        } 
        super.onStop();
        AnalyticsTracker.stop();
    }

    public void markAsReadClickHandler(final View view) {
        // The confirmation dialog appears only when at least one thread is checked.
        if (threadAdapter.getCheckedCount() > 0) {
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            builder.setTitle("Alert")
                    .setMessage("Are you sure you want to mark"
                            + " entire thread as read?")
                    .setPositiveButton("Ok", new MarkReadOkListener(this))
                    .setNegativeButton("Cancel", new MarkReadCancelListener(this));

            builder.create().show();
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and keeps this screen open.
        if(editMode) {
            editButtonClickHandler(null);
        } else {
            // backButtonClickHandler already finishes and starts HomeActivity; super.onBackPressed
            // then runs as well.
            this.backButtonClickHandler(null);
            super.onBackPressed();
        }
    }

    public void backButtonClickHandler(final View view) {
        // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity forward with action "refresh",
        // and the same intent is also set as this screen's result.
        final Intent retData = new Intent(this, HomeActivity.class);

        retData.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        retData.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        retData.putExtra("action", "refresh");
        setResult(RESULT_OK, retData);
        finish();
        startActivity(retData);
    }

    final void listViewButtonClickHandler(final int position) {
        final ForumPost threadData =
                (ForumPost) threadAdapter.getItem(position);
        openThread(threadData);
    }

    private void openThread(final ForumPost threadData){

        AnalyticsTracker.trackEvent("Thread", "traverseDeeper", null, -1);

        // Stores the thread id and root post id, which onActivityResult reads back when the thread
        // view returns "back".
        forumSelection.setSelectedThreadId(
            String.valueOf(threadData.getId()));
        forumSelection.setSelectedPostId(
            String.valueOf(threadData.getRootPostId()));

        // A thread with no replies that still shows unread posts is marked read when it is opened,
        // with the task's second argument true.
        if (threadData.getReplyCount() == 0 && threadData.isHasUnreadPosts()) {
            final MarkThreadsReadTask markReadTask =
                    new MarkThreadsReadTask(this, true);
            threadData.setChecked(true);
            markReadTask.execute();
        }

        final Intent viewIntent = new Intent(this, ViewThreadActivity.class);
        viewIntent.putExtra("postId", threadData.getRootPostId());
        viewIntent.putExtra("from", "FourmThreadActivity");
        // The current counts go to the thread view, whose result sends back extras under the same
        // names.
        viewIntent.putExtra("threadUnreadCount", threadData.getUnreadCount());
        viewIntent.putExtra("threadReplyCount", threadData.getReplyCount());
        viewIntent.putExtra("type", threadData.getType());
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        // REQUEST_VIEW_THREAD routes the result to the "back" branch of onActivityResult.
        startActivityForResult(viewIntent, ClassroomUtils.REQUEST_VIEW_THREAD);
    }

    public void postButtonClickHandler(final View view) {
        final Intent createPostintent = new Intent(this, NewPostActivity.class);
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        // REQUEST_NEW_POST routes a "post" result to a reload from page 0.
        startActivityForResult(createPostintent, ClassroomUtils.REQUEST_NEW_POST);
    }

    /**
     * Failures from marking threads read go to the shared error handling in handleCommonError.
     */
    public void handleErrorMarkPostAsRead(Throwable t) {
        handleCommonError(t);
    }
}
