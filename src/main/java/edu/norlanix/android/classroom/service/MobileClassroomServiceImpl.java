/*
 * Implements the classroom service calls against the REST API: device registration, login, logout,
 * relogin, user validation, courses, forums, grades, feedback and notification settings. Each call
 * builds a client through the inherited createClient, then runs executePost or, through
 * fetchArray, a GET. Both throw ClassroomHttpException on a failing status, and both save any
 * non-null signature from the reply into the shared SessionStore before the body is parsed here.
 * Writes return the text under "result", and reads turn each element of the "result" array into a
 * model object.
 */
package edu.norlanix.android.classroom.service;

import android.content.Context;

import edu.norlanix.android.classroom.model.BadgeItem;
import edu.norlanix.android.classroom.model.Course;
import edu.norlanix.android.classroom.model.GradeRecord;
import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.http.RestClient;
import edu.norlanix.android.classroom.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MobileClassroomServiceImpl extends MobileGenericServiceImpl implements MobileClassroomService {

	/**
	 * The context goes to the base class, which uses it for every RestClient and for the
	 * SessionStore that keeps the signature.
	 */
	public MobileClassroomServiceImpl(Context context) {
		super(context);
	}

	private static final String TAG = "dao.MobileClassroomServiceImpl";

	@Override
	public final String registerDevice(String deviceModel, String osName,
			String osVersion, String deviceToken, String appVersion) throws ClassroomHttpException, JSONException {
		// Posts the device details as parameters and returns the text of the reply's result field;
		// a reply without that field throws JSONException.
		String deviceReg = null;
		RestClient registerClient = createClient(BASE_URL + "event/device/update");
		registerClient.addParameter("deviceModel", deviceModel);
		registerClient.addParameter("osName", osName);
		registerClient.addParameter("osVersion", osVersion);
		registerClient.addParameter("deviceToken", deviceToken);
		registerClient.addParameter("appVersion", appVersion);
		
		super.executePost(registerClient);
			
		JSONObject jsonObject = new JSONObject(registerClient.getResponse());
		deviceReg = jsonObject.getString(JSON_RESULT_ROOT_ELEMENT);
			
		return deviceReg;
	}
	
	/**
	 * Sends type=android and returns the result text as is, with no check of its value here.
	 */
	@Override
	public final String validateUser() throws ClassroomHttpException, JSONException {
		 RestClient client = createClient(BASE_URL + "auth/validate/user");

		 client.addParameter("type", "android");
		 super.executePost(client);
		
			
		JSONObject jsonObject = new JSONObject(client.getResponse());
		return jsonObject.getString(JSON_RESULT_ROOT_ELEMENT);
	}

	@Override
	public final String login(String userName, String password, String deviceId)
			throws ClassroomHttpException, JSONException {

		// Credentials and device id go as POST parameters; executePost stores any signature in the
		// reply before the result text is returned.
		RestClient loginClient = createClient(BASE_URL + "auth/login");
		loginClient.addParameter("username", userName);
		loginClient.addParameter("password", password);
		loginClient.addParameter("deviceId", deviceId);

		super.executePost(loginClient);
		JSONObject jsonObj = new JSONObject(loginClient.getResponse());
		return jsonObj.getString(JSON_RESULT_ROOT_ELEMENT);
	}

	@Override
	public final String logout() throws ClassroomHttpException, JSONException  {
		RestClient logoutClient = createClient(BASE_URL + "auth/logout");

		super.executePost(logoutClient);

		JSONObject resultJson = new JSONObject(logoutClient.getResponse());
		return resultJson.getString(JSON_RESULT_ROOT_ELEMENT);
	}

	@Override
	public final String relogin(String signature)
			throws ClassroomHttpException, JSONException {
		String result = null;
		// Sends the given signature to auth/relogin; a non-null signature in the reply overwrites
		// the stored one through executePost.
		RestClient reloginClient = createClient(BASE_URL + "auth/relogin");
		reloginClient.addParameter("signature", signature);

		super.executePost(reloginClient);
		JSONObject jsonObject = new JSONObject(reloginClient.getResponse());
		result = jsonObject.getString(JSON_RESULT_ROOT_ELEMENT);

		return result;
	}

	@Override
	public final List getCourses() throws ClassroomHttpException, JSONException {

		// fetchArray performs the GET and throws JSONException if the reply has no result array.
		JSONArray coursesArray = fetchArray(ACTIVE_CLASSROOM_API);
		List courseList = new ArrayList();
		
		for (int i = 0; i < coursesArray.length(); i++) {
			JSONObject courseJson = coursesArray.getJSONObject(i);
			Course course = new Course();
			// Slashes in the code become spaces, so "ENG/101" gives "ENG 101"; startDate must
			// match MM/dd/yyyy for DateFormatter.
			course.setCourseCode(courseJson.getString("courseCode").replace("/", " "));
            course.setId(courseJson.getString("id"));
            course.setTitle(courseJson.getString("title"));
            course.setStartDate(DateFormatter.parseDate(courseJson.getString("startDate"), "MM/dd/yyyy"));
            course.setStatus(courseJson.getString("status"));
            course.setOrgId(courseJson.getString("orgId"));
			
            // filter out "next" courses from the list
            if (!"next".equalsIgnoreCase(course.getStatus())) {
            	courseList.add(course);
            }
		}
		return courseList;
	}

	@Override
	public final List getForums(String courseId) throws ClassroomHttpException, JSONException {
		// The URL is BASE_URL, then API_CONTEXT, the course id and /forum; every forum needs id,
		// name, type and unreadPostCount, or the whole call throws JSONException.
		JSONArray forumsArray = fetchArray(BASE_URL + API_CONTEXT + courseId + "/forum");
		List forumList = new ArrayList();

		for (int i = 0; i < forumsArray.length(); i++) {
			JSONObject forum = forumsArray.getJSONObject(i);
			BadgeItem forumItem = new BadgeItem();

			forumItem.setId(forum.getLong("id"));
			forumItem.setName(forum.getString("name"));
			forumItem.setType(forum.getString("type"));
			forumItem.setUnreadPostCount(forum.getInt("unreadPostCount"));
			forumList.add(forumItem);
		}
		return forumList;
	}

	@Override
	public final List getGrades(String courseId)
			throws ClassroomHttpException, JSONException {

		JSONArray jsonArray = fetchArray(BASE_URL + API_CONTEXT + courseId + "/grades");
		List grades = new ArrayList();

		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject jsonObj = jsonArray.getJSONObject(j);
			GradeRecord grade = new GradeRecord();
			// The timestamp arrives as a string under the key spelled timestampInMiillis;
			// non-numeric text throws NumberFormatException.
			long milli = Long.valueOf(jsonObj.getString("timestampInMiillis"));

			// A zero timestamp drops the record entirely, so only grades with a date are returned.
			if (milli != 0) {
				grade.setNote(jsonObj.getString("note"));
				grade.setScore(jsonObj.getString("score"));
				grade.setCourseid(jsonObj.getString("courseId"));

				// format date
				String datestr = null;
				 // Uses the device's default locale and time zone, giving an abbreviated month, a
				 // two-digit day and a four-digit year.
				 SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
				 Calendar cal = Calendar.getInstance();
				 cal.setTimeInMillis(milli);
				 datestr = formatter.format(cal.getTime());
				 grade.setDate(datestr);
				 
				grade.setPossiblescore(jsonObj.getString("possibleScore"));
				grade.setWeekno(jsonObj.getString("weekNum"));
				grade.setAssignmentType(jsonObj.getString("assignmentType"));
				grade.setAssignmentTitle(jsonObj.getString("assignmentTitle"));
				grades.add(grade);
			}

		}

		return grades;
	}

	@Override
	public final String sendFeedback(String feedback, String subject) throws ClassroomHttpException, JSONException  {
		RestClient client = createClient(BASE_URL + "feedback");
		client.addParameter("feedback", feedback);
		client.addParameter("subject", subject);
		client.addParameter("deviceType", "Android");
		client.addParameter("isBetaUser", "false");
		
		super.executePost(client);

		JSONObject jsonObj = new JSONObject(client.getResponse());
		// Success only when the error field reads as the text "null"; any other text means
		// failure, and a missing error key throws JSONException.
		String error = jsonObj.getString(JSON_ERROR_ROOT_ELEMENT);

		String status = "failure";
		if (error != null && error.equalsIgnoreCase("null"))
			status = "success";

		return status;

	}

	@Override
	public final List getNotificationSettings() throws ClassroomHttpException, JSONException {
		// Each element is read as a string, so numeric ids come back as their text.
		JSONArray jsonArray = fetchArray(BASE_URL + "event/device/notifications");

		if (jsonArray != null) {
			List notificationsList = new ArrayList();

			for (int i = 0; i < jsonArray.length(); i++) {
				notificationsList.add(jsonArray.getString(i));
			}

			return notificationsList;
		} else {
			return null;
		}
	}

	@Override
	public final String updateNotificationSettings(List notificationTypeIds)
			throws ClassroomHttpException, JSONException {
		String response = null;
		RestClient client = createClient(BASE_URL + "event/device/notifications/update");
		notificationTypeIds.toString();
		// The list is sent in its toString form, so a list holding 3 and 7 becomes "[3, 7]".
		client.addParameter("notificationTypeIds", notificationTypeIds.toString());

		super.executePost(client);
		JSONObject jsonObj = new JSONObject(client.getResponse());
		response = jsonObj.getString(JSON_RESULT_ROOT_ELEMENT);

		return response;
			
	}

}
