/*
 * Calls ForumService directly, without screens, covering thread and post pages, detail filling,
 * new posts and drafts, read marks and flags. Before each test jsmith logs in and a fresh service
 * is built from the factory. Expected values are computed from data(), so they follow the seed
 * data instead of fixed counts.
 */
package edu.norlanix.android.classroom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.norlanix.android.classroom.StubServerBase;
import edu.norlanix.android.classroom.model.DraftMessage;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.SearchResults;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import stubserver.ClassroomData.Post;

public class ForumServiceTest extends StubServerBase {

	private static final String COURSE = "2001";
	private static final long MAIN = 3101;

	/**
	 * Rebuilt before each test, after the login it depends on.
	 */
	private ForumService forums;

	@Before
	public void logIn() throws Exception {
		login();
		forums = MobileClassroomServiceFactory.createForumService(context());
	}

	@Test
	public void threadPagesAndDetails() throws Exception {
		SearchResults first = forums.getThreadPage(COURSE, MAIN, 0);
		int total = data().threads(MAIN).size();
		assertEquals(total, first.getTotalCount());
		// Thread pages hold 50 rows, so page 1 holds the remainder; this holds while the forum has
		// between 51 and 100 threads.
		assertEquals(50, first.getResults().size());
		SearchResults second = forums.getThreadPage(COURSE, MAIN, 1);
		assertEquals(total - 50, second.getResults().size());

		List<ForumPost> threads = first.getResults();
		forums.fillPostDetails(COURSE, threads, false);
		ForumPost latest = threads.get(0);
		assertEquals(data().threads(MAIN).get(0).id, latest.getId());
		Post root = data().post(latest.getRootPostId());
		assertEquals(root.subject, latest.getSubject());
		assertEquals(root.body.trim(), latest.getBody());
		// Compared in whole seconds, because the loaded date keeps no milliseconds.
		assertEquals(root.date / 1000, latest.getPostDate().getTime() / 1000);
	}

	@Test
	public void postWithReplies() throws Exception {
		int replies = 0, direct = 0;
		for (Post p : data().posts(MAIN)) {
			// replies counts every non-root post of thread 4055, and direct counts only the posts
			// whose parent is 5055.
			replies += p.threadId == 4055 && p.parentId != 0 ? 1 : 0;
			direct += p.parentId == 5055 ? 1 : 0;
		}
		ForumPost post = forums.getPostResponse(COURSE, MAIN, 4055, 5055);
		assertEquals(5055, post.getId());
		assertEquals(replies, post.getReplyCount());
		List<ForumPost> children = post.getChildren();
		assertEquals(direct, children.size());
		assertEquals(6001, children.get(0).getId());

		forums.fillPostDetails(COURSE, children, true);
		assertEquals(data().post(6001).body, children.get(0).getBody());
		assertEquals("Mary Lee", children.get(0).getAuthor());
		assertEquals(data().post(6004).body, ((ForumPost) forums.getPostBodies(COURSE, 6004).get(0)).getBody());
		ForumPost header = forums.getPost(COURSE, 6001);
		assertEquals(4055, header.getThreadId());
		assertEquals(data().post(6001).subject, header.getSubject());
	}

	@Test
	public void newThreadAndReply() throws Exception {
		long forum = 3203;
		// Thread 0 and parent 0 create a new thread. The result is the new post's id as text, and
		// the word count is sent as text.
		long root = Long.parseLong(forums.updatePost("2002", forum, 0, 0, 0, "discussion", "Study group", "Who joins?", "2"));
		Post thread = data().post(root);
		assertEquals("Who joins?", thread.body);
		assertEquals("jsmith", thread.author);

		long reply = Long.parseLong(forums.updatePost("2002", forum, thread.threadId, root, 0, "normal", "Re: Study group", "Me", "1"));
		assertEquals(root, data().post(reply).parentId);
		assertEquals(thread.threadId, data().post(reply).threadId);
		// Forum 3203 is expected to hold only the thread just created.
		assertEquals(1, forums.getThreadPage("2002", forum, 0).getTotalCount());
	}

