/*
 * Serializable bean for one forum post: ids for the post, its thread, forum, parent and root post,
 * text fields, flags, counts and dates, plus screen state such as position, checked and section.
 * Posts can form a tree through the children list. toString writes many of the fields one per
 * line. Apart from getPostDate, which falls back to the current time, every accessor reads or
 * writes a single field unchanged.
 */
package edu.norlanix.android.classroom.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ForumPost implements Serializable {
	
	/**
	 * Fixed, so serialized posts can still be read after compatible changes to the class; changing
	 * it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2776487037049127741L;


	
	private long id;
	private long threadId;
	private String subject;
	private long forumId;
	private String author;
	private long parentId;
	private String body;
	private boolean attachments;
	private String rating;
	private Date postDate;
	private String forumName;
	private boolean instructor;
	private boolean deleted;
	private boolean myPost;
	private long replyCount;
	private Date lastUpdateDate;
	/**
	 * Held as text, separate from postDate; nothing here keeps the two in step.
	 */
	private String postDateMillis;


	private String priority;
	private boolean read;
	private long unreadCount;
	private int position;
	private boolean checked;


	private boolean section;

	/**
	 * A raw list that starts empty rather than null; setChildren can replace it with any list,
	 * null included. Its elements must also be Serializable for the whole post to serialize.
	 */
	private List children = new ArrayList();

	/**
	 * Stored under this name but reached only through getWeekNumber and setWeekNumber.
	 */
	private int depth;

	private boolean hasUnreadPosts;

	private String rootPostPriority;

	

	private long rootPostId;

	private long statusCode;

	/**
	 * A separate field from id; no code here copies one into the other.
	 */
	private long idFromDetailCall;

	private String type;


	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}
	
	public final String getBody() {
		return body;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}
	
	public final String getRootPostPriority() {
		return rootPostPriority;
	}

	public final void setRootPostPriority(String rootPostPriority) {
		this.rootPostPriority = rootPostPriority;
	}
	
	public final boolean isHasUnreadPosts() {
		return hasUnreadPosts;
	}

	public final void setHasUnreadPosts(boolean hasUnreadPosts) {
		this.hasUnreadPosts = hasUnreadPosts;
	}

	public final Date getLastUpdateDate() {
		return this.lastUpdateDate;
	}

	public final void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}


	public final long getRootPostId() {
		return this.rootPostId;
	}

	public final void setRootPostId(long rootPostId) {
		this.rootPostId = rootPostId;
	}
	
	public final String getPostDateMillis() {
		return this.postDateMillis;
	}

	public final void setPostDateMillis(String postDateMillis) {
		this.postDateMillis = postDateMillis;
	}


	/**
	 * Lists unreadCount and id first, then the other fields in a fixed order, each as a label,
	 * tabs, the value and a newline. Null objects print as null. postDate is read from the field,
	 * so an undated post shows null here rather than the current-time fallback. children, type and
	 * the screen-state fields are left out.
	 */
	public final String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append("unreadCount = " + this.unreadCount
				+ "\n");
		sb.append("id\t\t  = " + this.getId()
				+ "\n");
		sb.append("priority\t = " + this.priority
				+ "\n");
		sb.append("isRead\t= " + this.read
				+ "\n");
		sb.append("threadId\t= " + this.threadId
				+ "\n");
		sb.append("subject\t= " + this.subject
				+ "\n");
		sb.append("forumId\t= " + this.forumId
				+ "\n");
		sb.append("author\t= " + this.author
				+ "\n");
		sb.append("parentId\t= " + this.parentId
				+ "\n");
		sb.append("attachments\t= " + this.attachments
				+ "\n");
		sb.append("rating\t= " + this.rating
				+ "\n");
		sb.append("postDate\t= " + this.postDate
				+ "\n");
		sb.append("forumName\t= " + this.forumName
				+ "\n");
		sb.append("instructor\t= " + this.instructor
				+ "\n");
		sb.append("deleted\t= " + this.deleted
				+ "\n");
		sb.append("myPost\t= " + this.myPost
				+ "\n");
		sb.append("replyCount\t= " + this.replyCount
				+ "\n");
		sb.append("body\t= " + this.getBody()
				+ "\n");
		sb.append("statusCode\t= " + this.getStatusCode()
				+ "\n");

		return sb.toString();
	}


	public final long getUnreadCount() {
		return unreadCount;
	}

	public final void setUnreadCount(long unreadCount) {
		this.unreadCount = unreadCount;
	}

	public final String getPriority() {
		return priority;
	}

	public final void setPriority(String priority) {
		this.priority = priority;
	}

	public final boolean isRead() {
		return read;
	}

	public final void setRead(boolean val) {
		this.read = val;
	}

	public final long getThreadId() {
		return threadId;
	}

	public final void setThreadId(long val) {
		this.threadId = val;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String val) {
		this.subject = val;
	}

	public final long getForumId() {
		return forumId;
	}

	public final void setForumId(long val) {
		this.forumId = val;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String val) {
		this.author = val;
	}

	public final long getParentId() {
		return parentId;
	}

	public final void setParentId(long val) {
		this.parentId = val;
	}

	public final boolean isAttachments() {
		return attachments;
	}

	public final void setAttachments(boolean val) {
		this.attachments = val;
	}

	public final String getRating() {
		return rating;
	}

	public final void setRating(String val) {
		this.rating = val;
	}

	public final Date getPostDate() {
		// Never returns null: an unset date gives a new Date at call time. Two calls on an undated
		// post can therefore differ, and the fallback is never stored.
		return postDate == null ? new Date() : postDate;
	}

	public final void setPostDate(Date val) {
		this.postDate = val;
	}

	public final String getForumName() {
		return forumName;
	}

	public final void setForumName(String val) {
		this.forumName = val;
	}

	public final boolean isInstructor() {
		return instructor;
	}

	public final void setInstructor(boolean val) {
		this.instructor = val;
	}

	public final boolean isDeleted() {
		return deleted;
	}

	public final void setDeleted(boolean val) {
		this.deleted = val;
	}

	public final boolean isMyPost() {
		return myPost;
	}

	public final void setMyPost(boolean val) {
		this.myPost = val;
	}

	public final long getReplyCount() {
		return replyCount;
	}

	public final void setReplyCount(long val) {
		this.replyCount = val;
	}

	public final List getChildren() {
		return children;
	}

	public final void setChildren(List val) {
		this.children = val;
	}

	public final void setWeekNumber(int val) {
		// Writes the depth field, which is the only storage behind the week number.
		this.depth = val;
	}

	public final int getWeekNumber() {
		return depth;
	}

	public final boolean isSection() {
		return section;
	}

	public final void setSection(boolean section) {
		this.section = section;
	}

	public final void setPosition(int val) {
		this.position = val;
	}

	public final int getPosition() {
		return position;
	}

	public final void setStatusCode(long statusCode) {
		this.statusCode = statusCode;
	}

	public final long getIdFromDetailCall() {
		return idFromDetailCall;
	}

	public final void setIdFromDetailCall(long idFromDetailCall) {
		this.idFromDetailCall = idFromDetailCall;
	}

	public final long getStatusCode() {
		return statusCode;
	}

	/**
	 * Not transient, so selection state is serialized along with the post's data.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final boolean isChecked() {
		return this.checked;
	}

}
