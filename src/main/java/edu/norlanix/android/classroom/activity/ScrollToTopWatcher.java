/*
 * Keeps NewPostActivity's scrollView at the top while text changes; only onTextChanged acts, the
 * other two callbacks are empty.
 */
package edu.norlanix.android.classroom.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ScrollToTopWatcher
    implements TextWatcher
{

    /**
     * Constructor
     * @param activity
     */
    ScrollToTopWatcher(NewPostActivity activity)
    {
        this.activity = activity;
    }

    /**
     * afterTextChanged
     */
    public final void afterTextChanged(Editable s)
    {
    }

    /**
     * beforeTextChanged
     */
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * onTextChanged
     * Scroll to top
     */
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Runs after every change, typed, deleted or set in code, since TextWatcher fires for any
        // edit of the text it watches.
        activity.scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * NewPostActivity
     */
    private NewPostActivity activity;
}
