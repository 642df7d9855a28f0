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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds one URL, runs a single GET or POST through the base class and reads the
 * reply's "result" node. Every field is read with a getX call, so a missing or mistyped key throws
 * JSONException rather than leaving a default.
 */
public final class ForumServiceImpl extends MobileGenericServiceImpl
  implements ForumService
{
  private static final String TAG = "ForumServiceImpl";

  public ForumServiceImpl(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  public final void markPostRead(String paramString, long paramLong)
    throws ClassroomHttpException, JSONException
  {
    // The response body is never read for these actions. Only an HTTP failure raised by
    // executePost signals a problem.
    executePost(createClient(BASE_URL + API_CONTEXT + paramString + "/forum/thread/post/" + paramLong + "/read"));
  }

  @Override
  public final void markThreadRead(String paramString, long paramLong)
    throws ClassroomHttpException, JSONException
  {
    String str = BASE_URL + API_CONTEXT + paramString + "/forum/thread/" + paramLong + "/read";
    executePost(createClient(str));
  }

  @Override
  public final void markPostUnread(String paramString, long paramLong)
    throws ClassroomHttpException, JSONException
  {
    String str = BASE_URL + API_CONTEXT + paramString + "/forum/thread/post/" + paramLong + "/unread";
    executePost(createClient(str));
  }

  @Override
  public final void setPostPriority(String paramString1, long paramLong, String paramString2)
    throws ClassroomHttpException, JSONException
  {
    // The priority string goes into the path as given, so it must form a single valid path
    // segment.
    String str = BASE_URL + API_CONTEXT + paramString1 + "/forum/thread/post/" + paramLong + "/priority/" + paramString2;
    executePost(createClient(str));
  }

  @Override
  public final SearchResults getThreadPage(String paramString, long paramLong, int paramInt)
    throws ClassroomHttpException, JSONException
  {
    // Threads are fetched 50 per page, drafts 100 and post lists 25. Page counts built from
    // totalCount must use the matching size: 120 threads at 50 per page gives 3 pages.
    String str1 = BASE_URL + API_CONTEXT + paramString + "/forum/" + paramLong + "/thread/page/" + paramInt + "/size/" + 50;
    RestClient localRestClient = createClient(str1);
    executeGet(localRestClient);
    String str2 = localRestClient.getResponse();
    JSONObject localJSONObject1 = new JSONObject(str2).getJSONObject("result");
    JSONArray localJSONArray = localJSONObject1.getJSONArray("results");
    // totalCount is the server-side total across all pages, not the length of this page's array.
    int i = localJSONObject1.getInt("totalCount");
    ArrayList localArrayList = new ArrayList();
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(i);
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      JSONObject localJSONObject2 = localJSONArray.getJSONObject(j);
      ForumPost localForumPost = new ForumPost();
      localForumPost.setHasUnreadPosts(localJSONObject2.getBoolean("hasUnreadPosts"));
      localForumPost.setId(localJSONObject2.getLong("id"));
      // The pattern uses a 12-hour clock with an AM/PM marker (hh runs 01 to 12). A reply in
      // 24-hour form does not fit this pattern.
      Date localDate = DateFormatter.parseDate(localJSONObject2.getString("lastPostDate"), "MM/dd/yyyy hh:mm:ss aaa");
      localForumPost.setLastUpdateDate(localDate);
      localForumPost.setReplyCount(localJSONObject2.getInt("replyCount"));
      localForumPost.setRootPostId(localJSONObject2.getLong("rootPostId"));
      localForumPost.setType(localJSONObject2.getString("type"));
      localForumPost.setRootPostPriority(localJSONObject2.getString("rootPostPriority"));
      localForumPost.setUnreadCount(localJSONObject2.getInt("unreadCount"));
      localArrayList.add(localForumPost);
    }
    localSearchResults.setResults(localArrayList);
    localSearchResults.setTotalCount(i);
    return localSearchResults;
  }

  @Override
  public final List getPostBodies(String paramString, long paramLong)
    throws ClassroomHttpException, JSONException
  {
    String str = BASE_URL + API_CONTEXT + paramString + "/forum/thread/post/body/" + paramLong;
    RestClient localRestClient = createClient(str);
    executeGet(localRestClient);
    // "result" must be an array here. Each element supplies one encoded body and its post id.
    JSONArray localJSONArray = new JSONObject(localRestClient.getResponse()).getJSONArray("result");
    if (localJSONArray != null)
    {
      List localList = new ArrayList(localJSONArray.length());
      for (int i = 0; i < localJSONArray.length(); i++)
      {
        ForumPost localForumPost = new ForumPost();
        // Bodies arrive encoded and are decoded before storing. Unlike fillPostDetails, no
        // trimming is applied.
        String decodeBody = ForumCache.decodeBody(localJSONArray.getJSONObject(i).getString("body"));
        localForumPost.setBody(decodeBody);
        long l = localJSONArray.getJSONObject(i).getLong("id");
        localForumPost.setId(l);
        localList.add(localForumPost);
      }
      return localList;
    }
    return null;
  }

  @Override
  public final String updatePost(String paramString1, long paramLong1, long paramLong2, long paramLong3, long paramLong4, String paramString2, String paramString3, String paramString4, String paramString5)
    throws ClassroomHttpException, JSONException
  {
    String str1 = BASE_URL + API_CONTEXT + paramString1 + "/forum/" + paramLong1 + "/thread/post/update";
    RestClient localRestClient = createClient(str1);
    localRestClient.addParameter("threadType", paramString2);
    localRestClient.addParameter("subject", paramString3);
    localRestClient.addParameter("body", paramString4);
    localRestClient.addParameter("wordCount", paramString5);
    // Zero or negative ids leave the parameter out entirely, so pass 0 for any of the three that
    // does not apply.
    if (paramLong2 > 0L)
      localRestClient.addParameter("threadId", String.valueOf(paramLong2));
    if (paramLong3 > 0L)
      localRestClient.addParameter("parentPostId", String.valueOf(paramLong3));
    if (paramLong4 > 0L)
      localRestClient.addParameter("draftId", String.valueOf(paramLong4));
    executePost(localRestClient);
    String str2 = localRestClient.getResponse();
    // The raw "result" string is returned unchanged; the caller interprets it.
    return new JSONObject(str2).getString("result");
  }

  @Override
  public final ForumPost getPostResponse(String paramString, long paramLong1, long paramLong2, long paramLong3)
    throws ClassroomHttpException, JSONException
  {
    String str1 = BASE_URL + API_CONTEXT + paramString + "/forum/" + paramLong1 + "/thread/" + paramLong2 + "/post/" + paramLong3 + "/response";
    RestClient localRestClient = createClient(str1);
    executeGet(localRestClient);
    String str2 = localRestClient.getResponse();
    JSONObject localJSONObject1 = new JSONObject(str2);
    JSONObject localJSONObject2 = localJSONObject1.getJSONObject("result");
    ForumPost localForumPost = null;
    if (localJSONObject2 != null)
    {
      // Children are attached only when the array is non-empty. Otherwise the post keeps whatever
      // children value ForumPost starts with. A missing "children" key throws JSONException.
      localForumPost = ForumCache.fromJson(localJSONObject2);
      JSONArray localJSONArray = localJSONObject2.getJSONArray("children");
      if ((localJSONArray != null) && (localJSONArray.length() > 0))
      {
        localForumPost.setChildren(new ArrayList());
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          ForumPost localForumPost2 = ForumCache.fromJson(localJSONArray.getJSONObject(i));
          localForumPost.getChildren().add(localForumPost2);
        }
      }
    }
    return localForumPost;
  }

  @Override
  public final ForumPost getPost(String paramString, long paramLong)
    throws ClassroomHttpException, JSONException
  {
    String str1 = BASE_URL + API_CONTEXT + paramString + "/forum/thread/post/" + paramLong;
    RestClient localRestClient = createClient(str1);
    executeGet(localRestClient);
    // Only subject, id, threadId, author and postDate are filled. Other fields stay at their
    // ForumPost defaults.
    JSONObject localJSONObject = new JSONObject(localRestClient.getResponse()).getJSONObject("result");
    ForumPost localForumPost = new ForumPost();
    localForumPost.setSubject(localJSONObject.getString("subject"));
    localForumPost.setId(localJSONObject.getLong("id"));
    localForumPost.setThreadId(localJSONObject.getLong("threadId"));
    localForumPost.setAuthor(localJSONObject.getString("author"));
    Date localDate = DateFormatter.parseDate(localJSONObject.getString("postDate"), "MM/dd/yyyy hh:mm:ss aaa");
    localForumPost.setPostDate(localDate);
    return localForumPost;
  }

  @Override
  public final void fillPostDetails(String paramString, List paramList, boolean paramBoolean)
    throws ClassroomHttpException, JSONException
  {
    // The set ensures each id is requested once. The map keeps only the last post put under a key,
    // so when two posts share a key, only that last one receives details.
    HashSet localHashSet = new HashSet();
    HashMap localHashMap = new HashMap();
    Iterator localIterator1 = paramList.iterator();
    // Posts are keyed by their own id or by their root post id, depending on the flag
    while (localIterator1.hasNext())
    {
      ForumPost localForumPost1 = (ForumPost)localIterator1.next();
      if (paramBoolean)
      {
        localHashSet.add(localForumPost1.getId());
        localHashMap.put(localForumPost1.getId(), localForumPost1);
      }
      else
      {
        localHashSet.add(localForumPost1.getRootPostId());
        localHashMap.put(localForumPost1.getRootPostId(), localForumPost1);
      }
    }
    StringBuffer localStringBuffer = new StringBuffer();
    // Ids are appended with a comma after each. For ids 12 and 40 the path ends "/body/12,40," or
    // "/body/40,12,", because HashSet order is unspecified. An empty list leaves "/body/" with no
    // ids.
    localStringBuffer.append(BASE_URL + API_CONTEXT + paramString + "/forum/thread/post/body/");
    Iterator localIterator2 = localHashSet.iterator();
    while (localIterator2.hasNext())
    {
      Long localLong = (Long)localIterator2.next();
      localStringBuffer.append(localLong.longValue()).append(",");
    }
    String str1 = localStringBuffer.toString();
    RestClient localRestClient = createClient(str1);
    executeGet(localRestClient);
    String str2 = localRestClient.getResponse();
    JSONArray localJSONArray = new JSONObject(str2).getJSONArray("result");
    if (localJSONArray != null)
    {
      ArrayList localArrayList = new ArrayList();
      if ((localJSONArray != null) && (localJSONArray.length() > 0))
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          JSONObject localJSONObject = localJSONArray.getJSONObject(i);
          // Reply entries are matched back by their "id". When posts are keyed by root post id,
          // only replies whose id equals that root id find a target.
          ForumPost forumPost = (ForumPost)localHashMap.get(Long.valueOf(localJSONObject.getLong("id")));
          if (forumPost != null)
          {
            // The details reply's id is kept separately via setIdFromDetailCall, so the caller's
            // own id field is untouched.
            forumPost.setIdFromDetailCall(localJSONObject.getLong("id"));
            forumPost.setThreadId(localJSONObject.getLong("threadId"));
            forumPost.setSubject(localJSONObject.getString("subject"));
            // The body is decoded and then trimmed of surrounding whitespace.
            forumPost.setBody(ForumCache.decodeBody(localJSONObject.getString("body")).trim());
            forumPost.setForumId(localJSONObject.getLong("forumId"));
            forumPost.setAuthor(localJSONObject.getString("author"));
            forumPost.setStatusCode(localJSONObject.getLong("statusCode"));
            forumPost.setParentId(localJSONObject.getLong("parentId"));
            Date localDate = DateFormatter.parseDate(localJSONObject.getString("postDate"), "MM/dd/yyyy hh:mm:ss aaa");
            forumPost.setPostDate(localDate);
            forumPost.setAttachments(localJSONObject.getBoolean("hasAttachment"));
            forumPost.setForumName(localJSONObject.getString("forumName"));
            forumPost.setInstructor(localJSONObject.getBoolean("instructor"));
            forumPost.setMyPost(localJSONObject.getBoolean("myPost"));
          }
          localArrayList.add(forumPost);
        }
    }
  }

  @Override
  public final SearchResults getDraftPage(String paramString, int paramInt)
    throws ClassroomHttpException, JSONException
  {
    // The draft list is fetched 100 per page.
    String str1 = BASE_URL + API_CONTEXT + paramString + "/forum/draft/page/" + paramInt + "/size/" + 100;
    RestClient localRestClient = createClient(str1);
    executeGet(localRestClient);
    String str2 = localRestClient.getResponse();
    JSONObject localJSONObject1 = new JSONObject(str2).getJSONObject("result");
    JSONArray localJSONArray = localJSONObject1.getJSONArray("results");
    int i = localJSONObject1.getInt("totalCount");
    ArrayList localArrayList = new ArrayList();
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(i);
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      JSONObject localJSONObject2 = localJSONArray.getJSONObject(j);
      DraftMessage localDraftMessage = new DraftMessage();
      long l1 = localJSONObject2.getLong("id");
      localDraftMessage.setId(l1);
      String str3 = localJSONObject2.getString("subject");
      localDraftMessage.setSubject(str3);
      long l2 = localJSONObject2.getLong("forumId");
      localDraftMessage.setForumId(l2);
      String str4 = localJSONObject2.getString("forumName");
      localDraftMessage.setForumName(str4);
      String str5 = localJSONObject2.getString("draftSaveDate");
      // The save date is stored as the raw string and is not parsed.
      localDraftMessage.setDraftSaveDate(str5);
      String str6 = localJSONObject2.getString("forumType");
      localDraftMessage.setForumType(str6);
      // parentMessageId is read with getLong, so every draft entry must carry it.
      long l3 = localJSONObject2.getLong("parentMessageId");
      localDraftMessage.setParentMessageId(l3);
      localArrayList.add(localDraftMessage);
    }
    localSearchResults.setResults(localArrayList);
    return localSearchResults;
  }

  @Override
  public final DraftMessage fillDraftBody(String paramString, long paramLong, DraftMessage paramDraftMessage)
    throws ClassroomHttpException, JSONException
  {
    String str1 = BASE_URL + API_CONTEXT + paramString + "/forum/thread/post/draft/" + paramLong;
    RestClient localRestClient = createClient(str1);
    executeGet(localRestClient);
    String str2 = localRestClient.getResponse();
    // Here "result" is the encoded body string itself, not an object.
    String str3 = new JSONObject(str2).getString("result");
    String str5 = ForumCache.decodeBody(str3);
    // The passed draft is changed in place and the same instance is returned.
    paramDraftMessage.setBody(str5);
    return paramDraftMessage;
  }

  @Override
  public final String updateDraft(String paramString1, long paramLong1, long paramLong2, long paramLong3, String paramString2, String paramString3)
    throws ClassroomHttpException, JSONException
  {
    String str1 = BASE_URL + API_CONTEXT + paramString1 + "/forum/" + paramLong1 + "/draft/update";
    RestClient localRestClient = createClient(str1);
    // parentPostId is always sent, even when 0, unlike in updatePost. draftId is sent only when
    // greater than zero.
    localRestClient.addParameter("parentPostId", String.valueOf(paramLong2));
    localRestClient.addParameter("subject", paramString2);
    localRestClient.addParameter("body", paramString3);
    if (paramLong3 > 0L)
      localRestClient.addParameter("draftId", String.valueOf(paramLong3));
    executePost(localRestClient);
    String str2 = localRestClient.getResponse();
    JSONObject localJSONObject = new JSONObject(str2);
    String str3 = localJSONObject.getString("result");
    String str4 = "saveDraft result node: " + str3;
    return str3;
  }

  @Override
  public final void discardDraft(String paramString, long paramLong)
    throws ClassroomHttpException, JSONException
  {
    String str = BASE_URL + API_CONTEXT + paramString + "/forum/draft/" + paramLong + "/discard";
    executePost(createClient(str));
  }

  /**
   * A static mapper for thread summaries. The post id comes from "rootPostId", not "id", and
   * "lastPostDate" is handed over as the unparsed string.
   */
  public static ForumPost toForumPost(JSONObject paramJSONObject)
    throws JSONException
  {
    ForumPost localForumPost = new ForumPost();
    long l = paramJSONObject.getLong("rootPostId");
    localForumPost.setId(l);
    String str1 = paramJSONObject.getString("subject");
    localForumPost.setSubject(str1);
    String str2 = paramJSONObject.getString("author");
    localForumPost.setAuthor(str2);
    String str3 = paramJSONObject.getString("lastPostDate");
    localForumPost.setPostDateMillis(str3);
    return localForumPost;
  }

  @Override
  public final SearchResults getPostPage(String paramString, long paramLong, int paramInt)
    throws ClassroomHttpException, JSONException
  {
    // Post, unread, flagged and sent pages all use 25 per page.
    String str1 = BASE_URL + API_CONTEXT + paramString + "/forum/" + paramLong + "/thread/post/page/" + paramInt + "/size/25";
    RestClient localRestClient = createClient(str1);
    executeGet(localRestClient);
    String str2 = localRestClient.getResponse();
    JSONObject localJSONObject1 = new JSONObject(str2);
    JSONObject localJSONObject2 = localJSONObject1.getJSONObject("result");
    int i = localJSONObject2.getInt("totalCount");
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(i);
    JSONArray localJSONArray = localJSONObject2.getJSONArray("results");
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      JSONObject localJSONObject3 = localJSONArray.getJSONObject(j);
      // These lists map each entry through ForumCache.fromJson, whereas getThreadPage maps thread
      // fields by hand.
      ForumPost localForumPost = ForumCache.fromJson(localJSONObject3);
      localArrayList.add(localForumPost);
    }
    localSearchResults.setResults(localArrayList);
    return localSearchResults;
  }

  @Override
  public final SearchResults getUnreadPage(String paramString, long paramLong, int paramInt)
    throws ClassroomHttpException, JSONException
  {
    String str1 = BASE_URL + API_CONTEXT + paramString + "/forum/" + paramLong + "/thread/post/unread/page/" + paramInt + "/size/25";
    RestClient localRestClient = createClient(str1);
    executeGet(localRestClient);
    String str2 = localRestClient.getResponse();
    JSONObject localJSONObject1 = new JSONObject(str2);
    JSONObject localJSONObject2 = localJSONObject1.getJSONObject("result");
    int i = localJSONObject2.getInt("totalCount");
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(i);
    JSONArray localJSONArray = localJSONObject2.getJSONArray("results");
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      JSONObject localJSONObject3 = localJSONArray.getJSONObject(j);
      ForumPost localForumPost = ForumCache.fromJson(localJSONObject3);
      localArrayList.add(localForumPost);
    }
    localSearchResults.setResults(localArrayList);
    return localSearchResults;
  }

  @Override
  public final SearchResults getFlaggedPage(String paramString, long paramLong, int paramInt)
    throws ClassroomHttpException, JSONException
  {
    String str1 = BASE_URL + API_CONTEXT + paramString + "/forum/" + paramLong + "/thread/post/flagged/page/" + paramInt + "/size/25";
    RestClient localRestClient = createClient(str1);
    executeGet(localRestClient);
    String str2 = localRestClient.getResponse();
    JSONObject localJSONObject1 = new JSONObject(str2);
    JSONObject localJSONObject2 = localJSONObject1.getJSONObject("result");
    int i = localJSONObject2.getInt("totalCount");
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(i);
    JSONArray localJSONArray = localJSONObject2.getJSONArray("results");
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      JSONObject localJSONObject3 = localJSONArray.getJSONObject(j);
      ForumPost localForumPost = ForumCache.fromJson(localJSONObject3);
      localArrayList.add(localForumPost);
    }
    localSearchResults.setResults(localArrayList);
    return localSearchResults;
  }

  @Override
  public final SearchResults getSentPage(String paramString, int paramInt)
    throws ClassroomHttpException, JSONException
  {
    String str1 = BASE_URL + API_CONTEXT + paramString + "/forum/thread/post/sent/page/" + paramInt + "/size/25";
    RestClient localRestClient = createClient(str1);
    executeGet(localRestClient);
    String str2 = localRestClient.getResponse();
    JSONObject localJSONObject1 = new JSONObject(str2);
    JSONObject localJSONObject2 = localJSONObject1.getJSONObject("result");
    int i = localJSONObject2.getInt("totalCount");
    SearchResults localSearchResults = new SearchResults();
    localSearchResults.setTotalCount(i);
    JSONArray localJSONArray = localJSONObject2.getJSONArray("results");
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < localJSONArray.length(); j++)
    {
      JSONObject localJSONObject3 = localJSONArray.getJSONObject(j);
      ForumPost localForumPost = ForumCache.fromJson(localJSONObject3);
      localArrayList.add(localForumPost);
    }
    localSearchResults.setResults(localArrayList);
    return localSearchResults;
  }
}
