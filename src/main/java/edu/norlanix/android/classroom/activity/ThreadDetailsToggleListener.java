/*
 * Shows threadDetailsView when NewPostActivity's plusMinusButton is checked and hides it
 * otherwise. Before showing, it hides the soft keyboard and queues a ScrollPositionRunnable on
 * scrollView.
 */
package edu.norlanix.android.classroom.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The listener that toggles the thread details view.
 *
 */
final class ThreadDetailsToggleListener implements View.OnClickListener
{
    final NewPostActivity activity;
        
    /**
     * @param activity
     */
    ThreadDetailsToggleListener(NewPostActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Handles the toggle of the thread details view.
     * 
     * @see View.OnClickListener#onClick(View)
     */
    public final void onClick(View v)
    {
        if(activity.plusMinusButton.isChecked())
        {
            InputMethodManager inputMgr 
            = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // rootLayout supplies the window token hideSoftInputFromWindow needs to find the
            // keyboard's window.
            inputMgr.hideSoftInputFromWindow(activity.rootLayout.getWindowToken(), 0);
            // post queues the runnable on the UI thread, so it runs after this method returns,
            // once threadDetailsView is already visible.
            activity.scrollView.post(new ScrollPositionRunnable(this));
            activity.threadDetailsView.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.threadDetailsView.setVisibility(View.GONE);
        }
    }

}
