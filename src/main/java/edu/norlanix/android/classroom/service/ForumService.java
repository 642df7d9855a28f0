package edu.norlanix.android.classroom.service;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.model.DraftMessage;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.SearchResults;

import java.util.List;

import org.json.JSONException;

/**
 * Forum operations scoped to one class. The first String argument is the class identifier, and the
 * implementation inserts it into every request path. HTTP failures surface as
 * ClassroomHttpException and unexpected reply shapes as JSONException.
 */
public abstract interface ForumService
{
  public abstract SearchResults getDraftPage(String paramString, int paramInt) throws ClassroomHttpException, JSONException;

  public abstract List getPostBodies(String paramString, long paramLong) throws ClassroomHttpException, JSONException;

  public abstract void markPostRead(String paramString, long paramLong) throws ClassroomHttpException, JSONException;

  public abstract SearchResults getSentPage(String paramString, int paramInt) throws ClassroomHttpException, JSONException;

  public abstract void markThreadRead(String paramString, long paramLong) throws ClassroomHttpException, JSONException;

  public abstract void markPostUnread(String paramString, long paramLong) throws ClassroomHttpException, JSONException;

  public abstract SearchResults getPostPage(String paramString, long paramLong, int paramInt) throws ClassroomHttpException, JSONException;

  public abstract SearchResults getFlaggedPage(String paramString, long paramLong, int paramInt) throws ClassroomHttpException, JSONException;

  public abstract SearchResults getUnreadPage(String paramString, long paramLong, int paramInt) throws ClassroomHttpException, JSONException;

  public abstract void setPostPriority(String paramString1, long paramLong, String paramString2) throws ClassroomHttpException, JSONException;

  public abstract SearchResults getThreadPage(String paramString, long paramLong, int paramInt) throws ClassroomHttpException, JSONException;

  public abstract ForumPost getPostResponse(String paramString, long paramLong1, long paramLong2, long paramLong3) throws ClassroomHttpException, JSONException;

  /**
   * The four longs are, in order, forum, thread, parent post and draft ids. The implementation
   * sends thread, parent and draft only when greater than zero.
   */
  public abstract String updatePost(String paramString1, long paramLong1, long paramLong2, long paramLong3, long paramLong4, String paramString2, String paramString3, String paramString4, String paramString5) throws ClassroomHttpException, JSONException;

  public abstract ForumPost getPost(String paramString, long paramLong) throws ClassroomHttpException, JSONException;

  public abstract String updateDraft(String paramString1, long paramLong1, long paramLong2, long paramLong3, String paramString2, String paramString3) throws ClassroomHttpException, JSONException;

  public abstract void discardDraft(String paramString, long paramLong) throws ClassroomHttpException, JSONException;

  /**
   * Fills the given posts in place. The boolean chooses the matching key: each post's own id when
   * true, its root post id when false.
   */
  public abstract void fillPostDetails(String paramString, List paramList, boolean paramBoolean) throws ClassroomHttpException, JSONException;

  public abstract DraftMessage fillDraftBody(String paramString, long paramLong, DraftMessage paramDraftMessage) throws ClassroomHttpException, JSONException;
}
