/*
 * Keeps session selections and settings as named string values through the saveKeyValue and
 * getKeyValue calls of ClassroomDatabase, and ties each getter and setter pair to one fixed key.
 * The notification settings use a single pair of methods that picks the key from a type name,
 * ignoring case. Two more methods copy cookies between the database's session and passcode cookie
 * lists: each reads one list and saves every entry into the other.
 */
package edu.norlanix.android.classroom.util;

import android.content.Context;

import edu.norlanix.android.classroom.db.ClassroomDatabase;

import java.util.List;

import org.apache.http.cookie.Cookie;

public final class SessionStore {
	/**
	 * The constructor creates this instance's own ClassroomDatabase from the given Context, and
	 * every method reads and writes through it.
	 */
	private ClassroomDatabase database = null;
	private static final String COURSE_START_DATE = "courseStartDate";

	public final String getCourseStartDate() {
		return database.getKeyValue(COURSE_START_DATE);
	}

	public final void setCourseStartDate(String val) {
		database.saveKeyValue(COURSE_START_DATE, val);
	}

	/**
	 * These strings are the stored key names. Renaming one leaves any value already saved under
	 * the old name unread.
	 */
	private static final String SIGNATURE_FROM_SERVER = "signature";
	private static final String SELECTED_COURSE_KEY = "selectedCourse";
	private static final String SELECTED_COURSE_ID_KEY = "selectedCourseId";
	private static final String SELECTED_FORUM_KEY = "selectedForum";
	private static final String SELECTED_FORUM_ID_KEY = "selectedForumId";
	private static final String SELECTED_THREAD_ID_KEY = "selectedThreadId";
	private static final String SELECTED_POST_ID_KEY = "selectedPostId";

	public SessionStore(Context context) {
		database = new ClassroomDatabase(context);
	}

	public final void setSignature(String signature) {
		database.saveKeyValue(SIGNATURE_FROM_SERVER, signature);
	}

	public final String getSignature() {
		return database.getKeyValue(SIGNATURE_FROM_SERVER);
	}

	public final String getSelectedCourseCode() {
		return database.getKeyValue(SELECTED_COURSE_KEY);
	}

	public final void setSelectedCourseCode(String course) {
		database.saveKeyValue(SELECTED_COURSE_KEY, course);
	}

	public final String getSelectedCourseId() {
		return database.getKeyValue(SELECTED_COURSE_ID_KEY);
	}

	public final void setSelectedCourseId(String courseId) {
		database.saveKeyValue(SELECTED_COURSE_ID_KEY, courseId);
	}

	public final String getSelectedForum() {
		return database.getKeyValue(SELECTED_FORUM_KEY);
	}

	public final void setSelectedForum(String forum) {
		database.saveKeyValue(SELECTED_FORUM_KEY, forum);
	}

	public final String getSelectedForumId() {
		return database.getKeyValue(SELECTED_FORUM_ID_KEY);
	}

	public final void setSelectedForumId(String forumId) {
		database.saveKeyValue(SELECTED_FORUM_ID_KEY, forumId);
	}

	public final String getSelectedThreadId() {
		return database.getKeyValue(SELECTED_THREAD_ID_KEY);
	}

	public final void setSelectedThreadId(String threadId) {
		database.saveKeyValue(SELECTED_THREAD_ID_KEY, threadId);
	}

	public final String getSelectedPostId() {
		return database.getKeyValue(SELECTED_POST_ID_KEY);
	}

	public final void setSelectedPostId(String postId) {
		database.saveKeyValue(SELECTED_POST_ID_KEY, postId);
	}

	/**
	 * postNewGrades is the only type stored under a key that differs from its type name; the other
	 * four use the type name itself as the key.
	 */
	private static final String POST_NEW_GRADES_STATUS = "postNewGradesStatus";

	private static final String POST_IN_MY_FORUM_STATUS = "postInMyForum";

	private static final String CREATES_A_THREAD_STATUS = "createsAThread";

	private static final String POST_TO_MYTEAM_STATUS = "postToMyTeam";

	private static final String RESPONDS_TO_ME_STATUS = "respondsToMe";

	public final void setNotification(String notificationType,
			String notificationStatus) {
		// Comparing from the literal means a null or unknown type matches no branch, and nothing
		// is saved. For example, "POSTNEWGRADES" is saved under postNewGradesStatus.
		if ("postNewGrades"
				.equalsIgnoreCase(notificationType)) {
			database.saveKeyValue(POST_NEW_GRADES_STATUS, notificationStatus);
		} else if ("postInMyForum"
				.equalsIgnoreCase(notificationType)) {
			database.saveKeyValue(POST_IN_MY_FORUM_STATUS, notificationStatus);
		} else if ("createsAThread"
				.equalsIgnoreCase(notificationType)) {
			database.saveKeyValue(CREATES_A_THREAD_STATUS, notificationStatus);
		} else if ("postToMyTeam"
				.equalsIgnoreCase(notificationType)) {
			database.saveKeyValue(POST_TO_MYTEAM_STATUS, notificationStatus);
		} else if ("respondsToMe"
				.equalsIgnoreCase(notificationType)) {
			database.saveKeyValue(RESPONDS_TO_ME_STATUS, notificationStatus);
		}
	}

	public final String getNotification(String notificationType) {
		// OFF comes back only for a type that matches no branch, null included; a known type
		// returns whatever getKeyValue gives for its key.
		String val = "OFF";
		if ("postNewGrades"
				.equalsIgnoreCase(notificationType)) {
			val = database.getKeyValue(POST_NEW_GRADES_STATUS);
		} else if ("postInMyForum"
				.equalsIgnoreCase(notificationType)) {
			val = database.getKeyValue(POST_IN_MY_FORUM_STATUS);
		} else if ("createsAThread"
				.equalsIgnoreCase(notificationType)) {
			val = database.getKeyValue(CREATES_A_THREAD_STATUS);
		} else if ("postToMyTeam"
				.equalsIgnoreCase(notificationType)) {
			val = database.getKeyValue(POST_TO_MYTEAM_STATUS);
		} else if ("respondsToMe"
				.equalsIgnoreCase(notificationType)) {
			val = database.getKeyValue(RESPONDS_TO_ME_STATUS);
		}
		return val;
	}

	// copies the session cookies into the passcode cookie store
	public final void backupCookies() {
		List<Cookie> cookies = database.loadCookies();
		// A null or empty list copies nothing; otherwise each cookie is saved on its own, and the
		// session list stays as it is.
		if (cookies != null && !cookies.isEmpty()) {
			for (Cookie cookie : cookies) {
				database.savePasscodeCookie(cookie);
			}
		}
	}

	// copies the passcode cookies back into the session cookie store
	public final void restoreCookies() {
		List<Cookie> passcodeCookies = database.loadPasscodeCookies();
		// Uses the same null-or-empty guard as backupCookies, saving each passcode cookie back
		// through saveCookie.
		if (passcodeCookies != null && !passcodeCookies.isEmpty()) {
			for (Cookie cookie : passcodeCookies) {
				database.saveCookie(cookie);
			}
		}
	}
}
