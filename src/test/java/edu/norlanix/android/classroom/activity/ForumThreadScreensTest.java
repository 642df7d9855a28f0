/*
 * These tests drive the forum list, thread view and new-post screens through Robolectric, then
 * check both what the screens show and the ClassroomData model returned by data(). openList writes
 * the course, forum id and forum name into SessionStore before showing the list. post fills in and
 * submits the NewPostActivity that a screen started, then passes its result back with deliver.
 * Many tests first edit shared model objects (readBy, priorities, forumId) so that unread counts
 * or flags start from a known state. One test restores its edit in a finally block. Most clicks
 * are followed by idle() before the assertions run.
 */
package edu.norlanix.android.classroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.util.SessionStore;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ClassroomData;

/** The forum thread list (ForumThreadActivity) as a user runs it against the stand-in server. */
public class ForumThreadScreensTest extends ScreenTestBase {

	/**
	 * Read marks and flags in the model are looked up under this name, and the readBy and
	 * priorities edits in the tests use it as well.
	 */
	static final String USER = "jsmith";

	/** Logs in and opens the list the way Home's forum buttons do: course, forum id and name in SessionStore. */
	static ForumThreadActivity openList(String forumId, String forum) throws Exception {
		login();
		SessionStore store = new SessionStore(context());
		store.setSelectedCourseId("2001");
		store.setSelectedForumId(forumId);
		store.setSelectedForum(forum);
		// Writing all three selections before show() matches what Home does before it starts the
		// list, which HomeGradesTest checks after each forum button.
		return (ForumThreadActivity) show(new Intent(context(), ForumThreadActivity.class));
	}

