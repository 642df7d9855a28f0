/*
 * Sets the header text while the sent list scrolls, from the week number of the first visible
 * post.
 */
package edu.norlanix.android.classroom.activity;

import android.widget.AbsListView;

import edu.norlanix.android.classroom.model.ForumPost;

final class SentScrollListener
  implements AbsListView.OnScrollListener
{
  private MySentActivity activity;

  SentScrollListener(MySentActivity mySentActivity)
  {
    this.activity = mySentActivity;
  }

  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Skips the update when the list view reports no items or the adapter list is empty.
    if ((totalItemCount > 0) && (activity.adapter.getItemList().size() > 0))
    {
      // firstVisibleItem indexes the adapter list directly; week 3 shows "WEEK 3", and -1 shows
      // "THIS WEEK ".
      ForumPost post = (ForumPost)activity.adapter.getItemList().get(firstVisibleItem);
      if (post.getWeekNumber() == -1)
        activity.mainHeader.setText("THIS WEEK ");
      else
        activity.mainHeader.setText(new StringBuilder("WEEK ").append(post.getWeekNumber()).toString());
    }
  }

  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }
}
