// Stand-in for the classroom REST server, for tests and local runs: its in-memory state (users, sessions,
// courses, forums, threads, posts, read marks, flags, drafts, grades, feedback, devices), seeded from a plain
// text data file (format described at the top of stubs/classroom-data.txt) and read by tests.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The server's state. Every method is synchronized; the server also holds this object's lock while it
 * serves one request, so a test reading between requests sees a consistent state.
 */
public final class ClassroomData {

	public static final List<String> PRIORITIES = List.of("NONE", "RED", "BLUE", "YELLOW");
	public static final List<String> NOTIFICATION_CODES = List.of("IGRIT", "IPINF", "IPNTM", "IPSLT", "IRPMF");

	public static final class User {
		public String name;
		public String password;
		public String displayName;
		public boolean instructor;
		public boolean webLoginRequired;
		public boolean denied;
		public List<String> notifications = new ArrayList<>();
		/** The signature handed out by the last auth/login or auth/relogin, null before. */
		public String signature;
		/** The deviceId of the last auth/login. */
		public String loginDeviceId;
		/** Every event/device/update received, oldest first (the form fields). */
		public List<Map<String, String>> devices = new ArrayList<>();
	}

	public static final class Course {
		public String id;
		public String code;
		public String title;
		public long startDate;
		public String status;
		public String orgId;
		public Set<String> members = new HashSet<>();
	}

	public static final class Forum {
		public long id;
		public String courseId;
		public String name;
		public String type;
	}

	public static final class ForumThread {
		public long id;
		public long forumId;
		public String type;
		public long rootPostId;
	}

	public static final class Post {
		public long id;
		public long threadId;
		/** 0 for a thread's root post. */
		public long parentId;
		/** The author's user name. */
		public String author;
		public long date;
		public String rating;
		public boolean hasAttachment;
		public boolean deleted;
		public String subject;
		public String body;
		/** The wordCount sent with a post made through the API, null for seeded posts. */
		public String wordCount;
		public Set<String> readBy = new HashSet<>();
		/** Priority per user name; a user without an entry has NONE. */
		public Map<String, String> priorities = new HashMap<>();
	}

	public static final class Draft {
		public long id;
		public String user;
		public long forumId;
		public long parentPostId;
		public long saveDate;
		public String subject;
		public String body;
	}

	public static final class Grade {
		public String courseId;
		public String user;
		public String timestamp;
		public String weekNum;
		public String assignmentType;
		public String assignmentTitle;
		public String score;
		public String possibleScore;
		public String note;
	}

	public record Feedback(String user, String subject, String feedback, String deviceType, String isBetaUser) {
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Course> courses = new LinkedHashMap<>();
	final Map<Long, Forum> forums = new LinkedHashMap<>();
	final Map<Long, ForumThread> threads = new LinkedHashMap<>();
	final Map<Long, Post> posts = new LinkedHashMap<>();
	final Map<Long, Draft> drafts = new LinkedHashMap<>();
	final List<Grade> grades = new ArrayList<>();
	final List<Feedback> feedbacks = new ArrayList<>();
	/** Session cookie value -> user name. */
	final Map<String, String> sessions = new HashMap<>();
	final List<String> requestLog = new ArrayList<>();

	// ---- loading -------------------------------------------------------------------------------

	public static ClassroomData load(Path file) throws IOException {
		ClassroomData d = new ClassroomData();
		long now = System.currentTimeMillis();
		int lineNo = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			lineNo++;
			if (line.isBlank() || line.startsWith("#"))
				continue;
			try {
				d.parseLine(line, now);
			} catch (RuntimeException e) {
				throw new IOException(file + ":" + lineNo + ": " + e.getMessage() + ": " + line, e);
			}
		}
		for (ForumThread t : d.threads.values()) {
			for (Post p : d.posts.values())
				if (p.threadId == t.id && p.parentId == 0)
					t.rootPostId = p.id;
			if (t.rootPostId == 0)
				throw new IOException(file + ": thread " + t.id + " has no root post");
		}
		return d;
	}

