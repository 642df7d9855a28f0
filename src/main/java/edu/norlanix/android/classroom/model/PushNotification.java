/*
 * Serializable holder for one push notification: its type, the course, forum and post it refers to
 * as strings, a list of unread post counts, and the alert text, action key, badge and sound flag.
 * Fields are set one by one after construction, and the sound flag can only be switched on,
 * through enableSound, never off.
 */
package edu.norlanix.android.classroom.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PushNotification implements Serializable {

	/**
	 * Fixed so serialized notifications stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -1922628796133650643L;

	private String notificationType;
	private String courseId;
	private String forumId;
	private String postId;

	/**
	 * A raw list that starts empty; setUnreadPostCounts replaces it with whatever list it is
	 * given.
	 */
	private List unreadPostCounts = new ArrayList();

	private String alertBody;
	private String alertActionLocKey;
	/**
	 * Boxed, so it may be null, which is distinct from 0; toString prints a null badge as null.
	 */
	private Integer badge;
	private boolean hasSound;


	public final String getNotificationType() {
		return notificationType;
	}

	public final void setNotificationType(final String notificationType) {
		this.notificationType = notificationType;
	}

	public final String getCourseId() {
		return courseId;
	}

	public final void setCourseId(final String courseId) {
		this.courseId = courseId;
	}

	public final String getForumId() {
		return forumId;
	}

	public final void setForumId(final String forumId) {
		this.forumId = forumId;
	}

	public final String getPostId() {
		return postId;
	}

	public final void setPostId(final String postId) {
		this.postId = postId;
	}

	public final List getUnreadPostCounts() {
		return unreadPostCounts;
	}

	public final void setUnreadPostCounts(final List unreadPostCounts) {
		this.unreadPostCounts = unreadPostCounts;
	}

	public final String getAlertBody() {
		return alertBody;
	}

	public final void setAlertBody(final String alertBody) {
		this.alertBody = alertBody;
	}

	public final String getAlertActionLocKey() {
		return alertActionLocKey;
	}

	public final void setAlertActionLocKey(final String alertActionLocKey) {
		this.alertActionLocKey = alertActionLocKey;
	}

	public final Integer getBadge() {
		return badge;
	}

	public final void setBadge(final Integer badge) {
		this.badge = badge;
	}

	public final boolean isHasSound() {
		return hasSound;
	}

	public final void enableSound() {
		this.hasSound = true;
	}

	/**
	 * Only courseId gets a tab before its label; each later label follows the previous value with
	 * no separator, e.g. courseId = 12forumId = 7postId = 9. unreadPostCounts is left out.
	 */
	public final String toString() {
		String val = "notificationType = " + this.notificationType;
		val += "\tcourseId = " + this.courseId;
		val += "forumId = " + this.forumId;
		val += "postId = " + this.postId;
		val += "alertBody = " + this.alertBody;
		val += "alertActionLocKey = " + this.alertActionLocKey;
		val += "badge = " + this.badge;
		val += "hasSound = " + this.hasSound;

		return val;
	}
}