	@Test
	public void draftsSaveListOpenDiscard() throws Exception {
		// The body is stored with its carriage return unchanged.
		long id = Long.parseLong(forums.updateDraft(COURSE, MAIN, 0, 0, "Draft subject", "Draft\rbody"));
		assertEquals("Draft\rbody", data().draft(id).body);
		// Passing the draft's id as the fourth argument updates that draft in place.
		forums.updateDraft(COURSE, MAIN, 0, id, "Draft subject 2", "Draft\rbody");
		assertEquals("Draft subject 2", data().draft(id).subject);

		SearchResults page = forums.getDraftPage(COURSE, 0);
		DraftMessage newest = (DraftMessage) page.getResults().get(0);
		assertEquals(id, newest.getId());
		assertEquals("Main", newest.getForumName());
		// A single page covers all of jsmith's drafts in this data.
		assertEquals(page.getResults().size(), page.getTotalCount());
		// The filled body comes back with the carriage return turned into a newline.
		assertEquals("Draft\nbody", forums.fillDraftBody(COURSE, id, newest).getBody());

		forums.discardDraft(COURSE, id);
		assertNull(data().draft(id));
		// Discarding a draft that is already gone answers HTTP 404.
		assertStatus(404, () -> forums.discardDraft(COURSE, id));
	}

	@Test
	public void sentRecentUnreadAndFlaggedLists() throws Exception {
		SearchResults recent = forums.getPostPage(COURSE, MAIN, 0);
		assertEquals(data().postCount(MAIN), recent.getTotalCount());
		// Post pages hold 25 rows, half the thread page size.
		assertEquals(25, recent.getResults().size());
		forums.fillPostDetails(COURSE, recent.getResults(), true);
		ForumPost newest = (ForumPost) recent.getResults().get(0);
		assertEquals(data().posts(MAIN).get(0).subject, newest.getSubject());

		SearchResults unread = forums.getUnreadPage(COURSE, MAIN, 0);
		assertEquals(data().unreadCount(MAIN, "jsmith"), unread.getTotalCount());
		for (Object p : unread.getResults())
			assertFalse(((ForumPost) p).isRead());

		int flagged = 0;
		// A post counts as flagged for jsmith when its priority is anything but "NONE".
		for (Post p : data().posts(MAIN))
			if (!data().priority(p.id, "jsmith").equals("NONE"))
				flagged++;
		SearchResults flags = forums.getFlaggedPage(COURSE, MAIN, 0);
		assertEquals(flagged, flags.getTotalCount());

		int mine = 0;
		// jsmith's sent count covers forums 3101 to 3103, the ones counted for course 2001.
		for (long forum = 3101; forum <= 3103; forum++)
			for (Post p : data().posts(forum))
				if (p.author.equals("jsmith"))
					mine++;
		assertEquals(mine, forums.getSentPage(COURSE, 0).getTotalCount());
	}

	@Test
	public void readMarksAndFlags() throws Exception {
		forums.markPostRead(COURSE, 5050);
		assertTrue(data().isRead(5050, "jsmith"));
		forums.markPostUnread(COURSE, 5050);
		assertFalse(data().isRead(5050, "jsmith"));

		// Marking a thread read marks every post in it, root 5054 and its replies included.
		forums.markThreadRead(COURSE, 4054);
		for (long id : new long[] {5054, 6005, 6006})
			assertTrue(data().isRead(id, "jsmith"));

		forums.setPostPriority(COURSE, 5030, "YELLOW");
		assertEquals("YELLOW", data().priority(5030, "jsmith"));
		// Setting "NONE" clears the flag again.
		forums.setPostPriority(COURSE, 5030, "NONE");
		assertEquals("NONE", data().priority(5030, "jsmith"));
	}
}