	private void parseLine(String line, long now) {
		String kind = line.substring(0, line.indexOf('|'));
		switch (kind) {
		case "user": {
			String[] f = fields(line, 6);
			User u = new User();
			u.name = f[1].toLowerCase(Locale.US);
			u.password = f[2];
			u.displayName = f[3];
			List<String> flags = list(f[4]);
			u.instructor = flags.contains("instructor");
			u.webLoginRequired = flags.contains("weblogin");
			u.denied = flags.contains("denied");
			u.notifications.addAll(list(f[5]));
			users.put(u.name, u);
			break;
		}
		case "course": {
			String[] f = fields(line, 8);
			Course c = new Course();
			c.id = f[1];
			c.code = f[2];
			c.title = f[3];
			c.startDate = parseTime(f[4], now);
			c.status = f[5];
			c.orgId = f[6];
			c.members.addAll(list(f[7]));
			courses.put(c.id, c);
			break;
		}
		case "forum": {
			String[] f = fields(line, 5);
			Forum fo = new Forum();
			fo.id = Long.parseLong(f[1]);
			fo.courseId = f[2];
			fo.name = f[3];
			fo.type = f[4];
			require(courses.containsKey(fo.courseId), "unknown course");
			forums.put(fo.id, fo);
			break;
		}
		case "thread": {
			String[] f = fields(line, 4);
			ForumThread t = new ForumThread();
			t.id = Long.parseLong(f[1]);
			t.forumId = Long.parseLong(f[2]);
			t.type = f[3];
			require(forums.containsKey(t.forumId), "unknown forum");
			threads.put(t.id, t);
			break;
		}
		case "post": {
			String[] f = fields(line, 10);
			Post p = new Post();
			p.id = Long.parseLong(f[1]);
			p.threadId = Long.parseLong(f[2]);
			p.parentId = Long.parseLong(f[3]);
			p.author = f[4].toLowerCase(Locale.US);
			p.date = parseTime(f[5], now);
			p.rating = f[6];
			p.hasAttachment = "yes".equals(f[7]);
			p.subject = unescape(f[8]);
			p.body = unescape(f[9]);
			require(threads.containsKey(p.threadId), "unknown thread");
			require(users.containsKey(p.author), "unknown author");
			require(p.parentId == 0 || (posts.containsKey(p.parentId) && posts.get(p.parentId).threadId == p.threadId),
					"parent not in thread");
			p.readBy.add(p.author);
			posts.put(p.id, p);
			break;
		}
		case "read": {
			String[] f = fields(line, 3);
			for (long id : idList(f[2])) {
				require(posts.containsKey(id), "unknown post " + id);
				posts.get(id).readBy.add(f[1]);
			}
			break;
		}
		case "flag": {
			String[] f = fields(line, 4);
			require(posts.containsKey(Long.parseLong(f[2])) && PRIORITIES.contains(f[3]), "bad flag");
			posts.get(Long.parseLong(f[2])).priorities.put(f[1], f[3]);
			break;
		}
		case "draft": {
			String[] f = fields(line, 8);
			Draft dr = new Draft();
			dr.id = Long.parseLong(f[1]);
			dr.user = f[2];
			dr.forumId = Long.parseLong(f[3]);
			dr.parentPostId = Long.parseLong(f[4]);
			dr.saveDate = parseTime(f[5], now);
			dr.subject = unescape(f[6]);
			dr.body = unescape(f[7]);
			require(forums.containsKey(dr.forumId), "unknown forum");
			drafts.put(dr.id, dr);
			break;
		}
		case "grade": {
			String[] f = fields(line, 10);
			Grade g = new Grade();
			g.courseId = f[1];
			g.user = f[2];
			g.timestamp = String.valueOf(parseTime(f[3], now));
			g.weekNum = f[4];
			g.assignmentType = f[5];
			g.assignmentTitle = unescape(f[6]);
			g.score = f[7];
			g.possibleScore = f[8];
			g.note = unescape(f[9]);
			grades.add(g);
			break;
		}
		default:
			throw new IllegalArgumentException("unknown line kind " + kind);
		}
	}

	private static String[] fields(String line, int n) {
		String[] f = line.split("\\|", n);
		require(f.length == n, "expected " + n + " fields");
		return f;
	}

	private static void require(boolean ok, String message) {
		if (!ok)
			throw new IllegalArgumentException(message);
	}

