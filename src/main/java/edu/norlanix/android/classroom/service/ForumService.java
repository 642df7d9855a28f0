/*
 * Declares the forum calls the client can make for one course: paged listings of threads, posts
 * and drafts, fetches of single posts and bodies, read, unread and priority marks, and saving
 * posts or drafts. Every method takes the course id first. Every method can throw
 * ClassroomHttpException or JSONException, so callers must handle both transport and parsing
 * failures. MobileClassroomServiceFactory.createForumService hands out the ForumServiceImpl
 * implementation.
 */
package edu.norlanix.android.classroom.service;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.model.DraftMessage;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.SearchResults;

import java.util.List;

import org.json.JSONException;

public abstract interface ForumService
{
  public abstract SearchResults getDraftPage(String courseId, int page) throws ClassroomHttpException, JSONException;

  /**
   * The List is raw; ForumServiceImpl fills it with ForumPost objects that carry only an id and a
   * decoded body.
   */
  public abstract List getPostBodies(String courseId, long postId) throws ClassroomHttpException, JSONException;

  public abstract void markPostRead(String courseId, long postId) throws ClassroomHttpException, JSONException;

  public abstract SearchResults getSentPage(String courseId, int page) throws ClassroomHttpException, JSONException;

  public abstract void markThreadRead(String courseId, long threadId) throws ClassroomHttpException, JSONException;

  public abstract void markPostUnread(String courseId, long postId) throws ClassroomHttpException, JSONException;

  public abstract SearchResults getPostPage(String courseId, long forumId, int page) throws ClassroomHttpException, JSONException;

  public abstract SearchResults getFlaggedPage(String courseId, long forumId, int page) throws ClassroomHttpException, JSONException;

  public abstract SearchResults getUnreadPage(String courseId, long forumId, int page) throws ClassroomHttpException, JSONException;

  public abstract void setPostPriority(String courseId, long postId, String priority) throws ClassroomHttpException, JSONException;

  public abstract SearchResults getThreadPage(String courseId, long forumId, int page) throws ClassroomHttpException, JSONException;

  public abstract ForumPost getPostResponse(String courseId, long forumId, long threadId, long postId) throws ClassroomHttpException, JSONException;

  /**
   * In the implementation, ids of zero or less are left out of the request, and the returned
   * string is the reply's result value.
   */
  public abstract String updatePost(String courseId, long forumId, long threadId, long parentPostId, long draftId, String threadType, String subject, String body, String wordCount) throws ClassroomHttpException, JSONException;

  public abstract ForumPost getPost(String courseId, long postId) throws ClassroomHttpException, JSONException;

  public abstract String updateDraft(String courseId, long forumId, long parentPostId, long draftId, String subject, String body) throws ClassroomHttpException, JSONException;

  public abstract void discardDraft(String courseId, long draftId) throws ClassroomHttpException, JSONException;

  /**
   * Returns nothing. The implementation fetches details in one request and writes them into the
   * given ForumPost objects, matching reply entries by each post's own id when keyByOwnId is true
   * and by its root post id otherwise.
   */
  public abstract void fillPostDetails(String courseId, List posts, boolean keyByOwnId) throws ClassroomHttpException, JSONException;

  public abstract DraftMessage fillDraftBody(String courseId, long draftId, DraftMessage draft) throws ClassroomHttpException, JSONException;
}
