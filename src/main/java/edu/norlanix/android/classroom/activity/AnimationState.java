/*
 * Five named states; the enum declares no fields or methods of its own.
 */
package edu.norlanix.android.classroom.activity;

enum AnimationState
{
  ABOUT_TO_ANIMATE,
  ANIMATING,
  READY,
  TRACKING,
  FLYING
}