	private static List<String> list(String s) {
		List<String> out = new ArrayList<>();
		if (!s.equals("-"))
			for (String x : s.split(","))
				if (!x.isBlank())
					out.add(x.trim());
		return out;
	}

	/** "5001-5045,6002" -> every id, ranges inclusive. */
	private static List<Long> idList(String s) {
		List<Long> out = new ArrayList<>();
		for (String x : list(s)) {
			int dash = x.indexOf('-');
			if (dash < 0) {
				out.add(Long.parseLong(x));
			} else {
				for (long i = Long.parseLong(x.substring(0, dash)); i <= Long.parseLong(x.substring(dash + 1)); i++)
					out.add(i);
			}
		}
		return out;
	}

	/** "\n" stands for a line break and "\\" for a backslash. */
	private static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				b.append(n == 'n' ? '\n' : n);
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * A time in the data file: milliseconds (all digits, "0" included), "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"
	 * (local time), or relative to the load time: "now", "now-3d", "now+30d", "now-5h", "now-50m".
	 */
	static long parseTime(String s, long now) {
		s = s.trim();
		if (s.matches("\\d+"))
			return Long.parseLong(s);
		if (s.startsWith("now")) {
			if (s.length() == 3)
				return now;
			long n = Long.parseLong(s.substring(4, s.length() - 1));
			long unit;
			switch (s.charAt(s.length() - 1)) {
			case 'd': unit = 86400000L; break;
			case 'h': unit = 3600000L; break;
			case 'm': unit = 60000L; break;
			default: throw new IllegalArgumentException("bad time " + s);
			}
			return s.charAt(3) == '-' ? now - n * unit : now + n * unit;
		}
		try {
			String pattern = s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
			return new SimpleDateFormat(pattern, Locale.US).parse(s).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad time " + s);
		}
	}

	// ---- helpers the server uses -----------------------------------------------------------------

	private final Map<Map<Long, ?>, Long> lastIds = new IdentityHashMap<>();

	/** A new id for the map: above every id it ever held, so a deleted draft's id is not handed out again. */
	long nextId(Map<Long, ?> map) {
		long last = lastIds.computeIfAbsent(map, m -> 0L);
		for (long id : map.keySet())
			last = Math.max(last, id);
		lastIds.put(map, last + 1);
		return last + 1;
	}

	Forum forumOf(Post p) {
		return forums.get(threads.get(p.threadId).forumId);
	}

	List<Post> postsOfThread(long threadId) {
		List<Post> out = new ArrayList<>();
		for (Post p : posts.values())
			if (p.threadId == threadId)
				out.add(p);
		return out;
	}

	/** Direct replies, oldest first. */
	List<Post> children(long postId) {
		List<Post> out = new ArrayList<>();
		for (Post p : posts.values())
			if (p.parentId == postId)
				out.add(p);
		out.sort(Comparator.comparingLong((Post p) -> p.date).thenComparingLong(p -> p.id));
		return out;
	}

	/** Every reply below the post, at any depth. */
	List<Post> descendants(long postId) {
		List<Post> out = new ArrayList<>();
		for (Post c : children(postId)) {
			out.add(c);
			out.addAll(descendants(c.id));
		}
		return out;
	}

	static boolean read(Post p, String user) {
		return p.readBy.contains(user);
	}

	static String priorityOf(Post p, String user) {
		return p.priorities.getOrDefault(user, "NONE");
	}

	static final Comparator<Post> NEWEST_FIRST = Comparator.comparingLong((Post p) -> p.date)
			.thenComparingLong(p -> p.id).reversed();

	// ---- public reads for tests ----------------------------------------------------------------

	public synchronized User user(String name) {
		return users.get(name.toLowerCase(Locale.US));
	}

	public synchronized Course course(String id) {
		return courses.get(id);
	}

	public synchronized Forum forum(long id) {
		return forums.get(id);
	}

	/** The forums of a course, in data file order. */
	public synchronized List<Forum> forums(String courseId) {
		List<Forum> out = new ArrayList<>();
		for (Forum f : forums.values())
			if (f.courseId.equals(courseId))
				out.add(f);
		return out;
	}

