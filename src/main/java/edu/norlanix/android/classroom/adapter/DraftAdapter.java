/*
 * Backs the drafts list view: each row shows a draft's subject and save time, and draftMode
 * switches rows between a selectable form with a checkbox and a browse form with an arrow. Ticks
 * go through a DraftCheckListener bound on each getView call, which flips the draft's checked flag
 * and moves checkedCount, a package-visible counter that clearSelection and setCheckedCounts also
 * write. The drafts list is shared by reference through getDrafts, setDraftList, addDraft and
 * addDraftList.
 */
package edu.norlanix.android.classroom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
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
import edu.norlanix.android.classroom.model.DraftMessage;
import edu.norlanix.android.classroom.util.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DraftAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Number of ticked drafts. DraftCheckListener increments and decrements it directly, so it
	 * matches the checked flags only while every tick goes through that listener or
	 * clearSelection.
	 */
	int checkedCount = 0;
	List drafts;
	private boolean draftMode;
	private float density;
	private Typeface typeface;
	private Context context;
	
	private DraftMessage currentDraft;

	public DraftAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		drafts = new ArrayList();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		this.context = context;		
	}

	public int getCount() {
		return drafts.size();
	}

	public Object getItem(int position) {
		return drafts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		RowViewHolder holder;
		// A fresh row looks up its widgets once and stores them in a RowViewHolder tag. Recycled
		// rows reuse that holder, so everything that differs per draft is set below on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.draft_list_item, null);
			holder = new RowViewHolder();
			holder.title = (TextView) view.findViewById(R.id.draft_subject);
			holder.subtitle = (TextView) view.findViewById(R.id.draft_date);		
			holder.checkBox = (CheckBox) view.findViewById(R.id.draft_listview_checkbox);
			holder.icon = (ImageView) view.findViewById(R.id.draft_arrow);
			holder.container = (LinearLayout) view.findViewById(R.id.draft_item_linear_layout);
			holder.containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);			
			
			holder.title.setTypeface(typeface);
			holder.subtitle.setTypeface(typeface);
			view.setTag(holder);
		} else {
			holder = (RowViewHolder) view.getTag();
		}
		
		int margin = DateFormatter.dpToPx(0, density);
		// Outside draft mode the row is selectable: a 30 dp left margin makes room for the visible
		// checkbox and the arrow is hidden. In draft mode all margins are the zero-dp value and
		// only the arrow shows.
		if (!draftMode) {
			holder.containerParams.setMargins(DateFormatter.dpToPx(30, density), margin, margin, margin);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.containerParams.setMargins(margin,margin,margin,margin);
			holder.checkBox.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
		}
		holder.container.setLayoutParams(holder.containerParams);
		
		currentDraft = (DraftMessage) drafts.get(position);
		
		holder.checkBox.setChecked(currentDraft.isChecked());
		holder.title.setText(currentDraft.getSubject());
		Date date = DateFormatter.parseDate(currentDraft.getDraftSaveDate(), "MM/dd/yyyy hh:mm:ss aaa");
		// Show the save time in the device's 12- or 24-hour format
		String dateText;
		// The stored save time is parsed with the 12-hour pattern. If parsing yields null the
		// subtitle is blanked, so a recycled row does not keep another draft's date.
		if (date == null) {
			dateText = "";
		} else {
			Calendar.getInstance().setTime(date);
			// For example, 02:30:00 PM is shown as is on a 12-hour device and as 14:30:00 with the
			// kk pattern on a 24-hour one.
			dateText = !DateFormat.is24HourFormat(context)
					? DateFormatter.format(date, "MM/dd/yyyy hh:mm:ss aaa")
					: DateFormatter.format(date, "MM/dd/yyyy kk:mm:ss");
		}
		holder.subtitle.setText(dateText);
		 
		// A new listener is bound on every call so a recycled checkbox reports this row's position
		// rather than the one it was first made for.
		holder.checkBox.setOnClickListener(new DraftCheckListener(this,position));
		setDraftList(drafts);
		return view;
	}	

	public boolean isDraftMode() {
		return draftMode;
	}
	
	/**
	 * Unticks every draft and zeroes the counter together, keeping checkedCount equal to the
	 * number of checked drafts.
	 */
	public final void clearSelection(){
		for (Iterator iterator = this.drafts.iterator(); iterator.hasNext();) {
			DraftMessage draft = (DraftMessage) iterator.next();
			draft.setChecked(false);
		}		
		this.checkedCount = 0;
	}
	
	public void setDraftMode(boolean draftMode) {
		this.draftMode = draftMode;
	}

	public void setDraftList(List draftsList) {
		drafts = draftsList;
	}

	public void setCheckedCounts(int count) {
		checkedCount = count;
	}

	public final int getCheckedCount(){		
		return checkedCount;
	}
	
	public final List getDrafts(){		
		return drafts;
	}
	
	public void addDraft(DraftMessage draft){
		drafts.add(draft);
	}
	
	public void addDraftList(List draftList){
		this.drafts.addAll(draftList);
	}
}
