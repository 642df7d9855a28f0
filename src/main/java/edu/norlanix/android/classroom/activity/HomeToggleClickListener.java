package edu.norlanix.android.classroom.activity;

import android.view.View;

/**
 * Slides up or down the class selection panel when the button is clicked
 */
final class HomeToggleClickListener implements View.OnClickListener {

	/** The activity that owns this listener. */
	private HomeActivity activity;

	HomeToggleClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// Toggles whichever state the panel is in now.
		activity.bottomPanel.setOpen(!activity.bottomPanel.isOpen());
		
		// Both controls become unclickable after every toggle, open or close.
		activity.classSelectionBackground.setClickable(false);
		activity.classButton.setClickable(false);
	}
}
