/*
 * Drives the post screens through Robolectric against the stub server's data and checks both what
 * the widgets show and the server records each action changes. The screens are the sent list, the
 * post view, the new-post and reply editor, the drafts list, and the Recent, Unread and Flagged
 * lists. The intent helpers call enterCourse, which logs jsmith in and writes the selected course
 * and its start date into the SessionStore the screens read. Every click or dialog press is
 * followed by idle(), so background tasks and the UI work they post finish before anything is
 * asserted. back() hands a finished child screen's result to its parent by hand. Tests that change
 * the shared seed data put it back in finally blocks.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import edu.norlanix.android.classroom.model.DraftMessage;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.service.ForumService;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.DateFormatter;
import edu.norlanix.android.classroom.util.SessionStore;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ClassroomData.Draft;
import stubserver.ClassroomData.Post;

/** New post and reply, drafts, sent items, flagged/recent/unread and the post view, against the stand-in server. */
public class PostScreensTest extends ScreenTestBase {

	/**
	 * Order of the flag cycle that each flag click steps through, wrapping at the end: the
	 * expected flag is FLAGS.get((indexOf(current) + 1) % 4), so YELLOW (index 3) goes to NONE
	 * (index 0).
	 */
	private static final List<String> FLAGS = List.of("NONE", "RED", "BLUE", "YELLOW");

	/** Logs jsmith in and selects a course as Home's course load does; returns Home's "forum" extra. */
	private static HashMap<String, List> enterCourse(String course) throws Exception {
		// A fresh login supplies the forum list, so the list screens get the list they would get
		// from Home.
		List forums = login().getForums(course);
		SessionStore store = new SessionStore(context());
		store.setSelectedCourseId(course);
		// The course's start time in epoch milliseconds is stored as MM/dd/yyyy text, the form the
		// screens read from the session.
		store.setCourseStartDate(DateFormatter.format(new Date(data().course(course).startDate), "MM/dd/yyyy"));
		HashMap<String, List> map = new HashMap<>();
		map.put("forumList", forums);
		return map;
	}

	/**
	 * screenName picks the list the screen shows; these tests pass "Recent", "Unread" or
	 * "Flagged".
	 */
	private static Intent fru(String screenName, String course) throws Exception {
		return new Intent(context(), FRUActivity.class).putExtra("forum", enterCourse(course)).putExtra("screenName", screenName);
	}

	/**
	 * The sent screen is given the course twice: as "courseid" and through the forum map that
	 * enterCourse builds.
	 */
	private static Intent mySent(String course) throws Exception {
		return new Intent(context(), MySentActivity.class).putExtra("courseid", course).putExtra("forum", enterCourse(course));
	}

