/*
 * Caches the widgets of one forum thread row, plus that row's own LayoutParams, which
 * ThreadListAdapter rewrites on each bind to move the row in and out of edit mode.
 */
package edu.norlanix.android.classroom.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ThreadViewHolder {
	TextView subjectView;
	TextView authorView;
	TextView dateView;
	TextView unreadBadge;
	ImageView arrowIcon;
	CheckBox checkBox;
	ImageView instructorIcon;
	LinearLayout rowLayout;
	LinearLayout.LayoutParams layoutParams;
	TextView allHeading;
	TextView unreadHeading;
	TextView allBadge;
	LinearLayout select;
}
