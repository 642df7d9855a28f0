/*
 * A mutable holder for one class record with no checks or derived values: fields start null and
 * keep whatever the setters are given. Title can be set but has no getter here.
 */
package edu.norlanix.android.classroom.model;

import java.util.Date;

/**
 * One class from classroom/class/all. status is "current", "previous" or "next".
 */
public final class Course {

	private String id;
	private String courseCode;
	private String title;
	/**
	 * A setter stores the Date reference it is given, so later changes to that same Date object
	 * show through getStartDate.
	 */
	private Date startDate;
	private String status;
	private String orgId;

	public final String getId() {
		return id;
	}

	public final void setId(final String id) {
		this.id = id;
	}

	public final String getCourseCode() {
		return courseCode;
	}

	public final void setCourseCode(final String courseCode) {
		this.courseCode = courseCode;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final Date getStartDate() {
		return startDate;
	}

	public final void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(final String status) {
		this.status = status;
	}

	public final String getOrgId() {
		return orgId;
	}

	public final void setOrgId(final String orgId) {
		this.orgId = orgId;
	}
}
