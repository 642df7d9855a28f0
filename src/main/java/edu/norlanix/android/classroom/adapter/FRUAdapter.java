/*
 * Supplies rows for a list of forum posts held in memory, which callers fill through addItem or
 * addAllItems. getView recycles rows through an FRUViewHolder and marks each post: unread posts
 * get a bold blue subject, instructor posts show an icon, and posts flagged as section starts show
 * a TODAY, YESTERDAY or OLDER header above them.
 */
package edu.norlanix.android.classroom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.norlanix.android.classroom.activity.R;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.util.ClassroomUtils;
import edu.norlanix.android.classroom.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class FRUAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private Typeface boldTypeface, regularTypeface;
	private List items;

	public FRUAdapter(Context context){
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
		this.context = context;
		// Both fonts are loaded once here and shared by every row.
		boldTypeface = ClassroomUtils.loadAssetTypeface(context, "fonts/ARIALBD.TTF");
		regularTypeface = ClassroomUtils.loadAssetTypeface(context, "fonts/arial.ttf");
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public final List<ForumPost> getItems(){
		return this.items;
	}
	
	public void addItem(ForumPost item){
		this.items.add(item);
	}
	
	public void addAllItems(List items){
		this.items.addAll(items);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumPost post = (ForumPost) items.get(position);
		FRUViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fru_list_row, null);
			holder = new FRUViewHolder();
			holder.subjectView = (TextView) convertView.findViewById(R.id.subjectTextView);			
			holder.authorView = (TextView) convertView.findViewById(R.id.authorTextView);			
			holder.dateView = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.headerView = (TextView) convertView.findViewById(R.id.fru_list_header);
			holder.instructorIcon = (ImageView) convertView.findViewById(R.id.fru_main_listview_instructor);
			
			// Author, date and header fonts never vary, so they are set once at inflation. The
			// subject font depends on read state and is set on each bind below.
			holder.authorView.setTypeface(regularTypeface);
			holder.dateView.setTypeface(regularTypeface);
			holder.headerView.setTypeface(regularTypeface);
			convertView.setTag(holder);
		} else {
			holder = (FRUViewHolder) convertView.getTag();
		}

		holder.subjectView.setText(post.getSubject());
		holder.authorView.setText(post.getAuthor());
		holder.dateView.setText(DateFormatter.formatDate(post.getPostDate(), context));

		// Both branches set colour and typeface because a recycled view may still carry the other
		// state.
		if (post.isRead()) {
			holder.subjectView.setTypeface(regularTypeface);
			holder.subjectView.setTextColor(context.getResources().getColor(R.color.black));
		}else{
			holder.subjectView.setTextColor(context.getResources().getColor(R.color.blue));
			holder.subjectView.setTypeface(boldTypeface);	
		}
		
		if (post.isInstructor()) {
			holder.instructorIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
			// between instructor and other posts.
			holder.instructorIcon.setVisibility(View.INVISIBLE);
		}
		
		if (post.isSection()) {
			holder.headerView.setVisibility(View.VISIBLE);
			// getPosition picks the header text: 0 gives TODAY, 1 gives YESTERDAY, and any value
			// above 1, such as 5, gives OLDER.
			if (post.getPosition()==0) {
				holder.headerView.setText("TODAY");
			}else if(post.getPosition()==1){
				holder.headerView.setText("YESTERDAY");
			}else if(post.getPosition()>1){
				holder.headerView.setText("OLDER");
			}			
		}else{
			// Non-section rows drop the header with GONE, so a recycled section row loses its
			// header.
			holder.headerView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
