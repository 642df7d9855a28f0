/*
 * Dialog key listener for PasscodeActivity that consumes the first search-key event by returning
 * true; repeats of that key and all other keys return false, leaving normal handling to the
 * dialog.
 */
package edu.norlanix.android.classroom.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Class to handle the key events
 *
 */
final class SearchKeyBlocker implements DialogInterface.OnKeyListener
{
    private PasscodeActivity activity;
    
    /**
     * Constructor
     * @param activity
     */
    SearchKeyBlocker(PasscodeActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * onKey
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_SEARCH
                && event.getRepeatCount() == 0) 
        {
            return true;
        }  else {
            return false;
        }
    }
    
}
