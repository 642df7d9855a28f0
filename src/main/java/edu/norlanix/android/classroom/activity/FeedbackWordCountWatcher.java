package edu.norlanix.android.classroom.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.StringTokenizer;

/**
 * Updates the word counter as the user changes the feedback text.
 */
final class FeedbackWordCountWatcher implements TextWatcher {

	/** The activity that owns this watcher. */
	private FeedbackActivity activity;

	FeedbackWordCountWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	public void afterTextChanged(Editable editable) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Words are runs of non-whitespace. "a  b " counts 2, and empty or blank text counts 0.
		StringTokenizer tokens = new StringTokenizer(s.toString().trim());
		// Recounted from the whole text on every change; the concatenation turns the count into a
		// string.
		activity.wordCounter.setText(tokens.countTokens() + "");

	}
}
