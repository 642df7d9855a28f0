/*
 * These tests cover Home's course load, forum badges, bottom-panel course picker, nine entry
 * buttons and handling of child results, plus the Grades screen. home() logs in, stores the
 * previous user and the selected course, then shows Home for the test user. Badge checks compare
 * the screen with the model's unread counts for each forum. Picker tests open the panel and close
 * it by overlay tap, back, handle taps, drags and flings. Tests that change model data (a forum
 * name, course members, a readBy set) restore it in finally blocks.
 */
package edu.norlanix.android.classroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.model.BadgeItem;
import edu.norlanix.android.classroom.model.GradeRecord;
import edu.norlanix.android.classroom.service.MobileClassroomServiceFactory;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.SessionStore;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ClassroomData;

/** Home (course load, badges, course picker Panel, the nine buttons, results) and Grades. */
public class HomeGradesTest extends ScreenTestBase {

	/** Opens Home the way LoginActivity does after jsmith logged in, with courseId saved as the selection. */
	static HomeActivity home(String courseId) throws Exception {
		return home(courseId, "jsmith");
	}

	/** The same, after prevUser was the last to log in on this device. */
	static HomeActivity home(String courseId, String prevUser) throws Exception {
		login();
		// A previous user different from the current one makes Home ask about a passcode, as the
		// second case of homeLoadsSavedOrFirstCourseWithBadges shows.
		context().getSharedPreferences(ClassroomUtils.PREFS_NAME, 0).edit().putString("username", prevUser).commit();
		new SessionStore(context()).setSelectedCourseId(courseId);
		return (HomeActivity) show(new Intent(context(), HomeActivity.class).putExtra("currentUsername", "jsmith"));
	}

