/*
 * Fetches one page of the user's sent posts in the background and fills in their details, then on
 * the UI thread tags each post with its course week, appends it to the adapter and marks where
 * each new week section starts. The page index comes from activity.currentPage, which the
 * load-more listener advances, and totalItems, written here, decides whether the load-more footer
 * stays. The loaded flag, set only in the background step, tells onPostExecute whether a non-empty
 * page arrived.
 */
package edu.norlanix.android.classroom.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.model.OperationResult;
import edu.norlanix.android.classroom.model.SearchResults;
import edu.norlanix.android.classroom.util.DateFormatter;

final class LoadSentItemsTask extends AsyncTask
{
  private ProgressDialog progressDialog;
  private MySentActivity activity;
  private SearchResults response;
  /**
   * Set by loadSentItems only when the fetched page had posts; it stays false for an empty page.
   */
  private boolean loaded = false;

  LoadSentItemsTask(MySentActivity activity)
  {
    this.activity = activity;
  }

  final protected Object doInBackground(Object[] params)
  {
    return loadSentItems();
  }

  protected final void onPostExecute(Object resultObject)
  {
    OperationResult result = (OperationResult)resultObject;
    if (result.isSuccess())
    {
      // Only a non-empty page replaces response and totalItems. An empty page keeps the total
      // from the previous load and shows the "No Sent Items" alert.
      if (loaded)
      {
        response = (SearchResults)result.getValue();
        activity.totalItems = response.getTotalCount();
      }
      if (loaded && activity.totalItems != 0)
      {
        activity.postListView.setFooterDividersEnabled(true);
        ArrayList results = (ArrayList)response.getResults();
        activity.footerView.setVisibility(View.VISIBLE);
        // Drops the footer once this page reaches the total, e.g. a total of 40 with currentPage 1
        // gives 40 <= 50, so no more pages are offered.
        if (activity.totalItems <= 25 * (1 + activity.currentPage))
          activity.postListView.removeFooterView(activity.footerView);
        String courseStartDate = activity.helper.getCourseStartDate();
        for (ForumPost post : (ArrayList<ForumPost>)results)
        {
          Date startDate = DateFormatter.parseDate(courseStartDate, "MM/dd/yyyy");
          Date postDate = post.getPostDate();
          Calendar weekCalendar = Calendar.getInstance();
          Calendar postCalendar = Calendar.getInstance();
          Calendar todayCalendar = Calendar.getInstance();
          Calendar postDayCalendar = Calendar.getInstance();
          weekCalendar.setTime(startDate);
          postCalendar.setTime(postDate);
          postDayCalendar.setTime(postDate);
          // Hours, minutes and seconds are zeroed on today and on both copies of the post date so
          // the comparisons work on whole days; milliseconds are left untouched.
          todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
          todayCalendar.set(Calendar.MINUTE, 0);
          todayCalendar.set(Calendar.SECOND, 0);
          postCalendar.set(Calendar.HOUR_OF_DAY, 0);
          postCalendar.set(Calendar.MINUTE, 0);
          postCalendar.set(Calendar.SECOND, 0);
          postDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
          postDayCalendar.set(Calendar.MINUTE, 0);
          postDayCalendar.set(Calendar.SECOND, 0);
          // Week of the post counted from the course start; -1 once the week reaches past today
          boolean firstWeek = true;
          int week;
          // A post whose calendar equals the course start gets week 1 and skips the loop.
          if (postCalendar.equals(weekCalendar))
            week = 1;
          else
            week = 0;
          // The first step adds 6 days, later ones 7. With the course starting on the 1st and a
          // post on the 10th: 1 to 7 gives week 1, 7 to 14 gives week 2, and the loop stops
          // because 14 is not before 10. If today were the 12th, the step to 14 passes today and
          // the week becomes -1.
          while (weekCalendar.before(postCalendar))
          {
            if (firstWeek)
            {
              weekCalendar.add(Calendar.DATE, 6);
              firstWeek = false;
            }
            else
              weekCalendar.add(Calendar.DATE, 7);
            if (weekCalendar.after(todayCalendar))
            {
              week = -1;
              break;
            }
            week++;
          }
          post.setWeekNumber(week);
          // Posts are appended in the order returned; the section marks below assume posts of one
          // week sit next to each other.
          activity.adapter.addPost(post);
        }

        // Walks the whole adapter list, not just this page, so sections stay right across pages. A
        // post starts a section when its week differs from the post before; currentWeek starts at
        // 0, so weeks 2, 2, 1 would mark the first and third posts, but the first item's mark is
        // cleared again on every pass so it never shows as a section.
        ArrayList items = activity.adapter.getItemList();
        if ((items != null) && (!items.isEmpty()))
        {
          int currentWeek = 0;
          for (ForumPost post : (ArrayList<ForumPost>)items)
          {
            if (post.getWeekNumber() == currentWeek)
              post.setSection(false);
            else
            {
              post.setSection(true);
              currentWeek = post.getWeekNumber();
            }
            ((ForumPost)items.get(0)).setSection(false);
          }
        }
        // The footer also goes when the adapter list ends up null or empty.
        if ((activity.adapter.getItemList() == null) || (activity.adapter.getItemList().isEmpty()))
          activity.postListView.removeFooterView(activity.footerView);
        activity.mainHeader.setVisibility(View.VISIBLE);
        activity.adapter.notifyDataSetChanged();
      }
      else
      {
        // Reached when the page was empty, leaving loaded false, or when the server reports a
        // total of 0.
        activity.showAlert("Alert", "No Sent Items");
      }
      if (progressDialog.isShowing())
        try
        {
          progressDialog.dismiss();
        }
        catch (IllegalArgumentException ignored)
        {
        }
    }
    else
    {
      if (progressDialog.isShowing())
        try
        {
          progressDialog.dismiss();
        }
        catch (IllegalArgumentException ignored)
        {
        }
      // The dialog is closed before the error is handed to the activity.
      activity.handleCommonError(result.getError());
    }
  }

  protected final void onPreExecute()
  {
    this.progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
    this.progressDialog.setOnKeyListener(new SentItemsKeyListener(this));
  }

  private OperationResult loadSentItems()
  {
    OperationResult result;
    try
    {
      String selectedCourseId = activity.helper.getSelectedCourseId();
      // Runs on the background thread and reads currentPage as the load-more listener left it.
      SearchResults sentItems = activity.forumService.getSentPage(selectedCourseId, activity.currentPage);
      result = new OperationResult();
      List results = sentItems.getResults();
      // An empty page still gives a successful result, but with no value and loaded left false.
      if ((sentItems != null) && (results.size() != 0))
      {
        // Details are filled for this page's posts before they reach the UI thread, and the same
        // list is set back on the page.
        this.activity.forumService.fillPostDetails(selectedCourseId, results, true);
        sentItems.setResults(results);
        result.setValue(sentItems);
        this.loaded = true;
      }
    }
    catch (Exception e)
    {
      result = new OperationResult(e);
    }
    return result;
  }
}