	/**
	 * Any view that extends TextView works here, EditText included.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Idling after the click lets the work it started, such as server calls or the dialogs they
	 * raise, finish before the test reads the outcome.
	 */
	private static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The latest dialog's message; presses its button (or none when 0) and lets the work finish. */
	private static String dialog(int button) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns the CharSequence message into a String, and a null message into
		// "null".
		String message = String.valueOf(shadowOf(dialog).getMessage());
		if (button != 0) {
			dialog.getButton(button).performClick();
			idle();
		}
		return message;
	}

	/** Hands a finished screen's result to the screen that started it, as Android does. */
	private static String back(MobileClassroomActivity parent, Activity child) throws Exception {
		// A child that has not finished has no final result, so the hand-over only makes sense
		// after it finishes.
		assertTrue(child.isFinishing());
		Intent result = shadowOf(child).getResultIntent();
		// A fixed request code is passed together with the child's real result code and intent.
		// The returned "action" extra tells the parent what happened; these tests see "post",
		// "back", "delete" and "die".
		parent.onActivityResult(999, shadowOf(child).getResultCode(), result);
		idle();
		return result.getStringExtra("action");
	}

	/**
	 * Keeps the post by the given user that has the largest id, or null when the user has none.
	 * The tests rely on a newly created post carrying the largest id.
	 */
	private static Post lastPostOf(String user) {
		Post last = null;
		for (Post p : data().posts(0))
			if (p.author.equals(user) && (last == null || p.id > last.id))
				last = p;
		return last;
	}

	/**
	 * Returns the first of jsmith's drafts with exactly this subject, or null when there is none.
	 */
	private static Draft draftBySubject(String subject) {
		for (Draft d : data().drafts("jsmith"))
			if (d.subject.equals(subject))
				return d;
		return null;
	}

	@Test
	public void sentItemsByWeekLoadMoreAndOpenOne() throws Exception {
		// The first page of the sent list is loaded as the screen starts.
		MySentActivity sent = (MySentActivity) show(mySent("2001"));
		List<Post> mine = new ArrayList<>();
		// Collects jsmith's posts in forums of course 2001, in the seed list's order. Later, row 1
		// is compared with mine.get(1), so the test expects the screen to keep that same order.
		for (Post p : data().posts(0))
			if (p.author.equals("jsmith") && data().forum(data().thread(p.threadId).forumId).courseId.equals("2001"))
				mine.add(p);
		assertEquals(25, sent.adapter.getCount());
		// The course started 20 days ago and every seed post is from the last five days.
		assertEquals("WEEK 3", text(sent, R.id.post_list_main_header));

		// Read more adds a second page of 25, so the count is capped at 50 when jsmith has more
		// posts.
		click(sent, R.id.readMore);
		assertEquals(Math.min(50, mine.size()), sent.adapter.getCount());
		ListView list = sent.findViewById(R.id.post_list_list_view);
		// After this load the test expects no footer row left on the list.
		assertEquals(0, list.getFooterViewsCount());

		// Position 1 is the second row, and the screen opens it in a new ViewPostActivity.
		list.performItemClick(null, 1, 1);
		Activity view = next(sent);
		Post post = mine.get(1);
		assertEquals(ViewPostActivity.class, view.getClass());
		assertEquals(post.subject, text(view, R.id.subjectTextView));
		assertEquals("John Smith", text(view, R.id.AuthorTextView));
		// The shown date has whole-second precision, so the seed time is cut to seconds first:
		// 1234567 ms becomes 1234000.
		assertEquals(DateFormatter.formatDate(new Date(post.date / 1000 * 1000), context()), text(view, R.id.postDateTextView));
		assertEquals(post.body.trim(), text(view, R.id.bodyTextView));
	}

	@Test
	public void postViewFlagsRepliesAndOpensThread() throws Exception {
		MySentActivity sent = (MySentActivity) show(mySent("2001"));
		// The first row's ForumPost object is kept so the test can check later that the flag
		// change reached it.
		ForumPost shown = (ForumPost) sent.adapter.getItemList().get(0);
		((ListView) sent.findViewById(R.id.post_list_list_view)).performItemClick(null, 0, 0);
		Activity view = next(sent);

		String flag = data().priority(shown.getId(), "jsmith");
		click(view, R.id.viewPostflag);
		// Computed from the flag before the click, for example RED at index 1 becomes BLUE.
		String flagged = FLAGS.get((FLAGS.indexOf(flag) + 1) % 4);
		assertEquals(flagged, data().priority(shown.getId(), "jsmith"));

		((ViewPostActivity) view).replyButtonClickHandler(null);
		Intent replyIntent = shadowOf(view).getNextStartedActivity();
		// The reply editor is told which thread to post into; 0 would mean the extra is missing.
		assertEquals(shown.getThreadId(), replyIntent.getLongExtra("threadId", 0));
		Activity reply = show(replyIntent);
		// The plus/minus button opens the panel that shows the post being replied to.
		click(reply, R.id.plus_minus_button);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.thread_details_view).getVisibility());
		assertEquals(shown.getSubject(), text(reply, R.id.new_thread_subject_view));
		assertEquals(shown.getBody(), text(reply, R.id.new_thread_body_view));
		assertTrue(text(reply, R.id.new_thread_subject).startsWith("Re:"));
		type(reply, R.id.new_thread_body, "Agreed, see you  there.");
		// The body holds a double space, but the count is still 4 ("Agreed," "see" "you"
		// "there."), so a run of whitespace does not add an empty word.
		assertEquals("4", text(reply, R.id.new_thread_word_counter));
		click(reply, R.id.new_thread_post);
		Post posted = lastPostOf("jsmith");
		// A reply is linked to the shown post as its parent and put into the same thread.
		assertEquals(shown.getId(), posted.parentId);
		assertEquals(shown.getThreadId(), posted.threadId);
		// The body is stored exactly as typed, double space included.
		assertEquals("Agreed, see you  there.", posted.body);
		assertEquals("post", back((ViewPostActivity) view, reply));
		// Button 0 means the confirmation is only read, not pressed.
		assertEquals("Reply has been posted", dialog(0));

		((ViewPostActivity) view).onClickSendItemsButton(null);
		assertEquals("back", back(sent, view));
		// Once the view returns "back", the sent list's own ForumPost object carries the flag set
		// in the post view.
		assertEquals(flagged, shown.getPriority());

		((ListView) sent.findViewById(R.id.post_list_list_view)).performItemClick(null, 0, 0);
		view = next(sent);
		((ViewPostActivity) view).viewThreadButtonClickHandler(null);
		// "die" closes the post view after it has stored the post's forum as the selected forum.
		// The sent list then starts the thread screen.
		assertEquals("die", back(sent, view));
		assertEquals(String.valueOf(shown.getForumId()), new SessionStore(context()).getSelectedForumId());
		Activity thread = next(sent);
		assertEquals(ViewThreadActivity.class, thread.getClass());
		assertTrue(texts(thread).contains(shown.getSubject()));
	}

	@Test
	public void newThreadWarnsCountsWordsAndPosts() throws Exception {
		enterCourse("2001");
		// A new thread goes to the selected forum, so forum 3103 must be chosen before the editor
		// opens.
		new SessionStore(context()).setSelectedForumId("3103");
		Activity editor = show(new Intent(context(), NewPostActivity.class));
		// For a brand-new thread there is no draft to delete and no parent post to show.
		assertEquals(View.GONE, editor.findViewById(R.id.delete_draft).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.layout_plus_minus).getVisibility());
		// Validation runs in a fixed order: with both fields empty the first message appears, and
		// with only a subject the second one does.
		click(editor, R.id.new_thread_post);
		assertEquals("Please enter thread title and body", dialog(0));
		type(editor, R.id.new_thread_subject, "Meeting on Monday");
		click(editor, R.id.new_thread_post);
		assertEquals("Please enter thread body", dialog(0));

		type(editor, R.id.new_thread_body, "  Room 4 at\nnine ");
		// Leading and trailing spaces and the newline only separate words, so "  Room 4 at\nnine "
		// counts 4 words.
		assertEquals("4", text(editor, R.id.new_thread_word_counter));
		click(editor, R.id.new_thread_post);
		Post root = lastPostOf("jsmith");
		assertEquals("Meeting on Monday", root.subject);
		// parentId 0 marks the root post of a new thread.
		assertEquals(0, root.parentId);
		assertEquals(3103, data().thread(root.threadId).forumId);
		// The editor's word count is stored on the server as text.
		assertEquals("4", root.wordCount);
		assertTrue(editor.isFinishing());
		assertEquals("post", shadowOf(editor).getResultIntent().getStringExtra("action"));
	}

	@Test
	public void saveDraftThenLeavingAsksToSaveAgain() throws Exception {
		enterCourse("2001");
		new SessionStore(context()).setSelectedForumId("3101");
		Activity editor = show(new Intent(context(), NewPostActivity.class));
		type(editor, R.id.new_thread_subject, "Half a thought");
		type(editor, R.id.new_thread_body, "First line");
		// Saving a draft confirms with a dialog but leaves the editor open for more editing.
		click(editor, R.id.new_thread_save);
		assertEquals("Draft Post Saved", dialog(0));
		Draft draft = draftBySubject("Half a thought");
		assertEquals("First line", draft.body);
		assertEquals(3101, draft.forumId);
		assertFalse(editor.isFinishing());

		type(editor, R.id.new_thread_body, "First line, second line");
		// Leaving with text changed since the save asks first, and the positive button saves
		// again.
		editor.onBackPressed();
		assertEquals("Do you want to save post as a draft?", dialog(DialogInterface.BUTTON_POSITIVE));
		// The second save updates the same draft id instead of creating another draft.
		assertEquals("First line, second line", data().draft(draft.id).body);
		assertTrue(editor.isFinishing());
		assertEquals("back", shadowOf(editor).getResultIntent().getStringExtra("action"));
	}

	@Test
	public void draftsListOpenDeleteAndDeleteSeveral() throws Exception {
		enterCourse("2001");
		ForumService forums = MobileClassroomServiceFactory.createForumService(context());
		// updateDraft with 0 as the fourth argument creates a draft and returns its id as text.
		// Only this draft gets a non-zero third argument.
		long reply = Long.parseLong(forums.updateDraft("2001", 3103, 5201, 0, "Re: Team project plan", "Section 3 too?"));
		long one = Long.parseLong(forums.updateDraft("2001", 3101, 0, 0, "Draft one", "One"));
		long two = Long.parseLong(forums.updateDraft("2001", 3101, 0, 0, "Draft two", "Two"));
		DraftsActivity drafts = (DraftsActivity) show(new Intent(context(), DraftsActivity.class));
		List<Long> listed = new ArrayList<>();
		for (Object d : drafts.adapter.getDrafts())
			listed.add(((DraftMessage) d).getId());
		// Drafts are listed newest first, so the three just created lead the list in reverse order
		// of creation.
		assertEquals(List.of(two, one, reply), listed.subList(0, 3));
		// texts() wraps each visible text in brackets, so this matches a view whose whole text is
		// "Draft two".
		assertTrue(texts(drafts).contains("[Draft two]"));

		((ListView) drafts.findViewById(R.id.drafts_listview)).performItemClick(null, 2, 2);
		Activity editor = next(drafts);
		assertEquals("Re: Team project plan", text(editor, R.id.new_thread_subject));
		assertEquals("Section 3 too?", text(editor, R.id.new_thread_body));
		// An opened draft can be deleted, so the button that stays hidden for a new post is shown.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.delete_draft).getVisibility());
		type(editor, R.id.new_thread_body, "Section 3 as well?");
		editor.onBackPressed();
		// In the three-way dialog the neutral button deletes the draft on the server, even though
		// the body was edited.
		assertEquals("Do you want to save/delete/discard draft?", dialog(DialogInterface.BUTTON_NEUTRAL));
		assertNull(data().draft(reply));
		assertEquals("delete", back(drafts, editor));
		// The result "delete" makes the drafts list drop that entry.
		assertEquals(listed.size() - 1, drafts.adapter.getCount());

		// Edit mode shows a checkbox on each row. Rows 0 and 1 are now "Draft two" and "Draft
		// one", because the reply draft is gone.
		click(drafts, R.id.draft_edit);
		ListView list = drafts.findViewById(R.id.drafts_listview);
		list.getChildAt(0).findViewById(R.id.draft_listview_checkbox).performClick();
		list.getChildAt(1).findViewById(R.id.draft_listview_checkbox).performClick();
		// The delete button's label shows how many rows are checked.
		assertEquals("Delete(2)", text(drafts, R.id.draft_delete_button));
		click(drafts, R.id.draft_delete_button);
		// The positive button confirms, both drafts go from the server, and a second dialog
		// reports the deletion.
		assertEquals("Are you sure you want to delete Draft?", dialog(DialogInterface.BUTTON_POSITIVE));
		assertNull(data().draft(one));
		assertNull(data().draft(two));
		assertEquals("Draft has been deleted", dialog(0));
		List<Long> left = new ArrayList<>();
		for (Object d : drafts.adapter.getDrafts())
			left.add(((DraftMessage) d).getId());
		// What remains is the original list minus its first three entries, in the same order.
		assertEquals(listed.subList(3, listed.size()), left);
	}

	/**
	 * Difference in calendar days between the post's local date (system zone) and today. A post
	 * from 23:50 yesterday gives 1, so YESTERDAY, even when only minutes old. Zero gives TODAY,
	 * and anything else, a future date included, gives OLDER.
	 */
	private static String day(Date date) {
		long days = ChronoUnit.DAYS.between(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now());
		return days == 0 ? "TODAY" : days == 1 ? "YESTERDAY" : "OLDER";
	}

	@Test
	public void recentGroupedByDayLoadMoreAndFilter() throws Exception {
		FRUActivity recent = (FRUActivity) show(fru("Recent", "2001"));
		assertEquals("Recent Items", text(recent, R.id.fru_header));
		assertEquals(25, recent.adapter.getCount());
		click(recent, R.id.readMore);
		List<ForumPost> items = recent.adapter.getItems();
		// After Read more the Recent list holds at most 50 rows, and the expected count comes from
		// forum 3101 alone.
		assertEquals(Math.min(50, data().postCount(3101)), items.size());
		ListView list = recent.findViewById(R.id.fru_listview);
		String last = day(items.get(0).getPostDate());
		for (int i = 1; i < items.size(); i++) {
			String expected = day(items.get(i).getPostDate());
			// Each row is rendered fresh. A day header counts only when it is visible, and only
			// the first row of a new day group should show one. Row 0 is not checked.
			TextView header = recent.adapter.getView(i, null, list).findViewById(R.id.fru_list_header);
			assertEquals(expected.equals(last) ? "" : expected, header.getVisibility() == View.VISIBLE ? header.getText().toString() : "");
			last = expected;
		}
		// The seed data ends the list in the OLDER group.
		assertEquals("OLDER", last);

		click(recent, R.id.fru_main_filter_layout);
		AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		// Filter choice 1 is confirmed with the positive button. The header then reads "My Team",
		// and the list holds exactly forum 3103's posts in seed order.
		shadowOf(filter).clickOnItem(1);
		filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("My Team", text(recent, R.id.fru_main_filter));
		List<Long> ids = new ArrayList<>();
		for (ForumPost p : recent.adapter.getItems())
			ids.add(p.getId());
		List<Long> team = new ArrayList<>();
		for (Post p : data().posts(3103))
			team.add(p.id);
		assertEquals(team, ids);

		// The thread view of a filtered forum's post is asked for with that forum's id.
		list.performItemClick(null, 0, 0);
		recent.viewThreadButtonClickHandler(null);
		assertEquals("3103", new SessionStore(context()).getSelectedForumId());
		assertTrue(texts(next(recent)).contains(data().post(team.get(0)).body.trim()));
	}

	@Test
	public void unreadPostOpensMarkedReadFlagReplyAndThread() throws Exception {
		// Removing jsmith from the readers makes post 6008 unread, so it shows up in the Unread
		// list.
		data().post(6008).readBy.remove("jsmith");
		FRUActivity unread = (FRUActivity) show(fru("Unread", "2001"));
		int index = 0;
		// Finds 6008's row. If the post is absent, the loop runs past the end and get throws.
		while (unread.adapter.getItems().get(index).getId() != 6008)
			index++;
		((ListView) unread.findViewById(R.id.fru_listview)).performItemClick(null, index, index);
		idle();
		// In this screen a tapped row opens in the same activity, whose header switches to "Post".
		assertEquals("Post", text(unread, R.id.fru_header));
		assertEquals(data().post(6008).subject, text(unread, R.id.fru_main_subject));
		assertEquals("Mary Lee", text(unread, R.id.fru_main_author));
		assertEquals(data().post(6008).body, text(unread, R.id.fru_main_body));
		// Opening the post marks it read on the server.
		assertTrue(data().isRead(6008, "jsmith"));

		String flag = data().priority(6008, "jsmith");
		click(unread, R.id.fru_main_postflag);
		assertEquals(FLAGS.get((FLAGS.indexOf(flag) + 1) % 4), data().priority(6008, "jsmith"));

		// The handler starts the reply editor, prefilled with "Re: " plus the subject and with the
		// post's body shown for reference.
		unread.repltyButtonHandler(null);
		Activity reply = next(unread);
		assertEquals("Re: DQ 49: What makes a message clear?", text(reply, R.id.new_thread_subject));
		assertEquals(data().post(6008).body, text(reply, R.id.new_thread_body_view));

		unread.viewThreadButtonClickHandler(null);
		SessionStore store = new SessionStore(context());
		// Asking for the thread stores both the thread id and its forum id in the session before
		// the thread screen starts.
		assertEquals("4049", store.getSelectedThreadId());
		assertEquals("3101", store.getSelectedForumId());
		Activity thread = next(unread);
		assertEquals(ViewThreadActivity.class, thread.getClass());
		assertTrue(texts(thread).contains(data().post(6008).body));
	}

	@Test
	public void threadViewFromRecentOfACourseWithoutMainForumKeepsTheListsForum() throws Exception {
		// Renaming forum 3101 leaves the course with no forum named "Main". The finally block
		// restores the name because other tests expect "Main".
		data().forum(3101).name = "General";
		try {
			// Built first, because fru logs in and selects the course; the forum selection set
			// afterwards must not be overwritten.
			Intent intent = fru("Recent", "2001");
			// Home's Individual button left the Individual forum selected.
			SessionStore store = new SessionStore(context());
			store.setSelectedForumId("3102");
			store.setSelectedForum("Individual");
			FRUActivity recent = (FRUActivity) show(intent);
			ForumPost first = recent.adapter.getItems().get(0);
			((ListView) recent.findViewById(R.id.fru_listview)).performItemClick(null, 0, 0);
			idle();
			recent.viewThreadButtonClickHandler(null);
			// Without a "Main" forum, the selected forum stays the one Home left, 3102.
			assertEquals("3102", store.getSelectedForumId());
			assertTrue(texts(next(recent)).contains(data().post(first.getId()).body.trim()));
		} finally {
			data().forum(3101).name = "Main";
		}
	}

	@Test
	public void emptyListsSaySo() throws Exception {
		// Course 2003 has no sent or flagged posts for jsmith. mySent also selects 2003, so the
		// drafts list comes up empty too.
		show(mySent("2003"));
		assertEquals("No Sent Items", dialog(0));
		show(new Intent(context(), DraftsActivity.class));
		assertEquals("No Drafts", dialog(0));
		show(fru("Flagged", "2003"));
		// The trailing space is part of the message the screen shows.
		assertEquals("No Flagged Items ", dialog(0));
		// A later page that comes back empty (the older posts are gone) says so too.
		MySentActivity sent = (MySentActivity) show(mySent("2001"));
		List<Post> older = new ArrayList<>();
		// Every jsmith post that is not already on the first page is handed to mlee for the
		// duration of the click, so the next page comes back empty.
		for (Post p : data().posts(0))
			if (p.author.equals("jsmith") && !sent.adapter.getItemList().stream().anyMatch(f -> ((ForumPost) f).getId() == p.id))
				older.add(p);
		older.forEach(p -> p.author = "mlee");
		try {
			click(sent, R.id.readMore);
		} finally {
			// Authors are restored in finally, so a failing click cannot leave the shared data
			// changed.
			older.forEach(p -> p.author = "jsmith");
		}
		assertEquals("No Sent Items", dialog(0));
		// An empty later page leaves the rows already loaded in place.
		assertEquals(25, sent.adapter.getCount());
	}
}
