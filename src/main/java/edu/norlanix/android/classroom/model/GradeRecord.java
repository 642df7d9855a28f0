/*
 * Holds one grade entry entirely as strings: a note, the score and the possible score, course id,
 * date, week number, and the assignment's type and title. Every field starts null, and no accessor
 * converts or checks its value, so numbers and dates keep whatever text form the caller stored.
 */
package edu.norlanix.android.classroom.model;

public final class GradeRecord {

  private String note = null;
  /**
   * Text, so any code comparing or adding scores has to parse this and possiblescore itself.
   */
  private String score = null;
  private String courseid = null;
  private String date = null;
  private String possiblescore = null;
  /**
   * Also text, unlike the int week number that ForumPost stores in its depth field.
   */
  private String weekno = null;
  private String assignmentType = null;
  private String assignmentTitle = null;


  public final String getNote() {
    return note;
  }

  public final void setNote(final String val) {
    this.note = val;
  }

  public final String getScore() {
    return score;
  }

  public final void setScore(final String val) {
    this.score = val;
  }

  public final String getCourseid() {
    return courseid;
  }

  public final void setCourseid(final String val) {
    this.courseid = val;
  }


  public final String getDate() {
    return date;
  }

  public final void setDate(final String val) {
    this.date = val;
  }

  public final String getPossiblescore() {
    return possiblescore;
  }

  public final void setPossiblescore(final String val) {
    this.possiblescore = val;
  }

  public final String getWeekno() {
    return weekno;
  }

  public final void setWeekno(final String val) {
    this.weekno = val;
  }

  public final String getAssignmentType() {
    return assignmentType;
  }

  public final void setAssignmentType(final String val) {
    this.assignmentType = val;
  }

  public final String getAssignmentTitle() {
    return assignmentTitle;
  }

  public final void setAssignmentTitle(final String val) {
    this.assignmentTitle = val;
  }

}
