/*
 * Holds one post row's header, text views and rating icon for PostListAdapter reuse.
 */
package edu.norlanix.android.classroom.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PostListViewHolder {
	TextView headerView;
	TextView subjectView;
	TextView authorView;
	TextView dateView;
	ImageView ratingIcon;
}
