package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Class which handles the search and key events
 *
 */
final class SearchKeyIgnoreListener implements DialogInterface.OnKeyListener
{
    private GradesLoadTask task;
    
    /**
     * Constructor
     * @param task
     */
    SearchKeyIgnoreListener(GradesLoadTask task)
    {
        this.task = task;
    }
    
    /**
     * onKey
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
    {
        // Returning true consumes the first search-key press. Repeats and all other keys return
        // false, and task is not consulted.
        if (keyCode == KeyEvent.KEYCODE_SEARCH
                && event.getRepeatCount() == 0) 
        {
            return true;
        }  else {
            return false;
        }
    }

}
