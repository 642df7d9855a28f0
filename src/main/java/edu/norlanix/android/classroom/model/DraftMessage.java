/*
 * Mutable holder for one saved draft forum message: its subject and body, the forum it belongs to
 * (id, name and type), the parent message it answers, and the save date kept as text. The checked
 * flag holds selection state for list screens, not draft content. Numeric fields default to 0 and
 * the flag to false until they are set.
 */
package edu.norlanix.android.classroom.model;

public final class DraftMessage {
	private String subject;
	private long id;		
	private long forumId;
	private String forumName;
	private String draftSaveDate;
	private String forumType;
	private String body;
	
	private long parentMessageId;
	
	private boolean checked;

	public final String getBody() {
		return body;
	}
	public final void setBody(String body) {
		this.body = body;
	}
	
	public final long getId() {
		return id;
	}
	public final void setId(long id) {
		this.id = id;
	}

	public final String getSubject() {
		return subject;
	}
	/**
	 * DraftsActivity calls this to show a title edited in a child screen without reloading the
	 * drafts.
	 */
	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final long getForumId() {
		return forumId;
	}

	public final void setForumId(long forumId) {
		this.forumId = forumId;
	}
	public final String getForumName() {
		return forumName;
	}
	
	public final void setForumName(String forumName) {
		this.forumName = forumName;
	}
	public final String getDraftSaveDate() {
		return draftSaveDate;
	}	
	public final void setDraftSaveDate(String draftSaveDate) {
		this.draftSaveDate = draftSaveDate;
	}
	
	public final String getForumType() {
		return forumType;
	}
	
	public final void setForumType(String forumType) {
		this.forumType = forumType;
	}

	
	public final long getParentMessageId() {
		return parentMessageId;
	}

	public final void setParentMessageId(long parentMessageId) {
		this.parentMessageId = parentMessageId;
	}

	public final boolean isChecked() {
		return checked;
	}
	public final void setChecked(boolean checked) {
		this.checked = checked;		
	}

}