	public synchronized ForumThread thread(long id) {
		return threads.get(id);
	}

	/** The threads of a forum in the order the thread list serves them (latest post first). */
	public synchronized List<ForumThread> threads(long forumId) {
		List<ForumThread> out = new ArrayList<>();
		for (ForumThread t : threads.values())
			if (t.forumId == forumId)
				out.add(t);
		out.sort(Comparator.comparingLong((ForumThread t) -> lastPostDate(t)).thenComparingLong(t -> t.id).reversed());
		return out;
	}

	synchronized long lastPostDate(ForumThread t) {
		long last = 0;
		for (Post p : postsOfThread(t.id))
			last = Math.max(last, p.date);
		return last;
	}

	public synchronized Post post(long id) {
		return posts.get(id);
	}

	/** The posts of a forum, newest first (forumId 0: every forum). */
	public synchronized List<Post> posts(long forumId) {
		List<Post> out = new ArrayList<>();
		for (Post p : posts.values())
			if (forumId == 0 || threads.get(p.threadId).forumId == forumId)
				out.add(p);
		out.sort(NEWEST_FIRST);
		return out;
	}

	public synchronized int postCount() {
		return posts.size();
	}

	public synchronized int postCount(long forumId) {
		return posts(forumId).size();
	}

	public synchronized boolean isRead(long postId, String user) {
		return read(posts.get(postId), user.toLowerCase(Locale.US));
	}

	/** NONE, RED, BLUE or YELLOW. */
	public synchronized String priority(long postId, String user) {
		return priorityOf(posts.get(postId), user.toLowerCase(Locale.US));
	}

	/** Unread posts of a forum for a user, as the forum list counts them. */
	public synchronized int unreadCount(long forumId, String user) {
		int n = 0;
		for (Post p : posts(forumId))
			if (!p.deleted && !read(p, user.toLowerCase(Locale.US)))
				n++;
		return n;
	}

	public synchronized Draft draft(long id) {
		return drafts.get(id);
	}

	/** A user's drafts, every course, by id. */
	public synchronized List<Draft> drafts(String user) {
		List<Draft> out = new ArrayList<>();
		for (Draft d : drafts.values())
			if (d.user.equals(user.toLowerCase(Locale.US)))
				out.add(d);
		return out;
	}

	public synchronized List<Grade> grades(String courseId, String user) {
		List<Grade> out = new ArrayList<>();
		for (Grade g : grades)
			if (g.courseId.equals(courseId) && g.user.equals(user.toLowerCase(Locale.US)))
				out.add(g);
		return out;
	}

	public synchronized List<Feedback> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	/** The last feedback stored, null when none. */
	public synchronized Feedback lastFeedback() {
		return feedbacks.isEmpty() ? null : feedbacks.get(feedbacks.size() - 1);
	}

	/** The user's last event/device/update fields (deviceModel, osName, osVersion, deviceToken, appVersion), null when none. */
	public synchronized Map<String, String> deviceRegistration(String user) {
		List<Map<String, String>> list = user(user).devices;
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public synchronized List<Map<String, String>> deviceRegistrations(String user) {
		return new ArrayList<>(user(user).devices);
	}

	/** The notification codes stored for the user, e.g. [IGRIT, IPINF]. */
	public synchronized List<String> notificationSettings(String user) {
		return new ArrayList<>(user(user).notifications);
	}

	public synchronized String signature(String user) {
		return user(user).signature;
	}

	/** True while the user holds at least one live session cookie. */
	public synchronized boolean isSessionLive(String user) {
		return sessions.containsValue(user.toLowerCase(Locale.US));
	}

	public synchronized int liveSessionCount() {
		return sessions.size();
	}

	/** Ends every session (signatures stay valid), as if the server's sessions had timed out. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** "METHOD path status" of every request so far, oldest first (path below .../mcds/api/v1/). */
	public synchronized List<String> requestLog() {
		return new ArrayList<>(requestLog);
	}

	@Override
	public synchronized String toString() {
		return "ClassroomData" + Arrays.asList(users.size() + " users", courses.size() + " courses", forums.size()
				+ " forums", threads.size() + " threads", posts.size() + " posts", drafts.size() + " drafts");
	}
}
