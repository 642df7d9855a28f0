/*
 * Renders a week-grouped list of forum posts. Each row shows the subject, author and formatted
 * post date, plus an icon for the post's rating, and posts marked as section starts also get a
 * WEEK header. The ArrayList is shared with the caller, and getView recycles rows through a
 * PostListViewHolder, so every per-post widget state is reset on each bind.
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

public class PostListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList itemList;
	private Typeface typeface;

	public PostListAdapter(Context context, ArrayList itemList) {
		// Stored by reference; addPost and setItemList change what this adapter shows.
		this.itemList = itemList;
		// One font is loaded here and given to all four text views of every new row.
		typeface = ClassroomUtils.loadAssetTypeface(context,"fonts/arial.ttf");
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		PostListViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.post_list_listview, null);

			holder = new PostListViewHolder();
			holder.subjectView = (TextView) view.findViewById(R.id.post_list_subject);
			holder.authorView = (TextView) view.findViewById(R.id.post_list_author);
			holder.dateView = (TextView) view.findViewById(R.id.post_list_date);
			holder.headerView = (TextView) view.findViewById(R.id.post_list_header);
			holder.ratingIcon = (ImageView) view.findViewById(R.id.post_list_listview_suDq);
			
			holder.subjectView.setTypeface(typeface);
			holder.authorView.setTypeface(typeface);
			holder.dateView.setTypeface(typeface);
			holder.headerView.setTypeface(typeface);
			view.setTag(holder);

		} else {
			holder = (PostListViewHolder) view.getTag();
		}
		
		ForumPost post = (ForumPost) itemList.get(position);
		if (post.isSection()) {
			holder.headerView.setVisibility(View.VISIBLE);
			// For section rows getWeekNumber supplies the week number, e.g. 3 shows "WEEK 3".
			holder.headerView.setText("WEEK "+post.getWeekNumber());			
		}else{
			holder.headerView.setVisibility(View.GONE);
		}
		
		// The icon is made visible first because a recycled row may have hidden it for a post with
		// no known rating.
		holder.ratingIcon.setVisibility(View.VISIBLE);
		// Rating strings map to icons: "sub", "unsub" and "dq" each pick a drawable, and any other
		// value hides the icon but keeps its space. getRating must not return null, since equals
		// is called on its result.
		if (post.getRating().equals("sub")) {
			holder.ratingIcon.setBackgroundResource(R.drawable.s_icon);
		}else if(post.getRating().equals("unsub")){
			holder.ratingIcon.setBackgroundResource(R.drawable.u_icon);
		}else if(post.getRating().equals("dq")){
			holder.ratingIcon.setBackgroundResource(R.drawable.dq_icon);
		}else{
			holder.ratingIcon.setVisibility(View.INVISIBLE);
		}	
		
		holder.subjectView.setText(post.getSubject());
		holder.authorView.setText(post.getAuthor());
		holder.dateView.setText(DateFormatter.formatDate(post.getPostDate(), context));
		return view;
	}

	public void addPost(ForumPost post) {
		this.itemList.add(post);
	}

	public final ArrayList getItemList() {
		return this.itemList;
	}

	/**
	 * Swaps in a new list by reference. The list view redraws only once the adapter's data-change
	 * notification is sent.
	 */
	public void setItemList(ArrayList items) {
		itemList = items;
	}
}
