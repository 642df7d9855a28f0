package edu.norlanix.android.classroom.activity;

/**
 * This class exists to hold constants relevant to the activity classes
 * throughout the application.
 */
public final class ActivityConstants {

	/** The bundle draft id. */
	public static final String BUNDLE_DRAFT_ID = "draftId";
	/** The bundle message subject. */
	public static final String BUNDLE_MESSAGE_SUBJECT = "subject";
	/** The bundle forum thread id. */
	public static final String BUNDLE_FORUM_THREAD_ID = "threadId";
	/** The bundle forum parent post id. */
	public static final String BUNDLE_FORUM_PARENT_POST_ID = "parentPostId";
	/** The bundle forum position index. */
	public static final String BUNDLE_FORUM_POS_INDEX = "position";
	/** The draft flag. */
	public static final String DRAFT_FLAG = "isDraft";
	/** The number of digits of a passcode. */
	public static final int NUM_PASSCODE_DIGITS = 4;

}
