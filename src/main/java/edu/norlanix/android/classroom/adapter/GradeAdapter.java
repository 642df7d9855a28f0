/*
 * Shows a list of grade records, one row per record, with the assignment title, week, date and
 * score. The list is passed in and kept by reference, so changes the caller makes appear once the
 * list view refreshes. getView recycles rows through a GradeViewHolder.
 */
package edu.norlanix.android.classroom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.norlanix.android.classroom.activity.R;
import edu.norlanix.android.classroom.model.GradeRecord;
import edu.norlanix.android.classroom.util.ClassroomUtils;

import java.util.List;

public class GradeAdapter extends BaseAdapter {
	private Typeface boldTypeface, regularTypeface;
	private LayoutInflater inflater;
	private List grades;

	public GradeAdapter(Context context, List grades) {
		this.inflater = LayoutInflater.from(context);
		this.grades = grades;
		this.boldTypeface = ClassroomUtils.loadAssetTypeface(context, "fonts/ARIALBD.TTF");
		this.regularTypeface = ClassroomUtils.loadAssetTypeface(context, "fonts/arial.ttf");
	}

	@Override
	public int getCount() {
		return this.grades.size();
	}

	@Override
	public Object getItem(int position) {
		return this.grades.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GradeViewHolder holder;
		if (convertView == null) {
			// Each widget's font is fixed, so fonts are applied once when a row is created and
			// recycled rows keep them.
			convertView = this.inflater.inflate(R.layout.graderow, null);
			holder = new GradeViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.assignmentTitleTextView);
			holder.titleView.setTypeface(this.boldTypeface);
			holder.weekView = (TextView) convertView.findViewById(R.id.weekTextView);
			holder.weekView.setTypeface(this.regularTypeface);
			holder.dateView = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.dateView.setTypeface(this.regularTypeface);
			holder.scoreView = (TextView) convertView.findViewById(R.id.scoreTextView);
			holder.scoreView.setTypeface(this.boldTypeface);
			convertView.setTag(holder);
		}else {
			holder = (GradeViewHolder) convertView.getTag();
		}
		
		GradeRecord grade = (GradeRecord) this.grades.get(position);
		holder.titleView.setText(grade.getAssignmentTitle());
		// Text is derived on each bind. For example, week number 3 reads "Week 3", and a score of
		// 8 out of 10 possible reads "8/10".
		holder.weekView.setText("Week " + grade.getWeekno());
		holder.dateView.setText(grade.getDate());
		holder.scoreView.setText(grade.getScore() + "/" + grade.getPossiblescore());
		
		return convertView;
	}
}
