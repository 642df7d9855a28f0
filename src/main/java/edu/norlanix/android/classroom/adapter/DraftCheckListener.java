/*
 * Handles a tap on a draft row's checkbox: it sets the draft's checked flag, moves the adapter's
 * checkedCount by one and relabels the static delete button shared through DraftsActivity to
 * match.
 */
package edu.norlanix.android.classroom.adapter;

import android.view.View;
import android.widget.CheckBox;

import edu.norlanix.android.classroom.activity.DraftsActivity;
import edu.norlanix.android.classroom.activity.R;
import edu.norlanix.android.classroom.model.DraftMessage;

final class DraftCheckListener implements View.OnClickListener {
    private DraftAdapter adapter;
	private int position;

    DraftCheckListener(DraftAdapter adapter, int position) 
    {
        this.adapter = adapter;
        this.position = position;
    }

   
	public final void onClick(View v) {
		  CheckBox cb = (CheckBox) v;
	        // Ticking shows the count on the button, so two ticked drafts read "Delete(2)".
	        // Unticking the last one brings the count back to 0 and restores the plain "Delete"
	        // label and the delete_first background.
	        if (cb.isChecked()) {
	        	adapter.checkedCount++;  
	        	adapter.setCheckedCounts(adapter.checkedCount);
	        	
				// position was captured when the row was bound, so it indexes the adapter's list
				// as it stood then.
				DraftMessage draftMessage = (DraftMessage) adapter.drafts.get(position);
				draftMessage.setChecked(true);
	        	
				DraftsActivity.deleteButton.setBackgroundResource(R.drawable.delete_second);
				DraftsActivity.deleteButton.setText("Delete(" + adapter.checkedCount + ")");						        
   
	        }
	        else {
	        	adapter.setCheckedCounts(adapter.checkedCount);
	        	DraftMessage draftMessage = (DraftMessage) adapter.drafts.get(position);
				draftMessage.setChecked(false);
	            adapter.checkedCount--;	            
	            DraftsActivity.deleteButton.setText("Delete(" + adapter.checkedCount + ")");
	            if (adapter.checkedCount == 0) {
	            	DraftsActivity.deleteButton.setText("Delete");
	            	DraftsActivity.deleteButton.setBackgroundResource(R.drawable.delete_first);
	            }
	        }		
	}
}
