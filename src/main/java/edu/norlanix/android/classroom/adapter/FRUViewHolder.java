/*
 * Caches one forum post row's widgets so FRUAdapter finds them only once.
 */
package edu.norlanix.android.classroom.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FRUViewHolder {
	TextView headerView;
	TextView subjectView;
	TextView authorView;
	TextView dateView;
	ImageView instructorIcon;	
}
