/*
 * Records the tapped row's position on the activity before handing the view and position to its
 * button handler, so selectedPosition is already set when the handler runs.
 */
package edu.norlanix.android.classroom.activity;

import android.view.View;
import android.widget.AdapterView;

final class SentItemClickListener
  implements AdapterView.OnItemClickListener
{
  private MySentActivity activity;

  SentItemClickListener(MySentActivity mySentActivity)
  {
    this.activity = mySentActivity;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.selectedPosition = position;
    this.activity.postListViewButtonHandler(view, position);
  }
}
