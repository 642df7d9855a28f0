/*
 * Drives MobileClassroomService, built by its factory from the test context, through login,
 * session and data calls, and checks each reply against data(), the server state the base class
 * exposes. Session state lives in the context and not in the service: SessionStore keeps the
 * signature, and ClassroomDatabase keeps cookies in SQLite. Several tests therefore build a second
 * service or store to show that state survives a new object. The last tests go below the service:
 * they write cookies and an older database directly, and drive RestClient against a one-shot raw
 * socket to check query encoding and broken replies.
 */
package edu.norlanix.android.classroom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import edu.norlanix.android.classroom.StubServerBase;
import edu.norlanix.android.classroom.db.ClassroomDatabase;
import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.http.PersistentCookieStore;
import edu.norlanix.android.classroom.http.RestClient;
import edu.norlanix.android.classroom.model.BadgeItem;
import edu.norlanix.android.classroom.model.Course;
import edu.norlanix.android.classroom.model.GradeRecord;
import edu.norlanix.android.classroom.util.DateFormatter;
import edu.norlanix.android.classroom.util.SessionStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;

public class MobileClassroomServiceTest extends StubServerBase {

	@Test
	public void loginChecksPasswordAndStoresSignature() throws Exception {
		MobileClassroomService service = MobileClassroomServiceFactory.createClassroomService(context());
		// Before any successful login, a wrong password must fail with 400 and the webonly account
		// with 412.
		assertStatus(400, () -> service.login("jsmith", "wrong", "device-1"));
		assertStatus(412, () -> service.login("webonly", "web123", "device-1"));

		// The returned signature must equal the one the server stored for jsmith and be saved in
		// SessionStore, and the server records the device id passed in.
		String signature = service.login("jsmith", "secret1", "device-1");
		assertEquals(data().signature("jsmith"), signature);
		assertEquals(signature, new SessionStore(context()).getSignature());
		assertEquals("device-1", data().user("jsmith").loginDeviceId);
	}

	@Test
	public void reloginWithStoredSignature() throws Exception {
		login();
		SessionStore store = new SessionStore(context());
		String old = store.getSignature();
		MobileClassroomService service = MobileClassroomServiceFactory.createClassroomService(context());
		// relogin trades the stored signature for a new one and replaces it in SessionStore, so
		// the old one stops working and relogin with it again gives 400.
		String fresh = service.relogin(old);
		assertFalse(fresh.equals(old));
		assertEquals(data().signature("jsmith"), fresh);
		assertEquals(fresh, store.getSignature());
		assertStatus(400, () -> service.relogin(old));
	}

	@Test
	public void signatureKeptWhenReplyHasJsonNull() throws Exception {
		MobileClassroomService service = login();
		SessionStore store = new SessionStore(context());
		// The signature is read before the call so the test can show afterwards that the reply did
		// not overwrite it.
		String signature = store.getSignature();
		service.getCourses(); // replies "signature": null
		assertEquals(signature, store.getSignature());
	}

	@Test
	public void validateUser() throws Exception {
		assertEquals("ok", login().validateUser());
		// A separate service logs in as blocked, so the login itself succeeds and only
		// validateUser reports 403.
		MobileClassroomService blocked = MobileClassroomServiceFactory.createClassroomService(context());
		blocked.login("blocked", "block123", "device-1");
		assertStatus(403, blocked::validateUser);
	}

	@Test
	public void coursesLeaveOutNextOnes() throws Exception {
		List<Course> courses = login().getCourses();
		assertEquals(2, courses.size());
		Course first = courses.get(0);
		assertEquals("2001", first.getId());
		assertEquals("COM 101", first.getCourseCode());
		assertEquals("current", first.getStatus());
		assertEquals("ORG-100", first.getOrgId());
		// Start dates are compared as MM/dd/yyyy strings, so only the day has to match and not the
		// time of day.
		assertEquals(DateFormatter.format(new Date(data().course("2001").startDate), "MM/dd/yyyy"),
				DateFormatter.format(first.getStartDate(), "MM/dd/yyyy"));
		assertEquals("2002", courses.get(1).getId());
	}

