/*
 * Shows the word count of NewPostActivity's text in wordCounter after every change; only
 * onTextChanged acts.
 */
package edu.norlanix.android.classroom.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.StringTokenizer;

final class WordCountWatcher
    implements TextWatcher
{

    /**
     * Constructor
     * @param activity
     */
    WordCountWatcher(NewPostActivity activity)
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
     * Shows the word count
     */
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // StringTokenizer splits on default whitespace, so runs of spaces, tabs or newlines count
        // once; e.g. "  hi  there " gives 2 and text of only spaces gives 0.
        StringTokenizer st = new StringTokenizer(s.toString().trim());
        activity.wordCounter.setText((new StringBuilder()).append("").append(st.countTokens()).toString());
    }

    /**
     * NewPostActivity
     */
    private NewPostActivity activity;
}
