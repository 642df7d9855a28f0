/*
 * Drives the forum thread list, showing each thread's subject, author, last update time, an
 * unread-count badge and a total badge, with an edit mode that swaps the arrow for a selection
 * checkbox. A spinner value filters the threads: "all" shows every thread, "flagged" shows only
 * threads whose root post priority is not "NONE", and any other value shows only threads whose
 * type equals it. getCount and getItem walk the list in the same order with the same test, so a
 * position means the position within the filtered view. ThreadCheckListener updates readCount and
 * the checked flags as rows are ticked.
 */
package edu.norlanix.android.classroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.norlanix.android.classroom.activity.R;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.DateFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThreadListAdapter extends BaseAdapter {
	private Context context;
	private boolean editMode;
	private LayoutInflater inflater;
	ArrayList threads;
	private Typeface boldTypeface;
	private Typeface regularTypeface;
	private float density;
	/**
	 * Filter key read by getCount and getItem; "all" turns filtering off.
	 */
	private String spinnerValue = "all";	
	/**
	 * Count of ticked threads. ThreadCheckListener changes it directly, and setReadCount
	 * overwrites it.
	 */
	int readCount=0;

	/**
	 * The list must be an ArrayList, since it is cast here, and it is kept by reference rather
	 * than copied.
	 */
	public ThreadListAdapter(Context context, List threads) {
		this.boldTypeface = ClassroomUtils.loadAssetTypeface(context, "fonts/ARIALBD.TTF");
		this.regularTypeface = ClassroomUtils.loadAssetTypeface(context, "fonts/arial.ttf");
		this.inflater = LayoutInflater.from(context);
		this.threads = (ArrayList) threads;
		this.context = context;
		this.editMode = false;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
	}

	public int getCount() {
		// Counting costs one pass over all threads per call. Example: with three threads of types
		// x, y, x and a spinner value of x, the count is 2.
		if(!spinnerValue.equals("all")){
			int count = 0;
			for (Iterator iterator = this.threads.iterator(); iterator.hasNext();) {
				ForumPost thread = (ForumPost)iterator.next();
				if(spinnerValue.equals("flagged")){
					if(!thread.getRootPostPriority().equals("NONE")){
						count++;
					}
				}
				else if(thread.getType().equals(spinnerValue)){
					count++;
				}
			}			
			return count;
		}		
		return this.threads.size();
	}
	
	public Object getItem(int position) {
		// Returns the position-th matching thread, so in the same example position 1 gives the
		// third thread. A position past the last match returns null.
		if(!spinnerValue.equals("all")){
			int matchIndex =0;
			for (Iterator iterator = this.threads.iterator(); iterator.hasNext();) {
				ForumPost thread = (ForumPost)iterator.next();
				if(spinnerValue.equals("flagged")){
					if(!thread.getRootPostPriority().equals("NONE")){
						if(matchIndex == position){
							return thread;
						}
						matchIndex++;	
					}
				}
				else if(thread.getType().equals(spinnerValue)){
					if(matchIndex == position){
						return thread;
					}
					matchIndex++;
				}						
			}			
			return null;	
		}	
		return this.threads.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ThreadViewHolder holder;
		if (view == null) {
			 view = this.inflater.inflate(R.layout.main_thread_listview, null);
			
			holder = new ThreadViewHolder();
			 holder.subjectView = (TextView) view.findViewById(R.id.main_thread_listview_textview01);
			 holder.subjectView.setTypeface(boldTypeface);
			 
			holder.authorView = (TextView) view.findViewById(R.id.main_thread_listview_textview02);
			holder.authorView.setTypeface(regularTypeface);
			
			holder.dateView = (TextView) view.findViewById(R.id.main_thread_listview_textview03);
			 holder.dateView.setTypeface(regularTypeface);
			 
			 holder.unreadBadge = (TextView) view.findViewById(R.id.main_thread_listview_badge);
			 holder.arrowIcon = (ImageView) view.findViewById(R.id.main_threads_arrow);
			 holder.checkBox = (CheckBox) view.findViewById(R.id.main_thread_listview_checkbox);
			 holder.rowLayout = (LinearLayout) view.findViewById(R.id.main_thread_linear_layout);
			 holder.instructorIcon = (ImageView) view.findViewById(R.id.main_thread_listview_instructor);
			 
			 holder.allHeading = (TextView) view.findViewById(R.id.main_thread_badge_heading_all);
			 holder.unreadHeading = (TextView) view.findViewById(R.id.main_thread_badge_heading_unread);
			 holder.allBadge = (TextView) view.findViewById(R.id.main_thread_listview_badge_all);
			holder.allBadge.setTypeface(regularTypeface);
			 
			 holder.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			 view.setTag(holder);
		} else {
			holder = (ThreadViewHolder) view.getTag();
		}
		
		// The thread comes from getItem rather than the raw list, so filtering applies to what
		// each row shows.
		ForumPost thread = (ForumPost) getItem(position);
		int margin = DateFormatter.dpToPx(0, density);												
		// Edit mode shifts the row 30 dp right to make room for the checkbox and hides the arrow.
		// Otherwise all margins are the zero-dp value and only the arrow shows.
		if (!editMode) {
			holder.layoutParams.setMargins(margin, margin, margin, margin);
			holder.checkBox.setVisibility(View.GONE);
			holder.arrowIcon.setVisibility(View.VISIBLE);
		} else {
			holder.layoutParams.setMargins(DateFormatter.dpToPx(30, density),margin, margin, margin);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.arrowIcon.setVisibility(View.GONE);
		}	
		
		// The column headings above the badges appear only at position 0. Elsewhere they are
		// INVISIBLE, so they keep their space.
		if (position == 0) {
			holder.allHeading.setVisibility(View.VISIBLE);
			holder.unreadHeading.setVisibility(View.VISIBLE);
		}else{
			holder.allHeading.setVisibility(View.INVISIBLE);
			holder.unreadHeading.setVisibility(View.INVISIBLE);
		}		
		
		holder.rowLayout.setLayoutParams(holder.layoutParams);		
		holder.checkBox.setChecked(thread.isChecked());
		holder.subjectView.setText(thread.getSubject());
		holder.authorView.setText(thread.getAuthor());
		holder.dateView.setText(DateFormatter.formatDate(thread.getLastUpdateDate(), context));
		// The total badge is the reply count plus one, so 4 replies show 5.
		holder.allBadge.setText(Long.toString(thread.getReplyCount()+1L));
		// A new listener per bind carries this row's filtered position, so a recycled checkbox
		// updates the right thread.
		holder.checkBox.setOnClickListener(new ThreadCheckListener(this, thread.getId(),position));
		
		if (thread.isInstructor()) {
			holder.instructorIcon.setVisibility(View.VISIBLE);
		} else {
			holder.instructorIcon.setVisibility(View.INVISIBLE);
		}
		
		// Read threads get a regular black subject. Threads with unread posts get a blue subject
		// with a bold span over the whole text, and that span must be built after the subject text
		// is set because it is made from the text already in the view.
		if (!thread.isHasUnreadPosts()) {
			holder.subjectView.setTypeface(regularTypeface);
			holder.subjectView.setTextColor(context.getResources().getColor(R.color.black));
			holder.unreadBadge.setVisibility(View.VISIBLE);			
			holder.unreadBadge.setTextColor(Color.WHITE);
			holder.unreadBadge.setTypeface(regularTypeface);
			
		}else{
			holder.subjectView.setTextColor(context.getResources().getColor(R.color.blue));
			SpannableString spannableString = new SpannableString(holder.subjectView.getText());
			spannableString.setSpan(new StyleSpan(Typeface.BOLD),0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.subjectView.setText(spannableString);
			holder.unreadBadge.setVisibility(View.VISIBLE);
		}
		
		// The badge text and white colour are set after both branches for every row. Its
		// background is blue_box when any posts are unread and replycountbox at zero.
		holder.unreadBadge.setText(Long.toString(thread.getUnreadCount()));

		holder.unreadBadge.setTextColor(context.getResources().getColor(R.color.white));
		if (thread.getUnreadCount() > 0) {
			holder.unreadBadge.setBackgroundResource(R.drawable.blue_box);
		} else {
			holder.unreadBadge.setBackgroundResource(R.drawable.replycountbox);
		}

				
		return view;
	}

	/**
	 * Unticks every thread. readCount is not touched, so it is reset separately through
	 * setReadCount.
	 */
	public final void clearReadStatus(){
		for (Iterator iterator = this.threads.iterator(); iterator.hasNext();) {
			ForumPost thread = (ForumPost)iterator.next();
			thread.setChecked(false);
		}
	}
	
	/**
	 * Counts checked threads across the whole list, including those hidden by the current filter.
	 */
	public final int getCheckedCount(){
		int checkedCount =0;
		for (Iterator iterator = this.threads.iterator(); iterator.hasNext();) {
			ForumPost thread = (ForumPost)iterator.next();
			if(thread.isChecked()){
				checkedCount++;
			}
		}
		return checkedCount;
	}
	
	public void addThread(ForumPost post) {
		this.threads.add(post);
	}

	public void addAllThreads(ArrayList threads) {
		this.threads.addAll(threads);
	}

	public void setReadCount(int count) {
		this.readCount = count;
	}

	/**
	 * Replaces the list reference; checked flags and readCount are not reset with it.
	 */
	public void setThreadList(ArrayList threads) {
		this.threads = threads;
	}

	public final ArrayList getThreadList() {
		return this.threads;
	}

	public boolean isEditMode() {
		return this.editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Changing the filter changes getCount and which thread each position maps to. The list view
	 * needs a data-change notification to redraw.
	 */
	public void setSpinnerValue(String spinnerValue) {
		this.spinnerValue = spinnerValue;
	}

}
