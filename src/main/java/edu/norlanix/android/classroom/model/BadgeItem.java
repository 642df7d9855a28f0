package edu.norlanix.android.classroom.model;

import java.io.Serializable;

/**
 * A forum of a class with its unread post count. Serializable, since the forum list travels in
 * an intent extra.
 */
public final class BadgeItem implements Serializable {

	private static final long serialVersionUID = 4513287604720116551L;

	private long id;
	private String name;
	private String type;
	private int unreadPostCount;

	public final long getId() {
		return id;
	}

	public final void setId(final long id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final void setType(final String type) {
		this.type = type;
	}

	public final int getCount() {
		return unreadPostCount;
	}

	public final void setUnreadPostCount(final int unreadPostCount) {
		this.unreadPostCount = unreadPostCount;
	}
}
