/*
 * Loads the next page of sent items on a footer click, but only while the total exceeds what the
 * pages loaded so far can hold.
 */
package edu.norlanix.android.classroom.activity;

import android.view.View;

final class LoadMoreClickListener
  implements View.OnClickListener
{
  private MySentActivity activity;

  LoadMoreClickListener(MySentActivity mySentActivity)
  {
    this.activity = mySentActivity;
  }

  public final void onClick(View view)
  {
    // Pages hold 25 items: with currentPage 1 and totalItems 60, 60 > 50 so page 2 is fetched;
    // with a total of 50 nothing happens.
    if (this.activity.totalItems > 25 * (1 + this.activity.currentPage))
    {
      this.activity.currentPage = (1 + this.activity.currentPage);
      new LoadSentItemsTask(this.activity).execute(new Void[0]);
    }
  }
}
