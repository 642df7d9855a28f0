// Stand-in for the classroom REST server, for tests and local runs: every endpoint of ../shared/api.md under
// /mcds/api/v1/, served by the JDK's com.sun.net.httpserver on in-memory state (ClassroomData) seeded from
// stubs/classroom-data.txt. It writes its JSON itself and parses form bodies itself.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.ClassroomData.Course;
import stubserver.ClassroomData.Draft;
import stubserver.ClassroomData.Forum;
import stubserver.ClassroomData.ForumThread;
import stubserver.ClassroomData.Grade;
import stubserver.ClassroomData.Post;
import stubserver.ClassroomData.User;

/**
 * The stand-in server. Paths are those of ../shared/api.md below {@link #baseUrl()}; auth/login and
 * auth/relogin hand out the session cookie CLASSROOMSESSION, every other call needs a live one (403 without).
 */
public final class ClassroomServer {

	public static final String CONTEXT = "/mcds/api/v1/";
	public static final String SESSION_COOKIE = "CLASSROOMSESSION";
	private static final String POST_DATE = "MM/dd/yyyy hh:mm:ss aaa";
	private static final String START_DATE = "MM/dd/yyyy";

	private final ClassroomData data;
	private final HttpServer server;
	private final ExecutorService executor;
	private final SecureRandom random = new SecureRandom();

