/*
 * Handles taps on a thread row's checkbox: it sets the thread's checked flag, moves the adapter's
 * readCount by one and relabels the static mark button shared through ForumThreadActivity.
 */
package edu.norlanix.android.classroom.adapter;

import android.view.View;
import android.widget.CheckBox;

import edu.norlanix.android.classroom.activity.ForumThreadActivity;
import edu.norlanix.android.classroom.activity.R;
import edu.norlanix.android.classroom.model.ForumPost;

final class ThreadCheckListener implements View.OnClickListener 
{
    private ThreadListAdapter adapter;
    private Long threadId;
    private int position;

    ThreadCheckListener(ThreadListAdapter adapter, long threadId, int position) 
    {
        this.adapter  = adapter;
        this.threadId = threadId;
        this.position = position;
    }


	public final void onClick(View v) {
		  CheckBox cb = (CheckBox) v;
		  
		  // With three ticked threads the button reads "Mark entire thread as read(3)" on the
		  // black_button background. Unticking down to 0 restores the plain label and the
		  // markasreadisable background.
		  if (cb.isChecked()) {
			 adapter.readCount++;
			 
			 ForumThreadActivity.markButton.setText("Mark entire thread as read("
									 			   +adapter.readCount + ")");
			 ForumThreadActivity.markButton.setBackgroundResource(R.drawable.black_button);
			 
			 // position is an index into the filtered view, which getItem follows.
			 ForumPost readPost = (ForumPost) adapter.getItem(position);
			 readPost.setChecked(true);
		
		  }
		  else {
			 ForumPost readPost = (ForumPost) adapter.getItem(position);
			 readPost.setChecked(false);
			 
			 adapter.readCount--;
				
			 ForumThreadActivity.markButton.setText("Mark entire thread as read("
									               +adapter.readCount + ")");
			 if (adapter.readCount == 0) {
				 ForumThreadActivity.markButton.setText("Mark entire thread as read");
				 ForumThreadActivity.markButton.setBackgroundResource(R.drawable.markasreadisable);
			 }
			
		  }
		
	}
}