	@Test
	public void forumsWithUnreadCounts() throws Exception {
		List<BadgeItem> forums = login().getForums("2001");
		assertEquals(3, forums.size());
		assertEquals("Main", forums.get(0).getName());
		// Each badge count must equal the server's unread count for jsmith, which counts the
		// forum's posts that are not deleted and that jsmith has not read.
		for (BadgeItem forum : forums)
			assertEquals(data().unreadCount(forum.getId(), "jsmith"), forum.getCount());
		// At least one unread post in the first forum keeps the loop above from passing on
		// all-zero counts.
		assertTrue(forums.get(0).getCount() > 0);
	}

	@Test
	public void gradesDropZeroTimestampRows() throws Exception {
		List<GradeRecord> grades = login().getGrades("2001");
		// Four rows on the server against three returned shows the service drops one, and the Week
		// 2 paper is then at index 1.
		assertEquals(4, data().grades("2001", "jsmith").size());
		assertEquals(3, grades.size());
		GradeRecord paper = grades.get(1);
		assertEquals("Week 2 paper", paper.getAssignmentTitle());
		assertEquals("85", paper.getScore());
		assertEquals("100", paper.getPossiblescore());
		assertEquals("2", paper.getWeekno());
		assertNotNull(paper.getDate());
	}

	@Test
	public void feedbackSettingsAndDevice() throws Exception {
		MobileClassroomService service = login();
		assertEquals("success", service.sendFeedback("Great app", "Hello"));
		assertEquals("Great app", data().lastFeedback().feedback());
		assertEquals("Hello", data().lastFeedback().subject());
		// An empty feedback text must give failure rather than success.
		assertEquals("failure", service.sendFeedback("", "Empty"));

		// The codes are passed already wrapped in double quotes, and the server stores and returns
		// them without the quotes, e.g. "\"IPNTM\"" becomes IPNTM.
		assertEquals("ok", service.updateNotificationSettings(Arrays.asList("\"IPNTM\"", "\"IRPMF\"")));
		assertEquals(Arrays.asList("IPNTM", "IRPMF"), data().notificationSettings("jsmith"));
		assertEquals(Arrays.asList("IPNTM", "IRPMF"), service.getNotificationSettings());

		assertEquals("ok", service.registerDevice("Pixel", "Android", "Android 15", "reg-token", "1.0"));
		// Only the last registration is read, and only its deviceToken and deviceModel are
		// checked.
		Map<String, String> device = data().deviceRegistration("jsmith");
		assertEquals("reg-token", device.get("deviceToken"));
		assertEquals("Pixel", device.get("deviceModel"));
	}

	@Test
	public void noSessionGives403AndLogoutEndsIt() throws Exception {
		MobileClassroomService service = MobileClassroomServiceFactory.createClassroomService(context());
		// Before this test logs in, a data call must get 403.
		assertStatus(403, service::getCourses);

		service.login("jsmith", "secret1", "device-1");
		// The count is taken just before logout, so logout must remove exactly one server session.
		int live = data().liveSessionCount();
		assertEquals("ok", service.logout());
		assertEquals(live - 1, data().liveSessionCount());
		assertStatus(403, service::getCourses);
		assertStatus(403, () -> service.getForums("2001"));
	}

	@Test
	public void cookiePersistsAcrossNewClient() throws Exception {
		login();
		boolean stored = false;
		// The session cookie set by the login must have reached the SQLite cookie table.
		for (Cookie cookie : (List<Cookie>) new ClassroomDatabase(context()).loadCookies())
			stored |= cookie.getName().equals("CLASSROOMSESSION");
		assertTrue(stored);
		// A new service builds a new RestClient, whose cookie store is read back from SQLite.
		assertEquals(2, MobileClassroomServiceFactory.createClassroomService(context()).getCourses().size());
	}

	@Test
	public void secureFlagSurvivesBothCookieTablesAndClearEmptiesTheStore() throws Exception {
		BasicClientCookie cookie = new BasicClientCookie("SECURESESSION", "abc");
		cookie.setDomain("127.0.0.1");
		cookie.setPath("/");
		cookie.setSecure(true);
		// The expiry is one hour ahead (3,600,000 ms), so the cookie has not expired when it is
		// read back.
		cookie.setExpiryDate(new Date(System.currentTimeMillis() + 3_600_000L));
		new PersistentCookieStore(context()).addCookie(cookie);
		// Passcode mode keeps a copy of the session cookies in passcode_cookie.
		new SessionStore(context()).backupCookies();
		ClassroomDatabase database = new ClassroomDatabase(context());
		assertTrue(named("SECURESESSION", database.loadCookies()).isSecure());
		assertTrue(named("SECURESESSION", database.loadPasscodeCookies()).isSecure());

		// Clearing through one store instance must leave a newly built instance empty, which shows
		// the clear reaches the persisted cookies and not only the first instance.
		new PersistentCookieStore(context()).clear();
		assertTrue(new PersistentCookieStore(context()).getCookies().isEmpty());
	}

