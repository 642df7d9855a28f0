/*
 * A static factory: each call builds a new service instance bound to the given Context, and the
 * private constructor prevents instantiation.
 */
package edu.norlanix.android.classroom.service;

import android.content.Context;

public final class MobileClassroomServiceFactory
{
  private MobileClassroomServiceFactory()
  {
  }

  public static MobileClassroomService createClassroomService(Context context)
  {
    return new MobileClassroomServiceImpl(context);
  }

  public static ForumService createForumService(Context context)
  {
    return new ForumServiceImpl(context);
  }
}
