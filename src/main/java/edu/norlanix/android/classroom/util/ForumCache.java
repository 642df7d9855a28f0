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
	 * Strings over 20 chars keep the first 20 plus "...", so 25 chars become 23. Null and short
	 * strings come back unchanged.
	 */
	public static final String fixSubjectLengthForDisplay(String s) {
		String s1 = s;
		if (s != null && s.length() > 20)
			s1 = (new StringBuilder())
					.append(s.substring(0, 20))
					.append("...").toString();
		return s1;
	}

	public static final ForumPost fromJson(JSONObject jsonobject)
			throws JSONException {
		ForumPost forumpost = new ForumPost();
		// The unread and reply counts are optional and default to 0. The remaining fields are
		// required and throw JSONException if missing.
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
	 * "All Threads" is always first and "Flagged" always last. "Main" (case-insensitive) adds the
	 * discussion and announcement filters between them. A null name throws NullPointerException.
	 */
	public static final ArrayList buildForumFilters(String s) {
		ArrayList arraylist = new ArrayList();
		Forum forum = new Forum();
        forum.setId("all");
        forum.setName("All Threads");
        forum.setShortname("All Threads");
		arraylist.add(forum);
		if (s.equalsIgnoreCase("Main")) {
			Forum forum1 = new Forum();
            forum1.setId("discussion");
            forum1.setName("Discussion Questions");
            forum1.setShortname("DQs");
			arraylist.add(forum1);
			Forum forum2 = new Forum();
            forum2.setId("announcement");
            forum2.setName("Announcements");
            forum2.setShortname("Announce");
			arraylist.add(forum2);
		}
		Forum forum3 = new Forum();
        forum3.setId("flagged");
        forum3.setName("Flagged");
        forum3.setShortname("Flagged");
		arraylist.add(forum3);
		return arraylist;
	}

	public static final PushNotification parsePushNotification(String s)
			throws JSONException {
		PushNotification pushnotification = new PushNotification();
		JSONObject jsonobject = new JSONObject(s);
		String s1 = jsonobject.optString("b");
		// Field "b" is split on "|": the first token is the type, then tokens prefixed c, f or p
		// give course, forum and post ids. "3|c12|f7" gives type 3, course 12, forum 7.
		StringTokenizer stringtokenizer = new StringTokenizer(s1.trim(), "|");
		if (stringtokenizer.countTokens() > 0) {
			pushnotification.setNotificationType(stringtokenizer.nextToken());
			for (; stringtokenizer.hasMoreTokens(); ) {
				String s2 = stringtokenizer.nextToken();
				// Tokens with other prefixes are ignored, and a repeated prefix overwrites the
				// earlier value.
				if (s2.startsWith("c"))
					pushnotification.setCourseId(s2.substring(1));
				else if (s2.startsWith("f"))
					pushnotification.setForumId(s2.substring(1));
				else if (s2.startsWith("p"))
					pushnotification.setPostId(s2.substring(1));
			}
		}
		JSONObject aps = jsonobject.optJSONObject("aps");
		if (aps != null) {
			if (aps.has("badge"))
				pushnotification.setBadge(Integer.valueOf(Integer
						.parseInt(aps.getString("badge"))));
			if (aps.has("sound"))
				pushnotification.enableSound();
			// "alert" may be plain text or an object with "body" and "action-loc-key". Both forms
			// default to an empty string.
			if (aps.optJSONObject("alert") == null)
				pushnotification.setAlertBody(aps.optString("alert", ""));
			else {
				JSONObject jsonobject1 = aps.optJSONObject("alert");
				pushnotification.setAlertBody(jsonobject1.optString("body", ""));
				pushnotification.setAlertActionLocKey(jsonobject1.optString(
						"action-loc-key", ""));
			}
			String s3 = pushnotification.toString();
		}
		return pushnotification;
	}

	/**
	 * Each '\r' becomes '\n', so "\r\n" turns into two newlines, not one.
	 */
	public static String decodeBody(String s) {
		int i = s.length();
		StringBuilder stringbuilder = new StringBuilder();
		for (int j = 0; j < i; j++)
			if (s.charAt(j) == '\r')
				stringbuilder.append("\n");
			else
				stringbuilder.append(s.charAt(j));

		return stringbuilder.toString();
	}

	private static final int MAX_CHARS = 20;
	private static final String FILENAME = "backup.dat";

	public static void saveBackup(ArrayList arraylist, Context context) {
		try {
			// Mode 0 is private to the app and replaces any earlier backup. Any failure is
			// silently dropped, leaving no backup or a partial one.
			FileOutputStream fileoutputstream = context.openFileOutput(FILENAME, 0);
			ObjectOutputStream objectoutputstream = new ObjectOutputStream(fileoutputstream);
			objectoutputstream.writeObject(arraylist);
			objectoutputstream.close();
		} catch (Exception _ex) {
			return;
		}
	}

	/**
	 * Reading is one-shot: after a successful read the file is deleted. A missing or unreadable
	 * file returns null.
	 */
	public static ArrayList deserializeArrayList(Context context) {
		ArrayList arraylist = null;
		try {
			FileInputStream fileinputstream = context.openFileInput(FILENAME);
			ObjectInputStream objectinputstream = new ObjectInputStream(fileinputstream);
			arraylist = (ArrayList) objectinputstream.readObject();
			objectinputstream.close();
			fileinputstream.close();
			boolean flag = context.deleteFile(FILENAME);
			String s = (new StringBuilder()).append("Deleting backup file stsue ").append(flag).toString();
		} catch (FileNotFoundException _ex) {
			arraylist = null;
		} catch (Exception _ex) {
		}
		return arraylist;
	}

	public static void deleteBackup(Context context) {
		try {
			boolean flag = context.deleteFile(FILENAME);
			String s = (new StringBuilder()).append("Deleting backup file stsue ").append(flag).toString();
		} catch (Exception _ex) {
			return;
		}
	}
}
