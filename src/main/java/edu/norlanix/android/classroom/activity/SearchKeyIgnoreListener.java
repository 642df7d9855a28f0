package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Class which handles the search and key events
 *
 */
final class SearchKeyIgnoreListener implements DialogInterface.OnKeyListener
{
    private GradesLoadTask screen;
    
    /**
     * Constructor
     * @param screen
     */
    SearchKeyIgnoreListener(GradesLoadTask screen)
    {
        this.screen = screen;
    }
    
    /**
     * onKey
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
    {
        // Returning true consumes the first search-key press. Repeats and all other keys return
        // false, and screen is not consulted.
        if (keyCode == KeyEvent.KEYCODE_SEARCH
                && event.getRepeatCount() == 0) 
        {
            return true;
        }  else {
            return false;
        }
    }

}