	static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null || !alert.isShowing() ? null : shadowOf(alert).getMessage().toString();
	}

	/** The badge shows the forum's unread count on the server, hidden at 0. */
	static void assertBadge(Activity home, int badgeId, long forumId) {
		int unread = data().unreadCount(forumId, "jsmith");
		TextView badge = (TextView) home.findViewById(badgeId);
		// A zero count hides the badge with INVISIBLE rather than GONE. For example, 3 unread
		// gives a visible badge reading "3".
		assertEquals(unread > 0 ? View.VISIBLE : View.INVISIBLE, badge.getVisibility());
		if (unread > 0) {
			assertEquals(String.valueOf(unread), badge.getText().toString());
		}
	}

	static void assertClosed(HomeActivity home) {
		assertFalse(home.bottomPanel.isOpen());
		assertEquals(View.GONE, home.classSelectionBackground.getVisibility());
		// Both buttons must be clickable again once the panel is closed.
		assertTrue(home.classButton.isClickable() && home.settingsButton.isClickable());
	}

	static HomeActivity openPicker(HomeActivity home) throws Exception {
		home.classButtonClickHandler(home.classButton);
		// isOpen is checked right after the click and again after idle(), so the panel opens at
		// once and stays open once pending work runs.
		assertTrue(home.bottomPanel.isOpen());
		idle();
		assertTrue(home.bottomPanel.isOpen());
		assertEquals(View.VISIBLE, home.classSelectionBackground.getVisibility());
		// The class button stays clickable while open so that a second click can close the picker.
		assertTrue(home.classButton.isClickable());
		return home;
	}

	/** The first course button of a picker table (its row 0 is the empty row the code adds first). */
	static Button firstCourse(HomeActivity home, int tableId) {
		// Child 1 of the table is used because row 0 is empty.
		return (Button) ((TableRow) ((ViewGroup) home.findViewById(tableId)).getChildAt(1)).getChildAt(0);
	}

	/** Touches the panel handle: down at y 0, moves to y dy in two steps of step ms, lifts there. */
	static void drag(HomeActivity home, float dy, long step) {
		View handle = home.findViewById(R.id.panelHandle);
		// Every event uses x 10. The gesture starts at time 0, so step sets the speed: two moves
		// of step ms each.
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		// With dy 0 only down and up are sent, which acts as a tap on the handle.
		if (dy != 0) {
			handle.dispatchTouchEvent(MotionEvent.obtain(0, step, MotionEvent.ACTION_MOVE, 10, dy / 2, 0));
			handle.dispatchTouchEvent(MotionEvent.obtain(0, 2 * step, MotionEvent.ACTION_MOVE, 10, dy, 0));
		}
		// The lift happens at the time and position of the last move.
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 2 * step, MotionEvent.ACTION_UP, 10, dy, 0));
	}

	@Test
	public void homeLoadsSavedOrFirstCourseWithBadges() throws Exception {
		HomeActivity home = home("2002");
		assertEquals("HIS 200", home.courseNameView.getText().toString());
		assertBadge(home, R.id.mainBadgeIcon, 3201);
		assertBadge(home, R.id.individualBadgeIcon, 3202);
		assertBadge(home, R.id.myTeamBadgeIcon, 3203);

		// Saving an id that matches no course makes Home fall back to its first course, COM 101,
		// and save 2001 as the selection.
		home = home("none", "mlee");
		assertEquals("COM 101", home.courseNameView.getText().toString());
		assertEquals("Would you like to set a short passcode for an easier login?", alertMessage());
		assertEquals("Off", context().getSharedPreferences(ClassroomUtils.PREFS_NAME, 0).getString("passcodeStatus", null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent passcode = shadowOf(home).getNextStartedActivity();
		assertEquals(PasscodeActivity.class.getName(), passcode.getComponent().getClassName());
		assertEquals("Home", passcode.getStringExtra("callingActivity"));
		assertEquals("2001", new SessionStore(context()).getSelectedCourseId());
		assertBadge(home, R.id.mainBadgeIcon, 3101);
		assertBadge(home, R.id.individualBadgeIcon, 3102);
		assertBadge(home, R.id.myTeamBadgeIcon, 3103);
		assertTrue(home.findViewById(R.id.home_page_my_team).isClickable());
	}

	@Test
	public void missingForumDisabledAndNoCoursesAlert() throws Exception {
		ClassroomData.Forum team = data().forum(3103);
		// Renaming the forum is enough for Home to treat My Team as missing, so its button is
		// disabled.
		team.name = "Study Group";
		try {
			HomeActivity home = home("2001");
			assertTrue(home.findViewById(R.id.home_page_main).isClickable());
			assertFalse(home.findViewById(R.id.home_page_my_team).isClickable());
			assertEquals(R.drawable.myteam_disabled,
					shadowOf(home.findViewById(R.id.home_page_my_team).getBackground()).getCreatedFromResId());
		} finally {
			// The name is restored so later tests find the forum again.
			team.name = "My Learning Team";
		}
		// Removing the user from both the current and previous course leaves no active courses.
		Set<String> current = data().course("2001").members, previous = data().course("2002").members;
		current.remove("jsmith");
		previous.remove("jsmith");
		try {
			HomeActivity home = home("2001");
			assertEquals("You have no active courses", alertMessage());
			assertEquals("Home", home.courseNameView.getText().toString());
			assertFalse(home.findViewById(R.id.home_page_grades).isClickable());
		} finally {
			current.add("jsmith");
			previous.add("jsmith");
		}
	}

	@Test
	public void pickerShowsCoursesAndPickLoadsCourse() throws Exception {
		HomeActivity home = openPicker(home("2001"));
		Button com = firstCourse(home, R.id.home_current_class_layout);
		assertEquals("COM 101", com.getText().toString());
		// The current course's button uses the selected background because 2001 is the saved
		// course.
		assertEquals(R.drawable.current_selected_class_botton_bg, shadowOf(com.getBackground()).getCreatedFromResId());
		Button his = firstCourse(home, R.id.home_previous_class_layout);
		assertEquals("HIS 200", his.getText().toString());
		assertEquals(R.drawable.previous_class_botton_bg, shadowOf(his.getBackground()).getCreatedFromResId());

		his.performClick();
		idle();
		assertClosed(home);
		assertEquals("HIS 200", home.courseNameView.getText().toString());
		assertEquals("2002", new SessionStore(context()).getSelectedCourseId());
		assertBadge(home, R.id.mainBadgeIcon, 3201);
		// the class button works again: the picker opens once more, HIS 200 now marked
		openPicker(home);
		his = firstCourse(home, R.id.home_previous_class_layout);
		// After the pick, the previous-course button switches to its selected background.
		assertEquals(R.drawable.previous_selected_class_botton_bg, shadowOf(his.getBackground()).getCreatedFromResId());
	}

	@Test
	public void overlayBackHandleTapDragAndFlingClosePanel() throws Exception {
		HomeActivity home = openPicker(home("2001"));
		home.classSelectionBackground.performClick();
		idle();
		assertClosed(home);

		openPicker(home).onBackPressed();
		idle();
		assertClosed(home);
		assertEquals(null, alertMessage());

		drag(openPicker(home), 0, 50);
		idle();
		assertClosed(home);

		// A height above 1 ensures height / 4 is a nonzero drag.
		int height = openPicker(home).bottomPanel.contentHeight;
		assertTrue(height > 1);
		// A quarter-height drag spread over 1000 ms settles back open. A full-height drag at the
		// same pace closes the panel.
		drag(home, height / 4f, 500);
		idle();
		assertTrue("a short drag settles open", home.bottomPanel.isOpen());
		drag(home, height, 500);
		idle();
		assertClosed(home);

		// The same quarter-height drag done in 20 ms counts as a fling and closes the panel.
		drag(openPicker(home), height / 4f, 10);
		idle();
		assertClosed(home);
		// the class button toggles: a second click closes the open picker
		openPicker(home).classButtonClickHandler(home.classButton);
		// setOpen(true) during the closing slide does not reopen the panel, which ends closed
		// after idle().
		home.bottomPanel.setOpen(true);
		assertFalse("setOpen waits for the running slide", home.bottomPanel.isOpen());
		idle();
		assertClosed(home);
	}

	@Test
	public void nineButtonsStartTheirScreensAndReturnRefreshes() throws Exception {
		HomeActivity home = home("2001");
		SessionStore store = new SessionStore(context());
		// Each row holds the button id, the expected screen class and request code. Forum rows add
		// the forum id and name, and the last three rows add the screen name.
		Object[][] buttons = { { R.id.home_page_main, ForumThreadActivity.class, 601, "3101", "Main" },
				{ R.id.home_page_individual, ForumThreadActivity.class, 601, "3102", "Individual" },
				{ R.id.home_page_my_team, ForumThreadActivity.class, 601, "3103", "MyTeam" },
				{ R.id.home_page_grades, GradesActivity.class, 701 }, { R.id.home_page_my_sent, MySentActivity.class, 702 },
				{ R.id.home_page_drafts, DraftsActivity.class, 703 }, { R.id.home_page_flagged, FRUActivity.class, 801, "Flagged" },
				{ R.id.home_page_recent, FRUActivity.class, 801, "Recent" }, { R.id.home_page_unread, FRUActivity.class, 801, "Unread" } };
		// This ends up holding the Unread button's request, which is reused below to send a result
		// back.
		IntentForResult started = null;
		for (Object[] b : buttons) {
			home.findViewById((Integer) b[0]).performClick();
			started = shadowOf(home).getNextStartedActivityForResult();
			assertEquals(((Class<?>) b[1]).getName(), started.intent.getComponent().getClassName());
			assertEquals(b[2], started.requestCode);
			Intent intent = started.intent;
			if (b[1] == ForumThreadActivity.class) {
				assertEquals(b[3], store.getSelectedForumId());
				assertEquals(b[4], store.getSelectedForum());
			} else if (b[1] == GradesActivity.class || b[1] == MySentActivity.class) {
				assertEquals("2001", intent.getStringExtra("courseid"));
			}
			if (b[1] == MySentActivity.class || b[1] == FRUActivity.class) {
				List<?> forums = (List<?>) ((HashMap<?, ?>) intent.getSerializableExtra("forum")).get("forumList");
				assertEquals(3, forums.size());
				assertEquals("Main", ((BadgeItem) forums.get(0)).getName());
			}
			if (b[1] == FRUActivity.class) {
				assertEquals(b[3], intent.getStringExtra("screenName"));
			}
		}
		// back from Unread: the selected course's badges are fetched again
		ClassroomData.Post unread = null;
		// Takes the last unread, undeleted post of forum 3101. Marking it read lowers the model
		// count, so the badge only matches if Home fetches it again.
		for (ClassroomData.Post p : data().posts(3101)) {
			if (!data().isRead(p.id, "jsmith") && !p.deleted) {
				unread = p;
			}
		}
		assertNotNull(unread);
		unread.readBy.add("jsmith");
		try {
			shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
			idle();
			assertBadge(home, R.id.mainBadgeIcon, 3101);
			// a forum screen's back starts Home again (CLEAR_TOP | SINGLE_TOP): the same refresh
			unread.readBy.remove("jsmith");
			home.onNewIntent(new Intent(context(), HomeActivity.class).putExtra("action", "refresh"));
			idle();
			assertBadge(home, R.id.mainBadgeIcon, 3101);
		} finally {
			unread.readBy.remove("jsmith");
		}
	}

	@Test
	public void backAsksExitAndChildResultsLeadToLoginOrPasscode() throws Exception {
		HomeActivity home = home("2001");
		home.onBackPressed();
		assertEquals("Are you sure you want to exit?", alertMessage());

		home.findViewById(R.id.home_page_grades).performClick();
		Intent grades = shadowOf(home).getNextStartedActivityForResult().intent;
		// An "expired" action finishes Home and starts LoginActivity.
		shadowOf(home).receiveResult(grades, Activity.RESULT_OK, new Intent().putExtra("action", "expired"));
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home = home("2001");
		// With passcodeStatus On, a "logout" action sends the user to PasscodeActivity with
		// isPasscodeStatus set instead of to login.
		context().getSharedPreferences(ClassroomUtils.PREFS_NAME, 0).edit().putString("passcodeStatus", "On").commit();
		home.findViewById(R.id.home_page_grades).performClick();
		grades = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(grades, Activity.RESULT_OK, new Intent().putExtra("action", "logout"));
		assertTrue(home.isFinishing());
		Intent passcode = shadowOf(home).getNextStartedActivity();
		assertEquals(PasscodeActivity.class.getName(), passcode.getComponent().getClassName());
		assertEquals("Home", passcode.getStringExtra("callingActivity"));
		assertTrue(passcode.getBooleanExtra("isPasscodeStatus", false));
	}

	@Test
	public void gradesNewestFirstWithDetailAndBack() throws Exception {
		HomeActivity home = home("2001");
		home.findViewById(R.id.home_page_grades).performClick();
		GradesActivity grades = (GradesActivity) next(home);
		List<ClassroomData.Grade> seed = data().grades("2001", "jsmith");
		// Grades with timestamp "0" are dropped from the expected set, so the list count leaves
		// them out.
		seed.removeIf(g -> g.timestamp.equals("0"));
		ListView list = grades.gradeListView;
		assertEquals(seed.size(), list.getAdapter().getCount());
		// The list is newest first, so the model's last grade must appear in row 0.
		ClassroomData.Grade newest = seed.get(seed.size() - 1);
		String row = texts(grades);
		assertTrue(row, row.contains("[" + newest.assignmentTitle + "] [Week " + newest.weekNum + "] ["
				+ ((GradeRecord) list.getAdapter().getItem(0)).getDate() + "] [" + newest.score + "/" + newest.possibleScore + "]"));

		// Because the order is reversed, the last row shows the detail of seed.get(0).
		shadowOf(list).performItemClick(seed.size() - 1);
		String detail = texts(grades);
		assertTrue(detail, detail.contains("[Comments]") && detail.contains("[" + seed.get(0).assignmentTitle + "]")
				&& detail.contains("[" + seed.get(0).note + "]"));
		// Back on the detail page flips to child 0 and restores the title without finishing. Only
		// the home button finishes the screen.
		grades.onBackPressed();
		assertEquals(0, grades.gradeFlipper.getDisplayedChild());
		assertEquals("Grades", grades.titleView.getText().toString());
		assertFalse(grades.isFinishing());
		grades.findViewById(R.id.backToHomeButton).performClick();
		assertTrue(grades.isFinishing());

		// mlee has no grades in HIS/200
		MobileClassroomServiceFactory.createClassroomService(context()).login("mlee", "secret2", "device-2");
		GradesActivity none = (GradesActivity) show(new Intent(context(), GradesActivity.class).putExtra("courseid", "2002"));
		assertEquals("No Grades", alertMessage());
		assertEquals(0, none.gradeListView.getCount());
	}
}
