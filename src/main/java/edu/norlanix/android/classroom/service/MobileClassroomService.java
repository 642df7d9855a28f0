/*
 * Declares the classroom client's calls outside the forum, among them login, relogin, logout,
 * device registration, notification settings, feedback, and listings of courses, forums and
 * grades. Every method can throw ClassroomHttpException or JSONException. The list results are raw
 * List types, so callers cast the elements themselves.
 * MobileClassroomServiceFactory.createClassroomService returns the implementation.
 */
package edu.norlanix.android.classroom.service;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;

import java.util.List;

import org.json.JSONException;

public abstract interface MobileClassroomService
{
  public abstract String validateUser()
    throws ClassroomHttpException, JSONException;

  public abstract String relogin(String signature)
    throws ClassroomHttpException, JSONException;

  public abstract String sendFeedback(String feedback, String subject)
    throws ClassroomHttpException, JSONException;

  public abstract String login(String userName, String password, String deviceId)
    throws ClassroomHttpException, JSONException;

  public abstract String registerDevice(String deviceModel, String osName, String osVersion, String deviceToken, String appVersion)
    throws ClassroomHttpException, JSONException;

  /**
   * Takes a raw List; this signature does not fix the element type of the ids.
   */
  public abstract String updateNotificationSettings(List notificationTypeIds)
    throws ClassroomHttpException, JSONException;

  public abstract String logout()
    throws ClassroomHttpException, JSONException;

  public abstract List getForums(String courseId)
    throws ClassroomHttpException, JSONException;

  public abstract List getCourses()
    throws ClassroomHttpException, JSONException;

  public abstract List getGrades(String courseId)
    throws ClassroomHttpException, JSONException;

  public abstract List getNotificationSettings()
    throws ClassroomHttpException, JSONException;
}
