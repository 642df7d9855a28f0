package edu.norlanix.android.classroom.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The listener to fire when the sliding panel exposes to allow subsequent
 * actions to occur.
 */
final class PanelAnimationListener implements Animation.AnimationListener {

	/** The panel being cleared (sliding aside). */
	private Panel panel;

	/**
	 * Standard constructor.
	 * 
	 * @param panel
	 *            the panel being cleared (sliding aside).
	 */
	PanelAnimationListener(Panel panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	public void onAnimationEnd(Animation animation) {
		// READY is set before postProcess so postProcess sees the finished state.
		panel.state = AnimationState.READY;
		// The content goes GONE only when hiding; a slide-in leaves its visibility unchanged.
		if (panel.hiding) {
			
			// we need both hiding and visibility
			panel.content.setVisibility(View.GONE);
		}
		panel.postProcess();
		
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	public void onAnimationRepeat(Animation animation) {

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	public void onAnimationStart(Animation animation) {
		// The zero-duration path in PanelAnimationRunnable skips this callback and sets READY
		// directly.
		panel.state = AnimationState.ANIMATING;
	}

}