	/** The bound row view for a position of the list as it stands (filtered or not). */
	static View row(ForumThreadActivity list, int position) {
		// Passing null as the recycled view makes the adapter bind a new row, so the texts read
		// from it reflect the adapter's data at this moment rather than a stale on-screen child.
		return list.threadAdapter.getView(position, null, list.threadListView);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * This is a linear scan over the adapter's current items, so under a filter the index is the
	 * filtered position.
	 */
	static int position(ForumThreadActivity list, long threadId) {
		for (int i = 0; i < list.threadAdapter.getCount(); i++)
			if (((ForumPost) list.threadAdapter.getItem(i)).getId() == threadId)
				return i;
		// Failing with the thread id gives a clearer message than a later out-of-range index.
		throw new AssertionError("thread " + threadId + " not listed");
	}

	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null both when no alert was ever created and when the latest one is no longer
		// showing, so assertNull(alert()) means no message is on screen.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void press(int button) throws Exception {
		// The button is taken from the most recent alert, so a dialog must have been shown first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Hands the result of a finished screen to the screen that started it. */
	static void deliver(Activity parent, Activity child) throws Exception {
		// Robolectric matches the child's starting intent against the parent's
		// startActivityForResult calls to recover the request code, so the parent must have
		// started the child for a result.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Types into the NewPostActivity the screen started, posts it and returns the result to the screen. */
	static NewPostActivity post(Activity from, String subject, String body) throws Exception {
		NewPostActivity newPost = (NewPostActivity) next(from);
		// A null subject leaves the field as the screen prefilled it; for replies this is a "Re:"
		// subject.
		if (subject != null)
			((TextView) newPost.findViewById(R.id.new_thread_subject)).setText(subject);
		((TextView) newPost.findViewById(R.id.new_thread_body)).setText(body);
		newPost.findViewById(R.id.new_thread_post).performClick();
		idle();
		// Checking isFinishing here catches a rejected post before its result is delivered.
		assertTrue(newPost.isFinishing());
		deliver(from, newPost);
		return newPost;
	}

	static List<ClassroomData.Post> children(long postId) {
		// Sorting by ascending id lets callers take the last element as the highest-id child. For
		// example, after one new reply under 5055 it sits at the end.
		return data().posts(3101).stream().filter(p -> p.parentId == postId).sorted((a, b) -> Long.compare(a.id, b.id)).toList();
	}

	/**
	 * Counts every post of the thread, root and replies alike, that USER has not read. A thread
	 * with an unread root and two read replies gives 1.
	 */
	static int unread(long threadId) {
		int unread = 0;
		for (ClassroomData.Post p : data().posts(data().thread(threadId).forumId))
			if (p.threadId == threadId && !data().isRead(p.id, USER))
				unread++;
		return unread;
	}

	@Test
	public void listShowsFirstPageAndReadMoreLoadsTheRest() throws Exception {
		ForumThreadActivity list = openList("3101", "Main");
		int total = data().threads(3101).size();
		assertTrue(texts(list).contains("[Main Threads]"));
		assertNull("no 'New Thread has been posted' on open", alert());
		// The first page holds 50 threads, whatever the forum's total is.
		assertEquals(50, list.threadAdapter.getCount());
		// Index 0 of the model's thread list is expected to be the list's first row.
		ClassroomData.ForumThread newest = data().threads(3101).get(0);
		View first = row(list, 0);
		assertEquals(data().post(newest.rootPostId).subject, text(first, R.id.main_thread_listview_textview01));
		assertEquals(String.valueOf(unread(newest.id)), text(first, R.id.main_thread_listview_badge));
		int posts = (int) data().posts(3101).stream().filter(p -> p.threadId == newest.id).count();
		assertEquals(String.valueOf(posts), text(first, R.id.main_thread_listview_badge_all));

		list.footerView.findViewById(R.id.readMore).performClick();
		idle();
		assertNull("no 'New Thread has been posted' on read more", alert());
		// With 80 threads this gives 80 and the footer is removed. With 130 it gives 100 and the
		// footer stays.
		assertEquals(Math.min(total, 100), list.threadAdapter.getCount());
		assertEquals(total <= 100 ? 0 : 1, list.threadListView.getFooterViewsCount());
	}

	@Test
	public void readMoreOnAPageThatCameBackEmptySaysNoMessages() throws Exception {
		ForumThreadActivity list = openList("3101", "Main");
		// Threads past the first page are moved to another forum, so the next page request comes
		// back empty.
		List<ClassroomData.ForumThread> rest = data().threads(3101).subList(50, data().threads(3101).size());
		rest.forEach(t -> t.forumId = 3301);
		try {
			list.footerView.findViewById(R.id.readMore).performClick();
			idle();
		} finally {
			// Restoring in finally keeps forum 3101 intact for later tests even if the click
			// throws.
			rest.forEach(t -> t.forumId = 3101);
		}
		assertEquals("No Messages", alert());
		assertEquals(50, list.threadAdapter.getCount());
	}

	@Test
	public void filterNarrowsTheList() throws Exception {
		ForumThreadActivity list = openList("3101", "Main");
		list.findViewById(R.id.main_thread_spinner_layout).performClick();
		// Item 2 of the filter dialog is the one labelled Announce.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Announce", list.forumLabel.getText().toString());
		long announcements = list.threadAdapter.getThreadList().stream()
				.filter(t -> ((ForumPost) t).getType().equals("announcement")).count();
		assertTrue(announcements > 0);
		// getThreadList is counted as the unfiltered set while getCount is the filtered list.
		// Equal counts, plus the type check below, show the filter keeps every announcement and
		// nothing else.
		assertEquals(announcements, list.threadAdapter.getCount());
		for (int i = 0; i < announcements; i++)
			assertEquals("announcement", ((ForumPost) list.threadAdapter.getItem(i)).getType());
	}

	@Test
	public void editModeMarksTickedThreadsReadUnderAFilter() throws Exception {
		List<ClassroomData.ForumThread> page = data().threads(3101).subList(0, 50);
		// skip(1) picks the second announcement on the first page, which becomes row 1 once the
		// list is filtered to announcements.
		ClassroomData.ForumThread ticked = page.stream().filter(t -> t.type.equals("announcement")).skip(1).findFirst().get();
		data().post(ticked.rootPostId).readBy.remove(USER);
		// Row 1 of the unfiltered page is also made unread, so a mark that ignored the filter
		// would show up on it.
		data().post(page.get(1).rootPostId).readBy.remove(USER);
		ForumThreadActivity list = openList("3101", "Main");
		list.findViewById(R.id.main_thread_spinner_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		press(DialogInterface.BUTTON_POSITIVE);
		list.findViewById(R.id.main_thread_edit).performClick();
		row(list, 1).findViewById(R.id.main_thread_listview_checkbox).performClick();
		// The button label carries the number of ticked rows.
		assertEquals("Mark entire thread as read(1)", ForumThreadActivity.markButton.getText().toString());
		ForumThreadActivity.markButton.performClick();
		assertEquals("Are you sure you want to mark entire thread as read?", alert());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, unread(ticked.id));
		assertTrue("only the ticked row is marked", unread(page.get(1).id) > 0);
		assertEquals("0", text(row(list, 1), R.id.main_thread_listview_badge));
		// The label returning to Edit shows that edit mode ended after marking.
		assertEquals("Edit", ((TextView) list.findViewById(R.id.main_thread_edit)).getText().toString());
	}

	/** Long-presses a row and picks an item of the menu it opens. */
	static void longPress(ForumThreadActivity list, int position, int item) throws Exception {
		// setSelection scrolls the row into the laid-out children, and the child index is then the
		// position minus the first visible position.
		list.threadListView.setSelection(position);
		idle();
		list.threadListView.showContextMenuForChild(list.threadListView.getChildAt(position - list.threadListView.getFirstVisiblePosition()));
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The item at index 1 is checked first so that the 1-based item numbers used below (1
		// reply, 2 mark read, 3 open) stay tied to the menu's order.
		assertEquals("Mark entire thread as read", menu.getAdapter().getItem(1).toString());
		menu.performItemClick(null, item - 1, item - 1);
	}

	@Test
	public void longPressMenuRepliesMarksReadAndOpens() throws Exception {
		data().post(5054).readBy.remove(USER);
		ForumThreadActivity list = openList("3101", "Main");
		// Thread 4054 has root post 5054.
		int position = position(list, 4054);
		longPress(list, position, 2);
		idle();
		assertEquals(0, unread(4054));
		assertEquals("0", text(row(list, position), R.id.main_thread_listview_badge));

		longPress(list, position, 1);
		// next(list) takes the reply screen, so the getNextStartedActivity call below sees only
		// the intent started by item 3.
		Activity reply = next(list);
		assertEquals(5054, reply.getIntent().getLongExtra("parentPostId", 0));
		assertEquals(4054, reply.getIntent().getLongExtra("threadId", 0));
		assertEquals(data().post(5054).subject, text(reply.getWindow().getDecorView(), R.id.new_thread_subject_view));

		longPress(list, position, 3);
		assertEquals(5054, shadowOf(list).getNextStartedActivity().getLongExtra("postId", 0));
	}

	@Test
	public void newThreadReloadsTheListWithAnAlert() throws Exception {
		ForumThreadActivity list = openList("3103", "MyTeam");
		assertTrue(texts(list).contains("[My Team Threads]"));
		int threads = data().threads(3103).size();
		list.findViewById(R.id.main_thread_post).performClick();
		post(list, "Meeting on Monday", "Shall we meet on Monday at 10?");
		assertEquals(threads + 1, data().threads(3103).size());
		assertEquals("New Thread has been posted", alert());
		assertEquals(threads + 1, list.threadAdapter.getCount());
		assertEquals("Meeting on Monday", text(row(list, 0), R.id.main_thread_listview_textview01));
	}

	@Test
	public void backAndHomeReturnToHome() throws Exception {
		ForumThreadActivity list = openList("3102", "Individual");
		assertTrue(texts(list).contains("[Individual Threads]"));
		list.threadListView.performItemClick(row(list, 0), 0, 0);
		ViewThreadActivity view = (ViewThreadActivity) next(list);
		view.homeButtonClickHandler(null);
		assertHome(view);
		list.findViewById(R.id.main_threads_back).performClick();
		assertHome(list);
		assertEquals("refresh", shadowOf(list).getResultIntent().getStringExtra("action"));
	}

	static void assertHome(Activity activity) {
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
		assertTrue(activity.isFinishing());
	}

	/** Opens a thread of the Main forum from the list, as a tap on its row does. */
	static ViewThreadActivity openThread(ForumThreadActivity list, long threadId) throws Exception {
		int position = position(list, threadId);
		list.threadListView.performItemClick(row(list, position), position, position);
		return (ViewThreadActivity) next(list);
	}

	/** The reply row of the thread view that shows the given post. */
	static View reply(ViewThreadActivity view, long postId) {
		android.widget.LinearLayout replies = (android.widget.LinearLayout) view.findViewById(R.id.view_thread_reply);
		for (int i = 0; i < replies.getChildCount(); i++)
			if (((ForumPost) replies.getChildAt(i).findViewById(R.id.reply_thread_subject).getTag()).getId() == postId)
				return replies.getChildAt(i);
		throw new AssertionError("reply " + postId + " not shown");
	}

	@Test
	public void flagCyclesIsSavedAndBackReturnsCountsAndFlag() throws Exception {
		data().post(5053).readBy.remove(USER);
		// Starting at YELLOW, four taps should cycle NONE, RED, BLUE and back to YELLOW, with each
		// step saved to the model.
		data().post(5053).priorities.put(USER, "YELLOW");
		ForumThreadActivity list = openList("3101", "Main");
		int position = position(list, 4053);
		ViewThreadActivity view = openThread(list, 4053);
		for (String flag : new String[] {"NONE", "RED", "BLUE", "YELLOW"}) {
			view.findViewById(R.id.view_thread_flag).performClick();
			idle();
			assertEquals(flag, data().priority(5053, USER));
		}
		// The main button finishes the thread view. Its result is then handed to the list, whose
		// row must show the flag and the recomputed badge.
		view.findViewById(R.id.view_thread_main).performClick();
		deliver(list, view);
		ForumPost thread = (ForumPost) list.threadAdapter.getItem(position);
		assertEquals("YELLOW", thread.getRootPostPriority());
		assertEquals(String.valueOf(unread(4053)), text(row(list, position), R.id.main_thread_listview_badge));
	}

	@Test
	public void threadViewShowsRootAndRepliesAndMarksOnlyTheRootRead() throws Exception {
		data().post(5055).readBy.remove(USER);
		data().post(6004).readBy.remove(USER);
		ViewThreadActivity view = openThread(openList("3101", "Main"), 4055);
		String texts = texts(view);
		for (String shown : new String[] {"[Main Forum]", "[Main]", "[Welcome to week 3]", "[Dr. Jane Doe]",
				"[Welcome to week 3!\nRead chapters 5 and 6 before Thursday.]", "[Re: Welcome to week 3]", "[Reminder]"})
			assertTrue(shown + " in" + texts, texts.contains(shown));
		assertTrue(data().isRead(5055, USER));
		// Opening the thread marks only the root read; reply 6004 stays unread.
		assertFalse(data().isRead(6004, USER));
	}

	@Test
	public void tappedUnreadLeafReplyIsMarkedReadOnce() throws Exception {
		// Takes the first child of root 5055 that has no children of its own, so tapping it marks
		// it read instead of opening a nested view.
		long leaf = children(5055).stream().filter(p -> children(p.id).isEmpty()).findFirst().get().id;
		data().post(leaf).readBy.remove(USER);
		ViewThreadActivity view = openThread(openList("3101", "Main"), 4055);
		long unreadBefore = ViewThreadActivity.threadUnreadCount;
		int repliesBefore = view.unreadReplies;
		reply(view, leaf).performClick();
		// The second tap must not lower the counts again: both drop by exactly 1.
		reply(view, leaf).performClick();
		idle();
		assertTrue(data().isRead(leaf, USER));
		assertEquals(unreadBefore - 1, ViewThreadActivity.threadUnreadCount);
		assertEquals(repliesBefore - 1, view.unreadReplies);
	}

	@Test
	public void replyFlagCyclesAndIsSaved() throws Exception {
		data().post(6004).priorities.remove(USER);
		ViewThreadActivity view = openThread(openList("3101", "Main"), 4055);
		// A reply with no flag goes to RED on the first tap and to BLUE on the second.
		for (String flag : new String[] {"RED", "BLUE"}) {
			reply(view, 6004).findViewById(R.id.reply_thread_flag).performClick();
			idle();
			assertEquals(flag, data().priority(6004, USER));
		}
	}

	@Test
	public void replyToTheRootPostsAndReloads() throws Exception {
		ViewThreadActivity view = openThread(openList("3101", "Main"), 4055);
		long replies = ViewThreadActivity.threadReplyCount;
		view.postButtonClickHandler(null);
		NewPostActivity newPost = post(view, null, "See you on Thursday.");
		// The prefilled reply subject is "Re:" joined to the root subject with no space.
		assertEquals("Re:Welcome to week 3", ((TextView) newPost.findViewById(R.id.new_thread_subject)).getText().toString());
		List<ClassroomData.Post> children = children(5055);
		ClassroomData.Post posted = children.get(children.size() - 1);
		assertEquals("See you on Thursday.", posted.body);
		assertEquals("Reply has been posted", alert());
		// The return value is unused: the call throws if the new reply is not shown after the
		// reload.
		reply(view, posted.id);
		assertEquals(replies + 1, ViewThreadActivity.threadReplyCount);
	}

	@Test
	public void replyToAReplyPostsUnderIt() throws Exception {
		ViewThreadActivity view = openThread(openList("3101", "Main"), 4055);
		reply(view, 6001).findViewById(R.id.reply_thread_reply_button).performClick();
		post(view, null, "Which chapters does it cover?");
		assertTrue(children(6001).stream().anyMatch(p -> p.body.equals("Which chapters does it cover?")));
		assertEquals("Reply has been posted", alert());
	}

	@Test
	public void replyWithRepliesOpensNestedAndBackUpdatesItsRow() throws Exception {
		data().post(6001).readBy.remove(USER);
		data().post(6003).readBy.remove(USER);
		ViewThreadActivity view = openThread(openList("3101", "Main"), 4055);
		reply(view, 6001).performClick();
		ViewThreadActivity nested = (ViewThreadActivity) next(view);
		// A reply that has children opens a nested thread view rooted at that reply.
		assertEquals(6001, nested.postId);
		String texts = texts(nested);
		assertTrue(texts, texts.contains("[Back]") && texts.contains("[Yes, both chapters are required.]"));
		assertTrue(data().isRead(6001, USER));
		// 6003 is shown in the nested view, and tapping it marks it read there.
		reply(nested, 6003).performClick();
		idle();
		nested.onBackPressed();
		// Delivering the nested view's result must update the parent row's read flag and unread
		// count without reopening the thread.
		deliver(view, nested);
		ForumPost row = (ForumPost) reply(view, 6001).findViewById(R.id.reply_thread_subject).getTag();
		assertTrue(row.isRead());
		assertEquals(0, row.getUnreadCount());
	}
}
