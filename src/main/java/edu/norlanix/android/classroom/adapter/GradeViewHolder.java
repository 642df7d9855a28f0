/*
 * Caches a grade row's four text views for GradeAdapter reuse.
 */
package edu.norlanix.android.classroom.adapter;

import android.widget.TextView;

final class GradeViewHolder {
	TextView titleView;
	TextView weekView;
	TextView dateView;
	TextView scoreView;	
}
