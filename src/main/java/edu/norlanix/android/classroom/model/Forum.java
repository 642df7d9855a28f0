package edu.norlanix.android.classroom.model;

/**
 * A thread filter of a forum: id is "all", "discussion", "announcement" or "flagged"; shortname
 * is the label shown on the filter button.
 */
public final class Forum {

	private String id;
	private String name;
	private String shortname;

	public final String getId() {
		return id;
	}

	public final void setId(final String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getShortname() {
		return shortname;
	}

	public final void setShortname(final String shortname) {
		this.shortname = shortname;
	}
}
