/*
 * Static helpers for forum data: shortening subjects, building ForumPost and PushNotification
 * objects from JSON, listing a forum's thread filters, turning carriage returns into newlines, and
 * keeping one serialized ArrayList backup in the private file backup.dat. saveBackup overwrites
 * that file, deserializeArrayList reads it and deletes it after a successful read, and
 * deleteBackup removes it, so a saved list is restored at most once.
 */
package edu.norlanix.android.classroom.util;

import android.content.Context;

import edu.norlanix.android.classroom.model.Forum;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.PushNotification;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForumCache {

	private ForumCache() {
	}

	/**
	 * Cuts subjects longer than MAX_CHARS: a 25-character subject becomes its first 20 characters
	 * plus "...", 23 in all; subjects of 20 or fewer characters, and null, come back unchanged.
	 */
	public static final String fixSubjectLengthForDisplay(String subject) {
		String displaySubject = subject;
		if (subject != null && subject.length() > MAX_CHARS)
			displaySubject = (new StringBuilder())
					.append(subject.substring(0, MAX_CHARS))
					.append("...").toString();
		return displaySubject;
	}

	/**
	 * unreadCount and replyCount fall back to 0 when missing; id, priority, read, rating and
	 * deleted are required and throw JSONException if absent or of the wrong type.
	 */
	public static final ForumPost fromJson(JSONObject jsonobject)
			throws JSONException {
		ForumPost forumpost = new ForumPost();
		forumpost.setUnreadCount(jsonobject.optLong("unreadCount"));

		forumpost.setReplyCount(jsonobject.optLong("replyCount"));

		forumpost.setId(jsonobject.getLong("id"));
		forumpost.setPriority(jsonobject.getString("priority"));
        forumpost.setRead(jsonobject.getBoolean("read"));
		forumpost.setRating(jsonobject.getString("rating"));
		forumpost.setDeleted(jsonobject.getBoolean("deleted"));
		return forumpost;
	}

	/**
	 * All Threads comes first and Flagged last; only a forum named Main, in any letter case, adds
	 * Discussion Questions and Announcements between them, giving four filters instead of two.
	 * forumName must not be null.
	 */
	public static final ArrayList buildForumFilters(String forumName) {
		ArrayList filters = new ArrayList();
		Forum allThreads = new Forum();
        allThreads.setId("all");
        allThreads.setName("All Threads");
        allThreads.setShortname("All Threads");
		filters.add(allThreads);
		if (forumName.equalsIgnoreCase("Main")) {
			Forum discussions = new Forum();
            discussions.setId("discussion");
            discussions.setName("Discussion Questions");
            discussions.setShortname("DQs");
			filters.add(discussions);
			Forum announcements = new Forum();
            announcements.setId("announcement");
            announcements.setName("Announcements");
            announcements.setShortname("Announce");
			filters.add(announcements);
		}
		Forum flagged = new Forum();
        flagged.setId("flagged");
        flagged.setName("Flagged");
        flagged.setShortname("Flagged");
		filters.add(flagged);
		return filters;
	}

	public static final PushNotification parsePushNotification(String payload)
			throws JSONException {
		PushNotification pushnotification = new PushNotification();
		JSONObject jsonobject = new JSONObject(payload);
		String typeAndIds = jsonobject.optString("b");
		// Field b holds pipe-separated tokens: the first is the type, and later ones carry a
		// one-letter prefix, so "reply|c12|f34|p56" sets course 12, forum 34 and post 56. Unknown
		// prefixes are skipped, a repeated prefix keeps its last value, and a missing b gives no
		// tokens.
		StringTokenizer stringtokenizer = new StringTokenizer(typeAndIds.trim(), "|");
		if (stringtokenizer.countTokens() > 0) {
			pushnotification.setNotificationType(stringtokenizer.nextToken());
			for (; stringtokenizer.hasMoreTokens(); ) {
				String token = stringtokenizer.nextToken();
				if (token.startsWith("c"))
					pushnotification.setCourseId(token.substring(1));
				else if (token.startsWith("f"))
					pushnotification.setForumId(token.substring(1));
				else if (token.startsWith("p"))
					pushnotification.setPostId(token.substring(1));
			}
		}
		JSONObject aps = jsonobject.optJSONObject("aps");
		if (aps != null) {
			// badge must be numeric, or parseInt throws; sound only needs to be present.
			if (aps.has("badge"))
				pushnotification.setBadge(Integer.valueOf(Integer
						.parseInt(aps.getString("badge"))));
			if (aps.has("sound"))
				pushnotification.enableSound();
			// alert may be plain text, used as the body, or an object with body and
			// action-loc-key, each defaulting to empty.
			if (aps.optJSONObject("alert") == null)
				pushnotification.setAlertBody(aps.optString("alert", ""));
			else {
				JSONObject alert = aps.optJSONObject("alert");
				pushnotification.setAlertBody(alert.optString("body", ""));
				pushnotification.setAlertActionLocKey(alert.optString(
						"action-loc-key", ""));
			}
		}
		return pushnotification;
	}

	/**
	 * Replaces each carriage return with a newline, so "a\r\nb" becomes "a", two newlines, then
	 * "b"; a null body throws.
	 */
	public static String decodeBody(String body) {
		int length = body.length();
		StringBuilder stringbuilder = new StringBuilder();
		for (int j = 0; j < length; j++)
			if (body.charAt(j) == '\r')
				stringbuilder.append("\n");
			else
				stringbuilder.append(body.charAt(j));

		return stringbuilder.toString();
	}

	private static final int MAX_CHARS = 20;
	private static final String FILENAME = "backup.dat";

	public static void saveBackup(ArrayList arraylist, Context context) {
		try {
			// This replaces any earlier backup. Any failure is
			// silently dropped, leaving no backup or a partial one.
			FileOutputStream fileoutputstream = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream objectoutputstream = new ObjectOutputStream(fileoutputstream);
			// The list and everything in it must be Serializable; otherwise writeObject throws and
			// the catch leaves at most a partial file.
			objectoutputstream.writeObject(arraylist);
			objectoutputstream.close();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Returns null when no backup exists or when reading fails before the list is read. The file
	 * is deleted only after a successful read and close, so a failed read leaves it in place.
	 */
	public static ArrayList deserializeArrayList(Context context) {
		ArrayList arraylist = null;
		try {
			FileInputStream fileinputstream = context.openFileInput(FILENAME);
			ObjectInputStream objectinputstream = new ObjectInputStream(fileinputstream);
			arraylist = (ArrayList) objectinputstream.readObject();
			objectinputstream.close();
			fileinputstream.close();
			boolean deleted = context.deleteFile(FILENAME);
		} catch (FileNotFoundException e) {
			arraylist = null;
		} catch (Exception e) {
		}
		return arraylist;
	}

	public static void deleteBackup(Context context) {
		try {
			boolean deleted = context.deleteFile(FILENAME);
		} catch (Exception e) {
			return;
		}
	}
}
