/*
 * Refreshes the three forum badge icons on the home screen from a list of badge items: it hides
 * all three first, then shows a count on each badge whose item names it.
 */
package edu.norlanix.android.classroom.activity;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.model.BadgeItem;

final class UpdateBadgesRunnable
  implements Runnable
{
  private LoadCourseTask owner;
  private final List badges;

  UpdateBadgesRunnable(LoadCourseTask task, List badgeList)
  {
    this.owner = task;
    this.badges = badgeList;
  }

  public final void run()
  {
    HomeActivity homeActivity = this.owner.activity;
    List badges = this.badges;
    // A null list leaves the badges as they were; an empty list hides all three.
    if (badges != null)
    {
      TextView mainBadgeView = (TextView)homeActivity.findViewById(R.id.mainBadgeIcon);
      TextView individualBadgeView = (TextView)homeActivity.findViewById(R.id.individualBadgeIcon);
      TextView myTeamBadgeView = (TextView)homeActivity.findViewById(R.id.myTeamBadgeIcon);
      mainBadgeView.setVisibility(View.INVISIBLE);
      individualBadgeView.setVisibility(View.INVISIBLE);
      myTeamBadgeView.setVisibility(View.INVISIBLE);

      for (BadgeItem badgeItem : (List<BadgeItem>)badges)
      {
        TextView badgeView = null;

        // Names match ignoring case; an item with any other name is skipped, and if two items
        // share a name the later one wins.
        if ("main".equalsIgnoreCase(badgeItem.getName()))
          badgeView = (TextView)homeActivity.findViewById(R.id.mainBadgeIcon);
        else if ("individual".equalsIgnoreCase(badgeItem.getName()))
          badgeView = (TextView)homeActivity.findViewById(R.id.individualBadgeIcon);
        else if ("my learning team".equalsIgnoreCase(badgeItem.getName()))
          badgeView = (TextView)homeActivity.findViewById(R.id.myTeamBadgeIcon);
        // A count of zero or below hides the badge; a count of 4 shows "4".
        if(badgeView != null)
          if(badgeItem.getCount() > 0)
          {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText("" + badgeItem.getCount());
          }else badgeView.setVisibility(View.INVISIBLE);
      }

    }
  }
}
