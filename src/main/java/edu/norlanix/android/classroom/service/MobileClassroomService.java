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
  public abstract String getClassroomInfo()
    throws ClassroomHttpException, JSONException;

  public abstract String getClassroomDetail(String paramString)
    throws ClassroomHttpException, JSONException;

  public abstract String sendClassroomMessage(String paramString1, String paramString2)
    throws ClassroomHttpException, JSONException;

  public abstract String sendClassroomReply(String paramString1, String paramString2, String paramString3)
    throws ClassroomHttpException, JSONException;

  public abstract String submitClassroomForm(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
    throws ClassroomHttpException, JSONException;

  /**
   * The signature takes a raw List and does not fix its element type.
   */
  public abstract String submitClassroomBatch(List paramList)
    throws ClassroomHttpException, JSONException;

  public abstract String getHomeSummary()
    throws ClassroomHttpException, JSONException;

  public abstract List getCourseList(String paramString)
    throws ClassroomHttpException, JSONException;

  public abstract List getAnnouncements()
    throws ClassroomHttpException, JSONException;

  public abstract List getCourseContent(String paramString)
    throws ClassroomHttpException, JSONException;

  public abstract List getNotifications()
    throws ClassroomHttpException, JSONException;
}