	/**
	 * Returns null when no cookie has the name, so an assertion on a missing cookie fails with a
	 * NullPointerException.
	 */
	private static Cookie named(String name, List<Cookie> cookies) {
		for (Cookie cookie : cookies)
			if (cookie.getName().equals(name))
				return cookie;
		return null;
	}

	@Test
	public void upgradeOfAnOlderDatabaseRecreatesItsTables() throws Exception {
		// The database is deleted first, so SessionStore opens the hand-built version 2 file
		// rather than an existing one.
		context().deleteDatabase("classroom.db");
		SQLiteDatabase old = context().openOrCreateDatabase("classroom.db", 0, null);
		old.execSQL("create table key_value (id text primary key, value text not null);");
		old.execSQL("insert into key_value (id, value) values (?, ?)", new Object[] { "selectedCourseId", "2002" });
		old.setVersion(2);
		old.close();
		SessionStore store = new SessionStore(context());
		// The value 2002 written into the old table is gone, which shows the older tables were
		// recreated, and the new table still stores and returns a value.
		assertNull(store.getSelectedCourseId());
		store.setSelectedCourseId("2001");
		assertEquals("2001", store.getSelectedCourseId());
	}

	/** Answers one request on the socket with the raw reply and returns the request line. */
	private static String[] serveOnce(ServerSocket socket, String reply) {
		// A one-element array lets the thread hand the request line back; it is filled on that
		// thread, so a caller reads it only after its request has been answered.
		String[] requestLine = new String[1];
		new Thread(() -> {
			try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
				requestLine[0] = in.readLine();
				// Headers are skipped up to the blank line before the reply is written; if the
				// client closes first, readLine gives null, and the resulting NullPointerException
				// is caught and stored in place of the request line.
				while (!in.readLine().isEmpty()) {
				}
				OutputStream out = client.getOutputStream();
				out.write(reply.getBytes(StandardCharsets.US_ASCII));
				out.flush();
			} catch (Exception e) {
				requestLine[0] = String.valueOf(e);
			}
		}).start();
		return requestLine;
	}

	@Test
	public void restClientPutsGetParametersInTheQueryAndReportsBrokenReplies() throws Exception {
		// Port 0 takes any free port, and the same socket then serves the three requests below one
		// after another.
		try (ServerSocket socket = new ServerSocket(0)) {
			String url = "http://127.0.0.1:" + socket.getLocalPort() + "/api/grades";
			String[] request = serveOnce(socket, "HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}");
			RestClient client = new RestClient(context(), "test", url);
			// The value must be form-encoded into the query: spaces become + and & becomes %26,
			// which gives week=2+%26+3.
			client.addParameter("week", "2 & 3");
			client.execute(RestClient.RequestMethod.GET);
			assertEquals("GET /api/grades?week=2+%26+3 HTTP/1.1", request[0]);
			// The body {} comes back as {} followed by a line break.
			assertEquals("{}\n", client.getResponse());

			// The connection drops inside the body's second chunk.
			serveOnce(socket, "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2\r\n{\"\r\n20\r\nresult\":[");
			RestClient truncated = new RestClient(context(), "test", url);
			// The second chunk declares 0x20 = 32 bytes, but only 9 arrive, so reading the body
			// fails and RestClient reports status 1000.
			assertEquals(1000, assertThrows(ClassroomHttpException.class, () -> truncated.execute(RestClient.RequestMethod.GET)).getStatusCode());

			// A 302 whose Location holds a space in the host is also expected to end as status
			// 1000.
			serveOnce(socket, "HTTP/1.1 302 Found\r\nLocation: http://bad host/\r\nContent-Length: 0\r\n\r\n");
			RestClient redirected = new RestClient(context(), "test", url);
			assertEquals(1000, assertThrows(ClassroomHttpException.class, () -> redirected.execute(RestClient.RequestMethod.GET)).getStatusCode());
		}
	}
}
