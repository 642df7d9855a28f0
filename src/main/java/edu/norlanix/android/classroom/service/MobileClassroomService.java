package edu.norlanix.android.classroom.service;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;

import java.util.List;

import org.json.JSONException;

/**
 * Top-level classroom calls. Results come back either as the raw reply string or as a List. HTTP
 * failures surface as ClassroomHttpException and unexpected reply shapes as JSONException.
 */
public abstract interface MobileClassroomService
{
  public abstract String validateUser()
    throws ClassroomHttpException, JSONException;

  public abstract String relogin(String paramString)
    throws ClassroomHttpException, JSONException;

  public abstract String sendFeedback(String paramString1, String paramString2)
    throws ClassroomHttpException, JSONException;

  public abstract String login(String paramString1, String paramString2, String paramString3)
    throws ClassroomHttpException, JSONException;

  public abstract String registerDevice(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
    throws ClassroomHttpException, JSONException;

  /**
   * The signature takes a raw List and does not fix its element type.
   */
  public abstract String updateNotificationSettings(List paramList)
    throws ClassroomHttpException, JSONException;

  public abstract String logout()
    throws ClassroomHttpException, JSONException;

  public abstract List getForums(String paramString)
    throws ClassroomHttpException, JSONException;

  public abstract List getCourses()
    throws ClassroomHttpException, JSONException;

  public abstract List getGrades(String paramString)
    throws ClassroomHttpException, JSONException;

  public abstract List getNotificationSettings()
    throws ClassroomHttpException, JSONException;
}