	/** Binds 127.0.0.1:port (0 = any free port) and loads the data file; call start() to serve. */
	public ClassroomServer(int port, Path dataFile) throws IOException {
		data = ClassroomData.load(dataFile);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(CONTEXT, this::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "classroom-stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + CONTEXT;
	}

	/** The state, for tests to read what the app did. */
	public ClassroomData data() {
		return data;
	}

	/** stubs/classroom-data.txt below the working directory. */
	public static Path defaultDataFile() {
		return Paths.get(System.getProperty("user.dir"), "stubs", "classroom-data.txt");
	}

	/** Arguments: [port [data file]]; defaults 8080 and defaultDataFile(). Runs until killed. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path file = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
		ClassroomServer s = new ClassroomServer(port, file);
		s.start();
		System.out.println("Classroom stand-in server at " + s.baseUrl() + " (" + s.data + ")");
	}

	// ---- HTTP plumbing -------------------------------------------------------------------------

	private static final class Reply {
		final int status;
		final Map<String, Object> body;
		String cookie;

		Reply(int status, Map<String, Object> body) {
			this.status = status;
			this.body = body;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		String method = ex.getRequestMethod().toUpperCase(Locale.US);
		String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
		try {
			Map<String, String> form = parseForm(readBody(ex.getRequestBody()));
			synchronized (data) {
				reply = route(ex, method, path, form);
			}
		} catch (NumberFormatException e) {
			reply = error(400, "Bad number: " + e.getMessage());
		} catch (RuntimeException e) {
			reply = error(500, String.valueOf(e));
		}
		synchronized (data) {
			data.requestLog.add(method + " " + path + " " + reply.status);
		}
		byte[] bytes = json(reply.body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		if (reply.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + reply.cookie + "; Path=/");
		ex.sendResponseHeaders(reply.status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String readBody(InputStream in) throws IOException {
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** application/x-www-form-urlencoded, UTF-8. */
	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.trim().split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	private String sessionUser(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null)
			return null;
		for (String header : headers) {
			for (String part : header.split("[;,]")) {
				String[] nv = part.trim().split("=", 2);
				if (nv.length == 2 && nv[0].equals(SESSION_COOKIE)) {
					String user = data.sessions.get(nv[1].replace("\"", ""));
					if (user != null)
						return user;
				}
			}
		}
		return null;
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Reply ok(Object result) {
		return new Reply(200, obj("signature", null, "result", result));
	}

	private static Reply error(int status, String message) {
		return new Reply(status, obj("signature", null, "error", message));
	}

	private static Reply notFound() {
		return error(404, "Not found");
	}

	private static Reply notAllowed() {
		return error(405, "Method not allowed");
	}

	// ---- JSON writer -----------------------------------------------------------------------------

	/** null, String, Number, Boolean, Map and Collection; non-ASCII text goes out as \\u escapes. */
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else if (o instanceof Map) {
			b.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) o).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				if (it.hasNext())
					b.append(',');
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			Iterator<?> it = ((Collection<?>) o).iterator();
			while (it.hasNext()) {
				write(b, it.next());
				if (it.hasNext())
					b.append(',');
			}
			b.append(']');
		} else {
			quote(b, o.toString());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20 || c > 0x7e)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
		}
		b.append('"');
	}

	// ---- routing ---------------------------------------------------------------------------------

	/** Segments against a pattern: "#" takes a number, "*" any segment; returns the taken ones or null. */
	private static String[] match(String[] segs, String pattern) {
		String[] p = pattern.split("/");
		if (p.length != segs.length)
			return null;
		List<String> taken = new ArrayList<>();
		for (int i = 0; i < p.length; i++) {
			if (p[i].equals("#")) {
				if (!segs[i].matches("\\d{1,18}"))
					return null;
				taken.add(segs[i]);
			} else if (p[i].equals("*")) {
				taken.add(segs[i]);
			} else if (!p[i].equals(segs[i])) {
				return null;
			}
		}
		return taken.toArray(new String[0]);
	}

	private Reply route(HttpExchange ex, String method, String path, Map<String, String> form) {
		boolean post = method.equals("POST");
		boolean get = method.equals("GET");
		if (path.equals("auth/login"))
			return post ? login(form) : notAllowed();
		if (path.equals("auth/relogin"))
			return post ? relogin(form) : notAllowed();
		String user = sessionUser(ex);
		if (user == null)
			return error(403, "Session expired");
		User u = data.users.get(user);
		switch (path) {
		case "auth/validate/user":
			return post ? validate(u) : notAllowed();
		case "auth/logout":
			return post ? logout(ex) : notAllowed();
		case "event/device/update":
			return post ? deviceUpdate(u, form) : notAllowed();
		case "event/device/notifications":
			return get ? ok(new ArrayList<>(u.notifications)) : notAllowed();
		case "event/device/notifications/update":
			return post ? notificationsUpdate(u, form) : notAllowed();
		case "feedback":
			return post ? feedback(u, form) : notAllowed();
		case "classroom/class/all":
			return get ? courses(u) : notAllowed();
		default:
			break;
		}
		String[] segs = path.split("/");
		if (segs.length < 4 || !segs[0].equals("classroom") || !segs[1].equals("class"))
			return notFound();
		Course course = data.courses.get(segs[2]);
		if (course == null || !course.members.contains(user))
			return notFound();
		if (segs.length == 4 && segs[3].equals("forum"))
			return get ? forums(course, user) : notAllowed();
		if (segs.length == 4 && segs[3].equals("grades"))
			return get ? grades(course, user) : notAllowed();
		if (!segs[3].equals("forum"))
			return notFound();
		return forumRoute(course, user, method, Arrays.copyOfRange(segs, 4, segs.length), form);
	}

	private Reply forumRoute(Course course, String user, String method, String[] rest, Map<String, String> form) {
		boolean post = method.equals("POST");
		boolean get = method.equals("GET");
		String[] taken;
		if ((taken = match(rest, "thread/post/#/read")) != null)
			return post ? markPost(course, user, num(taken[0]), true) : notAllowed();
		if ((taken = match(rest, "thread/post/#/unread")) != null)
			return post ? markPost(course, user, num(taken[0]), false) : notAllowed();
		if ((taken = match(rest, "thread/#/read")) != null)
			return post ? markThread(course, user, num(taken[0])) : notAllowed();
		if ((taken = match(rest, "thread/post/#/priority/*")) != null)
			return post ? priority(course, user, num(taken[0]), taken[1]) : notAllowed();
		if ((taken = match(rest, "#/thread/page/#/size/#")) != null)
			return get ? threadPage(course, user, num(taken[0]), (int) num(taken[1]), (int) num(taken[2])) : notAllowed();
		if (rest.length >= 3 && rest.length <= 4 && rest[0].equals("thread") && rest[1].equals("post") && rest[2].equals("body"))
			return get ? bodies(course, user, rest.length == 4 ? rest[3] : "") : notAllowed();
		if ((taken = match(rest, "#/thread/post/update")) != null)
			return post ? postUpdate(course, user, num(taken[0]), form) : notAllowed();
		if ((taken = match(rest, "#/thread/#/post/#/response")) != null)
			return get ? response(course, user, num(taken[0]), num(taken[1]), num(taken[2])) : notAllowed();
		if ((taken = match(rest, "thread/post/#")) != null)
			return get ? postHeader(course, num(taken[0])) : notAllowed();
		if ((taken = match(rest, "draft/page/#/size/#")) != null)
			return get ? draftPage(course, user, (int) num(taken[0]), (int) num(taken[1])) : notAllowed();
		if ((taken = match(rest, "thread/post/draft/#")) != null)
			return get ? draftBody(course, user, num(taken[0])) : notAllowed();
		if ((taken = match(rest, "#/draft/update")) != null)
			return post ? draftUpdate(course, user, num(taken[0]), form) : notAllowed();
		if ((taken = match(rest, "draft/#/discard")) != null)
			return post ? draftDiscard(course, user, num(taken[0])) : notAllowed();
		if ((taken = match(rest, "#/thread/post/page/#/size/#")) != null)
			return get ? postList(course, user, num(taken[0]), "recent", (int) num(taken[1]), (int) num(taken[2])) : notAllowed();
		if ((taken = match(rest, "#/thread/post/unread/page/#/size/#")) != null)
			return get ? postList(course, user, num(taken[0]), "unread", (int) num(taken[1]), (int) num(taken[2])) : notAllowed();
		if ((taken = match(rest, "#/thread/post/flagged/page/#/size/#")) != null)
			return get ? postList(course, user, num(taken[0]), "flagged", (int) num(taken[1]), (int) num(taken[2])) : notAllowed();
		if ((taken = match(rest, "thread/post/sent/page/#/size/#")) != null)
			return get ? sentList(course, user, (int) num(taken[0]), (int) num(taken[1])) : notAllowed();
		return notFound();
	}

	private static long num(String s) {
		return Long.parseLong(s);
	}

	private static long formId(Map<String, String> form, String name) {
		String v = form.get(name);
		return v == null || v.isBlank() ? 0 : Long.parseLong(v.trim());
	}

	private static String date(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}

	private static Map<String, Object> page(List<?> all, int page, int size) {
		List<Object> results = new ArrayList<>();
		if (size > 0 && page >= 0)
			for (int i = page * size; i < all.size() && i < (page + 1) * size; i++)
				results.add(all.get(i));
		return obj("totalCount", all.size(), "results", results);
	}

	// ---- account, device, settings -----------------------------------------------------------------

	private Reply login(Map<String, String> form) {
		String name = form.getOrDefault("username", "").trim().toLowerCase(Locale.US);
		User u = data.users.get(name);
		if (u == null || !u.password.equals(form.get("password")))
			return error(400, "Invalid user name or password");
		if (u.webLoginRequired)
			return error(412, "Please log in on the web site first");
		u.loginDeviceId = form.get("deviceId");
		return newSession(u);
	}

	private Reply relogin(Map<String, String> form) {
		String signature = form.get("signature");
		if (signature != null && !signature.isEmpty())
			for (User u : data.users.values())
				if (signature.equals(u.signature))
					return newSession(u);
		return error(400, "Invalid signature");
	}

	private Reply newSession(User u) {
		String token = randomToken();
		data.sessions.put(token, u.name);
		u.signature = randomToken();
		Reply reply = new Reply(200, obj("signature", u.signature, "result", u.signature));
		reply.cookie = token;
		return reply;
	}

	private String randomToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder b = new StringBuilder();
		for (byte x : bytes)
			b.append(String.format("%02x", x));
		return b.toString();
	}

	private Reply validate(User u) {
		return u.denied ? error(403, "User not allowed") : ok("ok");
	}

	private Reply logout(HttpExchange ex) {
		String token;
		while ((token = liveToken(ex)) != null)
			data.sessions.remove(token);
		return ok("ok");
	}

	private String liveToken(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String part : header.split("[;,]")) {
				String[] nv = part.trim().split("=", 2);
				if (nv.length == 2 && nv[0].equals(SESSION_COOKIE) && data.sessions.containsKey(nv[1].replace("\"", "")))
					return nv[1].replace("\"", "");
			}
		return null;
	}

	private Reply deviceUpdate(User u, Map<String, String> form) {
		Map<String, String> device = new LinkedHashMap<>();
		for (String key : List.of("deviceModel", "osName", "osVersion", "deviceToken", "appVersion"))
			device.put(key, form.get(key));
		u.devices.add(device);
		return ok("ok");
	}

	/** The text of a list: ["IGRIT", "IPINF"] (or without quotes); [] clears. */
	private Reply notificationsUpdate(User u, Map<String, String> form) {
		String text = form.get("notificationTypeIds");
		if (text == null)
			return error(400, "notificationTypeIds missing");
		text = text.trim();
		if (text.startsWith("["))
			text = text.substring(1);
		if (text.endsWith("]"))
			text = text.substring(0, text.length() - 1);
		List<String> codes = new ArrayList<>();
		for (String part : text.split(",")) {
			String code = part.trim().replace("\"", "");
			if (code.isEmpty())
				continue;
			if (!ClassroomData.NOTIFICATION_CODES.contains(code))
				return error(400, "Unknown notification type " + code);
			codes.add(code);
		}
		u.notifications = codes;
		return ok("ok");
	}

	private Reply feedback(User u, Map<String, String> form) {
		String text = form.get("feedback");
		if (text == null || text.isBlank())
			return new Reply(200, obj("signature", null, "error", "Feedback is empty", "result", null));
		data.feedbacks.add(new ClassroomData.Feedback(u.name, form.get("subject"), text, form.get("deviceType"),
				form.get("isBetaUser")));
		return new Reply(200, obj("signature", null, "error", null, "result", "ok"));
	}

	private Reply courses(User u) {
		List<Object> list = new ArrayList<>();
		for (Course c : data.courses.values())
			if (c.members.contains(u.name))
				list.add(obj("courseCode", c.code, "id", c.id, "title", c.title, "startDate", date(c.startDate, START_DATE),
						"status", c.status, "orgId", c.orgId));
		return ok(list);
	}

	private Reply forums(Course course, String user) {
		List<Object> list = new ArrayList<>();
		for (Forum f : data.forums(course.id))
			list.add(obj("id", f.id, "name", f.name, "type", f.type, "unreadPostCount", data.unreadCount(f.id, user)));
		return ok(list);
	}

	private Reply grades(Course course, String user) {
		List<Object> list = new ArrayList<>();
		for (Grade g : data.grades(course.id, user))
			list.add(obj("timestampInMiillis", g.timestamp, "note", g.note, "score", g.score, "courseId", g.courseId,
					"possibleScore", g.possibleScore, "weekNum", g.weekNum, "assignmentType", g.assignmentType,
					"assignmentTitle", g.assignmentTitle));
		return ok(list);
	}

	// ---- forums --------------------------------------------------------------------------------------

	private Forum forumIn(Course course, long forumId) {
		Forum f = data.forums.get(forumId);
		return f != null && f.courseId.equals(course.id) ? f : null;
	}

	private Post postIn(Course course, long postId) {
		Post p = data.posts.get(postId);
		return p != null && data.forumOf(p).courseId.equals(course.id) ? p : null;
	}

	private Map<String, Object> status(Post p, String user) {
		int unread = 0;
		List<Post> below = data.descendants(p.id);
		for (Post d : below)
			if (!ClassroomData.read(d, user))
				unread++;
		return obj("id", p.id, "priority", ClassroomData.priorityOf(p, user), "read", ClassroomData.read(p, user),
				"rating", p.rating, "deleted", p.deleted, "unreadCount", unread, "replyCount", below.size());
	}

	private Reply markPost(Course course, String user, long postId, boolean read) {
		Post p = postIn(course, postId);
		if (p == null)
			return notFound();
		if (read)
			p.readBy.add(user);
		else
			p.readBy.remove(user);
		return ok("ok");
	}

	private Reply markThread(Course course, String user, long threadId) {
		ForumThread t = data.threads.get(threadId);
		if (t == null || forumIn(course, t.forumId) == null)
			return notFound();
		for (Post p : data.postsOfThread(threadId))
			p.readBy.add(user);
		return ok("ok");
	}

	private Reply priority(Course course, String user, long postId, String priority) {
		Post p = postIn(course, postId);
		if (p == null)
			return notFound();
		String value = priority.toUpperCase(Locale.US);
		if (!ClassroomData.PRIORITIES.contains(value))
			return error(400, "Unknown priority " + priority);
		if (value.equals("NONE"))
			p.priorities.remove(user);
		else
			p.priorities.put(user, value);
		return ok("ok");
	}

	private Reply threadPage(Course course, String user, long forumId, int page, int size) {
		if (forumIn(course, forumId) == null)
			return notFound();
		List<Object> items = new ArrayList<>();
		for (ForumThread t : data.threads(forumId)) {
			List<Post> all = data.postsOfThread(t.id);
			int unread = 0;
			for (Post p : all)
				if (!ClassroomData.read(p, user))
					unread++;
			items.add(obj("hasUnreadPosts", unread > 0, "id", t.id, "lastPostDate", date(data.lastPostDate(t), POST_DATE),
					"replyCount", all.size() - 1, "rootPostId", t.rootPostId, "type", t.type, "rootPostPriority",
					ClassroomData.priorityOf(data.posts.get(t.rootPostId), user), "unreadCount", unread));
		}
		return ok(page(items, page, size));
	}

	/** "12" or "12,40," (trailing comma) or "" (no ids); unknown ids are left out. */
	private Reply bodies(Course course, String user, String ids) {
		List<Object> list = new ArrayList<>();
		for (String id : ids.split(",")) {
			if (id.isBlank())
				continue;
			Post p = postIn(course, num(id.trim()));
			if (p == null)
				continue;
			Forum f = data.forumOf(p);
			User author = data.users.get(p.author);
			list.add(obj("id", p.id, "threadId", p.threadId, "subject", p.subject, "body", p.body, "forumId", f.id,
					"author", author.displayName, "statusCode", 0, "parentId", p.parentId, "postDate", date(p.date, POST_DATE),
					"hasAttachment", p.hasAttachment, "forumName", f.name, "instructor", author.instructor, "myPost",
					p.author.equals(user)));
		}
		return ok(list);
	}

	/** A new thread (no threadId and no parentPostId) or a reply; a given draftId of the user is removed. */
	private Reply postUpdate(Course course, String user, long forumId, Map<String, String> form) {
		Forum forum = forumIn(course, forumId);
		if (forum == null)
			return notFound();
		String subject = form.get("subject");
		String body = form.get("body");
		if (subject == null || subject.isBlank() || body == null || body.isBlank())
			return error(400, "Subject and body are required");
		long threadId = formId(form, "threadId");
		long parentId = formId(form, "parentPostId");
		long draftId = formId(form, "draftId");
		ForumThread thread;
		if (threadId > 0 || parentId > 0) {
			if (threadId == 0)
				threadId = data.posts.containsKey(parentId) ? data.posts.get(parentId).threadId : -1;
			thread = data.threads.get(threadId);
			if (thread == null || thread.forumId != forumId)
				return notFound();
			if (parentId == 0)
				parentId = thread.rootPostId;
			Post parent = data.posts.get(parentId);
			if (parent == null || parent.threadId != thread.id)
				return notFound();
		} else {
			thread = new ForumThread();
			thread.id = data.nextId(data.threads);
			thread.forumId = forumId;
			String type = form.get("threadType");
			thread.type = type == null || type.isBlank() ? "discussion" : type;
			data.threads.put(thread.id, thread);
		}
		Post p = new Post();
		p.id = data.nextId(data.posts);
		p.threadId = thread.id;
		p.parentId = parentId;
		p.author = user;
		p.date = System.currentTimeMillis();
		p.rating = "unsub";
		p.subject = subject;
		p.body = body;
		p.wordCount = form.get("wordCount");
		p.readBy.add(user);
		data.posts.put(p.id, p);
		if (parentId == 0)
			thread.rootPostId = p.id;
		Draft d = data.drafts.get(draftId);
		if (d != null && d.user.equals(user))
			data.drafts.remove(draftId);
		return ok(String.valueOf(p.id));
	}

	private Reply response(Course course, String user, long forumId, long threadId, long postId) {
		ForumThread t = data.threads.get(threadId);
		Post p = data.posts.get(postId);
		if (forumIn(course, forumId) == null || t == null || t.forumId != forumId || p == null || p.threadId != threadId)
			return notFound();
		Map<String, Object> result = status(p, user);
		List<Object> children = new ArrayList<>();
		for (Post c : data.children(p.id))
			children.add(status(c, user));
		result.put("children", children);
		return ok(result);
	}

	private Reply postHeader(Course course, long postId) {
		Post p = postIn(course, postId);
		if (p == null)
			return notFound();
		return ok(obj("subject", p.subject, "id", p.id, "threadId", p.threadId, "author",
				data.users.get(p.author).displayName, "postDate", date(p.date, POST_DATE)));
	}

	private List<Draft> draftsIn(Course course, String user) {
		List<Draft> out = new ArrayList<>();
		for (Draft d : data.drafts.values())
			if (d.user.equals(user) && forumIn(course, d.forumId) != null)
				out.add(d);
		out.sort((x, y) -> x.saveDate != y.saveDate ? Long.compare(y.saveDate, x.saveDate) : Long.compare(y.id, x.id));
		return out;
	}

	private Reply draftPage(Course course, String user, int page, int size) {
		List<Object> items = new ArrayList<>();
		for (Draft d : draftsIn(course, user)) {
			Forum f = data.forums.get(d.forumId);
			items.add(obj("id", d.id, "subject", d.subject, "forumId", f.id, "forumName", f.name, "draftSaveDate",
					date(d.saveDate, POST_DATE), "forumType", f.type, "parentMessageId", d.parentPostId));
		}
		return ok(page(items, page, size));
	}

	private Reply draftBody(Course course, String user, long draftId) {
		Draft d = data.drafts.get(draftId);
		if (d == null || !draftsIn(course, user).contains(d))
			return notFound();
		return ok(d.body);
	}

	/** Updates the user's draft draftId when there is one, else creates a draft; replies its id. */
	private Reply draftUpdate(Course course, String user, long forumId, Map<String, String> form) {
		if (forumIn(course, forumId) == null)
			return notFound();
		long draftId = formId(form, "draftId");
		Draft d = data.drafts.get(draftId);
		if (d == null || !d.user.equals(user)) {
			d = new Draft();
			d.id = data.nextId(data.drafts);
			d.user = user;
			data.drafts.put(d.id, d);
		}
		d.forumId = forumId;
		d.parentPostId = formId(form, "parentPostId");
		d.subject = form.getOrDefault("subject", "");
		d.body = form.getOrDefault("body", "");
		d.saveDate = System.currentTimeMillis();
		return ok(String.valueOf(d.id));
	}

	private Reply draftDiscard(Course course, String user, long draftId) {
		Draft d = data.drafts.get(draftId);
		if (d == null || !draftsIn(course, user).contains(d))
			return notFound();
		data.drafts.remove(draftId);
		return ok("ok");
	}

	/** recent, unread or flagged posts of one forum (forumId 0: every forum of the course), newest first. */
	private Reply postList(Course course, String user, long forumId, String kind, int page, int size) {
		if (forumId != 0 && forumIn(course, forumId) == null)
			return notFound();
		List<Object> items = new ArrayList<>();
		for (Post p : data.posts(forumId)) {
			if (p.deleted || !data.forumOf(p).courseId.equals(course.id))
				continue;
			if (kind.equals("unread") && ClassroomData.read(p, user))
				continue;
			if (kind.equals("flagged") && ClassroomData.priorityOf(p, user).equals("NONE"))
				continue;
			items.add(status(p, user));
		}
		return ok(page(items, page, size));
	}

	private Reply sentList(Course course, String user, int page, int size) {
		List<Object> items = new ArrayList<>();
		for (Post p : data.posts(0))
			if (p.author.equals(user) && !p.deleted && data.forumOf(p).courseId.equals(course.id))
				items.add(status(p, user));
		return ok(page(items, page, size));
	}
}
