/*
 * Carries out the forum operations for one course over the classroom REST API, turning each call
 * into one HTTP request and its JSON reply into ForumPost, DraftMessage or SearchResults objects.
 * Each method builds a URL from BASE_URL, API_CONTEXT and the course id, takes a RestClient from
 * createClient, runs it with executeGet or executePost (all inherited from
 * MobileGenericServiceImpl) and parses getResponse(). Replies wrap their payload in a top-level
 * "result" value. Post bodies go through ForumCache.decodeBody and full post entries through
 * ForumCache.fromJson, so those formats are defined there rather than here.
 */
package edu.norlanix.android.classroom.service;

import android.content.Context;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.http.RestClient;
import edu.norlanix.android.classroom.model.DraftMessage;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.SearchResults;
import edu.norlanix.android.classroom.util.DateFormatter;
import edu.norlanix.android.classroom.util.ForumCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ForumServiceImpl extends MobileGenericServiceImpl
  implements ForumService
{
  private static final String TAG = "ForumServiceImpl";

  public ForumServiceImpl(Context context)
  {
    // Only forwards the Context to MobileGenericServiceImpl; this class adds no instance fields.
    super(context);
  }

  @Override
  public final void markPostRead(String courseId, long postId)
    throws ClassroomHttpException, JSONException
  {
    // A POST with no parameters whose response is never read, so within this method a failure
    // shows only as an exception from createClient or executePost.
    executePost(createClient(BASE_URL + API_CONTEXT + courseId + "/forum/thread/post/" + postId + "/read"));
  }

  @Override
  public final void markThreadRead(String courseId, long threadId)
    throws ClassroomHttpException, JSONException
  {
    // Marks a whole thread rather than one post; for threadId 42 the path ends in
    // /forum/thread/42/read.
    executePost(createClient(BASE_URL + API_CONTEXT + courseId + "/forum/thread/" + threadId + "/read"));
  }

  @Override
  public final void markPostUnread(String courseId, long postId)
    throws ClassroomHttpException, JSONException
  {
    // Counterpart of markPostRead: the path is the same except for the final /unread segment.
    executePost(createClient(BASE_URL + API_CONTEXT + courseId + "/forum/thread/post/" + postId + "/unread"));
  }

  @Override
  public final void setPostPriority(String courseId, long postId, String priority)
    throws ClassroomHttpException, JSONException
  {
    // The priority string is appended as the last path segment exactly as passed, with no encoding
    // in this method, so it must already be a valid path segment.
    executePost(createClient(BASE_URL + API_CONTEXT + courseId + "/forum/thread/post/" + postId + "/priority/" + priority));
  }

  @Override
  public final SearchResults getThreadPage(String courseId, long forumId, int page)
    throws ClassroomHttpException, JSONException
  {
    // Threads come 50 per request; for forumId 7 and page 2 the path is
    // /forum/7/thread/page/2/size/50, and totalCount lets callers work out how many pages exist.
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/" + forumId + "/thread/page/" + page + "/size/" + 50);
    executeGet(localRestClient);
    // getJSONObject and the typed getters below throw JSONException on a missing or mistyped key,
    // so one bad entry fails the whole page instead of returning part of it.
    JSONObject result = new JSONObject(localRestClient.getResponse()).getJSONObject("result");
    JSONArray localJSONArray = result.getJSONArray("results");
    int totalCount = result.getInt("totalCount");
    ArrayList localArrayList = new ArrayList();
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(totalCount);
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      JSONObject threadJson = localJSONArray.getJSONObject(j);
      ForumPost post = new ForumPost();
      post.setHasUnreadPosts(threadJson.getBoolean("hasUnreadPosts"));
      post.setId(threadJson.getLong("id"));
      // The thread's lastPostDate becomes lastUpdateDate, parsed with the same pattern used for
      // post dates elsewhere in this class.
      post.setLastUpdateDate(DateFormatter.parseDate(threadJson.getString("lastPostDate"), "MM/dd/yyyy hh:mm:ss aaa"));
      post.setReplyCount(threadJson.getInt("replyCount"));
      // Keeping rootPostId lets fillPostDetails, called with keyByOwnId false, fetch the root post
      // of each thread in this list.
      post.setRootPostId(threadJson.getLong("rootPostId"));
      post.setType(threadJson.getString("type"));
      post.setRootPostPriority(threadJson.getString("rootPostPriority"));
      post.setUnreadCount(threadJson.getInt("unreadCount"));
      localArrayList.add(post);
    }
    localSearchResults.setResults(localArrayList);
    localSearchResults.setTotalCount(totalCount);
    return localSearchResults;
  }

  @Override
  public final List getPostBodies(String courseId, long postId)
    throws ClassroomHttpException, JSONException
  {
    // Fetches bodies for a single id; fillPostDetails uses the same endpoint with several
    // comma-joined ids.
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/thread/post/body/" + postId);
    executeGet(localRestClient);
    JSONArray localJSONArray = new JSONObject(localRestClient.getResponse()).getJSONArray("result");
    if (localJSONArray != null)
    {
      List localList = new ArrayList(localJSONArray.length());
      for (int i = 0; i < localJSONArray.length(); i++)
      {
        ForumPost post = new ForumPost();
        // Bodies are decoded but not trimmed here, unlike in fillPostDetails.
        String decodeBody = ForumCache.decodeBody(localJSONArray.getJSONObject(i).getString("body"));
        post.setBody(decodeBody);
        post.setId(localJSONArray.getJSONObject(i).getLong("id"));
        localList.add(post);
      }
      return localList;
    }
    return null;
  }

  @Override
  public final String updatePost(String courseId, long forumId, long threadId, long parentPostId, long draftId, String threadType, String subject, String body, String wordCount)
    throws ClassroomHttpException, JSONException
  {
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/" + forumId + "/thread/post/update");
    localRestClient.addParameter("threadType", threadType);
    localRestClient.addParameter("subject", subject);
    localRestClient.addParameter("body", body);
    localRestClient.addParameter("wordCount", wordCount);
    // Ids of zero or less are left out of the request. For a reply to post 31 in thread 12 with no
    // draft, threadId=12 and parentPostId=31 are sent and draftId is omitted.
    if (threadId > 0L)
      localRestClient.addParameter("threadId", String.valueOf(threadId));
    if (parentPostId > 0L)
      localRestClient.addParameter("parentPostId", String.valueOf(parentPostId));
    if (draftId > 0L)
      localRestClient.addParameter("draftId", String.valueOf(draftId));
    executePost(localRestClient);
    // Returns the raw "result" string. A reply without a string result throws JSONException even
    // though executePost has already run.
    return new JSONObject(localRestClient.getResponse()).getString("result");
  }

  @Override
  public final ForumPost getPostResponse(String courseId, long forumId, long threadId, long postId)
    throws ClassroomHttpException, JSONException
  {
    // GETs /forum/{forumId}/thread/{threadId}/post/{postId}/response and reads one post plus the
    // entries of its children array.
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/" + forumId + "/thread/" + threadId + "/post/" + postId + "/response");
    executeGet(localRestClient);
    JSONObject result = new JSONObject(localRestClient.getResponse()).getJSONObject("result");
    ForumPost post = null;
    if (result != null)
    {
      post = ForumCache.fromJson(result);
      JSONArray localJSONArray = result.getJSONArray("children");
      // Only one level of children is read here; anything nested inside a child is left to
      // ForumCache.fromJson. When the array is empty, setChildren is not called, so the post keeps
      // whatever children value it already had.
      if ((localJSONArray != null) && (localJSONArray.length() > 0))
      {
        post.setChildren(new ArrayList());
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          post.getChildren().add(ForumCache.fromJson(localJSONArray.getJSONObject(i)));
        }
      }
    }
    return post;
  }

  @Override
  public final ForumPost getPost(String courseId, long postId)
    throws ClassroomHttpException, JSONException
  {
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/thread/post/" + postId);
    executeGet(localRestClient);
    JSONObject result = new JSONObject(localRestClient.getResponse()).getJSONObject("result");
    // Only subject, id, threadId, author and postDate are filled; the body and other details need
    // getPostBodies or fillPostDetails.
    ForumPost post = new ForumPost();
    post.setSubject(result.getString("subject"));
    post.setId(result.getLong("id"));
    post.setThreadId(result.getLong("threadId"));
    post.setAuthor(result.getString("author"));
    post.setPostDate(DateFormatter.parseDate(result.getString("postDate"), "MM/dd/yyyy hh:mm:ss aaa"));
    return post;
  }

  @Override
  public final void fillPostDetails(String courseId, List posts, boolean keyByOwnId)
    throws ClassroomHttpException, JSONException
  {
    // The set removes duplicate ids so each is requested once. The map, keyed the same way, routes
    // each reply entry back to its ForumPost.
    HashSet ids = new HashSet();
    HashMap postsByKey = new HashMap();
    Iterator localIterator1 = posts.iterator();
    // Posts are keyed by their own id or by their root post id, depending on keyByOwnId
    while (localIterator1.hasNext())
    {
      ForumPost post = (ForumPost)localIterator1.next();
      if (keyByOwnId)
      {
        ids.add(post.getId());
        // With duplicate keys, the later post in the list overwrites the earlier one in the map,
        // so only the later one gets filled: posts with ids 5, 9, 5 yield ids {5, 9}, and key 5
        // maps to the third post.
        postsByKey.put(post.getId(), post);
      }
      else
      {
        ids.add(post.getRootPostId());
        postsByKey.put(post.getRootPostId(), post);
      }
    }
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(BASE_URL + API_CONTEXT + courseId + "/forum/thread/post/body/");
    Iterator localIterator2 = ids.iterator();
    while (localIterator2.hasNext())
    {
      Long id = (Long)localIterator2.next();
      // Each id is followed by a comma, so ids {5, 9} give .../post/body/5,9, or 9,5, since
      // HashSet order is not fixed. An empty list requests .../post/body/ with no ids.
      localStringBuffer.append(id.longValue()).append(",");
    }
    RestClient localRestClient = createClient(localStringBuffer.toString());
    executeGet(localRestClient);
    JSONArray localJSONArray = new JSONObject(localRestClient.getResponse()).getJSONArray("result");
    if (localJSONArray != null)
    {
      ArrayList localArrayList = new ArrayList();
      if ((localJSONArray != null) && (localJSONArray.length() > 0))
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          JSONObject postJson = localJSONArray.getJSONObject(i);
          // Reply entries are matched by their own id field. Entries whose id is not a key are
          // skipped, and posts with no matching entry are left unchanged.
          ForumPost forumPost = (ForumPost)postsByKey.get(Long.valueOf(postJson.getLong("id")));
          if (forumPost != null)
          {
            // Stores the id the detail reply reported. With keyByOwnId false this is the root post
            // id, which can differ from the post's own id.
            forumPost.setIdFromDetailCall(postJson.getLong("id"));
            forumPost.setThreadId(postJson.getLong("threadId"));
            forumPost.setSubject(postJson.getString("subject"));
            // Unlike in getPostBodies, the decoded body is trimmed of surrounding whitespace.
            forumPost.setBody(ForumCache.decodeBody(postJson.getString("body")).trim());
            forumPost.setForumId(postJson.getLong("forumId"));
            forumPost.setAuthor(postJson.getString("author"));
            forumPost.setStatusCode(postJson.getLong("statusCode"));
            forumPost.setParentId(postJson.getLong("parentId"));
            forumPost.setPostDate(DateFormatter.parseDate(postJson.getString("postDate"), "MM/dd/yyyy hh:mm:ss aaa"));
            forumPost.setAttachments(postJson.getBoolean("hasAttachment"));
            forumPost.setForumName(postJson.getString("forumName"));
            forumPost.setInstructor(postJson.getBoolean("instructor"));
            forumPost.setMyPost(postJson.getBoolean("myPost"));
          }
          localArrayList.add(forumPost);
        }
    }
  }

  @Override
  public final SearchResults getDraftPage(String courseId, int page)
    throws ClassroomHttpException, JSONException
  {
    // Drafts come 100 per page, twice the thread page size and four times the post list size.
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/draft/page/" + page + "/size/" + 100);
    executeGet(localRestClient);
    JSONObject result = new JSONObject(localRestClient.getResponse()).getJSONObject("result");
    JSONArray localJSONArray = result.getJSONArray("results");
    int totalCount = result.getInt("totalCount");
    ArrayList localArrayList = new ArrayList();
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(totalCount);
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      JSONObject draftJson = localJSONArray.getJSONObject(j);
      DraftMessage localDraftMessage = new DraftMessage();
      localDraftMessage.setId(draftJson.getLong("id"));
      localDraftMessage.setSubject(draftJson.getString("subject"));
      localDraftMessage.setForumId(draftJson.getLong("forumId"));
      localDraftMessage.setForumName(draftJson.getString("forumName"));
      // draftSaveDate stays the raw string from the server, whereas the post and thread dates in
      // this class are parsed through DateFormatter.
      localDraftMessage.setDraftSaveDate(draftJson.getString("draftSaveDate"));
      localDraftMessage.setForumType(draftJson.getString("forumType"));
      localDraftMessage.setParentMessageId(draftJson.getLong("parentMessageId"));
      localArrayList.add(localDraftMessage);
    }
    localSearchResults.setResults(localArrayList);
    return localSearchResults;
  }

  @Override
  public final DraftMessage fillDraftBody(String courseId, long draftId, DraftMessage draft)
    throws ClassroomHttpException, JSONException
  {
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/thread/post/draft/" + draftId);
    executeGet(localRestClient);
    // The reply's result value is the encoded body text itself, not an object.
    String body = new JSONObject(localRestClient.getResponse()).getString("result");
    // The passed draft is filled in place and returned, so the caller must pass a non-null
    // DraftMessage.
    draft.setBody(ForumCache.decodeBody(body));
    return draft;
  }

  @Override
  public final String updateDraft(String courseId, long forumId, long parentPostId, long draftId, String subject, String body)
    throws ClassroomHttpException, JSONException
  {
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/" + forumId + "/draft/update");
    // Unlike in updatePost, parentPostId is sent even when it is zero. Only draftId is optional,
    // so a draftId of 0 sends no draftId.
    localRestClient.addParameter("parentPostId", String.valueOf(parentPostId));
    localRestClient.addParameter("subject", subject);
    localRestClient.addParameter("body", body);
    if (draftId > 0L)
      localRestClient.addParameter("draftId", String.valueOf(draftId));
    executePost(localRestClient);
    return new JSONObject(localRestClient.getResponse()).getString("result");
  }

  @Override
  public final void discardDraft(String courseId, long draftId)
    throws ClassroomHttpException, JSONException
  {
    // A POST to /forum/draft/{draftId}/discard with no parameters; as with the mark calls, the
    // response is not read.
    executePost(createClient(BASE_URL + API_CONTEXT + courseId + "/forum/draft/" + draftId + "/discard"));
  }

  /**
   * Builds a summary post from a thread entry: the root post id becomes the post id, and
   * lastPostDate is passed to setPostDateMillis as a string, with no parsing in this method.
   */
  public static ForumPost toForumPost(JSONObject threadJson)
    throws JSONException
  {
    ForumPost post = new ForumPost();
    post.setId(threadJson.getLong("rootPostId"));
    post.setSubject(threadJson.getString("subject"));
    post.setAuthor(threadJson.getString("author"));
    post.setPostDateMillis(threadJson.getString("lastPostDate"));
    return post;
  }

  @Override
  public final SearchResults getPostPage(String courseId, long forumId, int page)
    throws ClassroomHttpException, JSONException
  {
    // Posts come 25 per page. Each entry is parsed by ForumCache.fromJson, so the fields are
    // whatever that method reads, unlike getThreadPage, which maps thread fields by hand.
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/" + forumId + "/thread/post/page/" + page + "/size/25");
    executeGet(localRestClient);
    JSONObject result = new JSONObject(localRestClient.getResponse()).getJSONObject("result");
    int totalCount = result.getInt("totalCount");
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(totalCount);
    JSONArray localJSONArray = result.getJSONArray("results");
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      localArrayList.add(ForumCache.fromJson(localJSONArray.getJSONObject(j)));
    }
    localSearchResults.setResults(localArrayList);
    return localSearchResults;
  }

  @Override
  public final SearchResults getUnreadPage(String courseId, long forumId, int page)
    throws ClassroomHttpException, JSONException
  {
    // Same parsing as getPostPage; only the /unread segment in the path differs.
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/" + forumId + "/thread/post/unread/page/" + page + "/size/25");
    executeGet(localRestClient);
    JSONObject result = new JSONObject(localRestClient.getResponse()).getJSONObject("result");
    int totalCount = result.getInt("totalCount");
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(totalCount);
    JSONArray localJSONArray = result.getJSONArray("results");
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      localArrayList.add(ForumCache.fromJson(localJSONArray.getJSONObject(j)));
    }
    localSearchResults.setResults(localArrayList);
    return localSearchResults;
  }

  @Override
  public final SearchResults getFlaggedPage(String courseId, long forumId, int page)
    throws ClassroomHttpException, JSONException
  {
    // Same parsing as getPostPage, applied to the /flagged listing.
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/" + forumId + "/thread/post/flagged/page/" + page + "/size/25");
    executeGet(localRestClient);
    JSONObject result = new JSONObject(localRestClient.getResponse()).getJSONObject("result");
    int totalCount = result.getInt("totalCount");
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(totalCount);
    JSONArray localJSONArray = result.getJSONArray("results");
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      localArrayList.add(ForumCache.fromJson(localJSONArray.getJSONObject(j)));
    }
    localSearchResults.setResults(localArrayList);
    return localSearchResults;
  }

  @Override
  public final SearchResults getSentPage(String courseId, int page)
    throws ClassroomHttpException, JSONException
  {
    // The path carries only the course id and no forum id segment; parsing is the same as in
    // getPostPage.
    RestClient localRestClient = createClient(BASE_URL + API_CONTEXT + courseId + "/forum/thread/post/sent/page/" + page + "/size/25");
    executeGet(localRestClient);
    JSONObject result = new JSONObject(localRestClient.getResponse()).getJSONObject("result");
    int totalCount = result.getInt("totalCount");
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(totalCount);
    JSONArray localJSONArray = result.getJSONArray("results");
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      localArrayList.add(ForumCache.fromJson(localJSONArray.getJSONObject(j)));
    }
    localSearchResults.setResults(localArrayList);
    return localSearchResults;
  }
}
