package edu.norlanix.android.classroom.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the slide animations of the view flippers in code. Forward brings the new view in from
 * the right while the old one leaves to the left; back is the reverse. Each call returns a new
 * animation.
 */
public final class AnimationFactory {

	private static final int SLIDE_DURATION = 350;

	private AnimationFactory() {
	}

	public static Animation forwardIn() {
		return slide(1.0f, 0.0f);
	}

	public static Animation forwardOut() {
		return slide(0.0f, -1.0f);
	}

	public static Animation backIn() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation backOut() {
		return slide(0.0f, 1.0f);
	}

	/**
	 * A horizontal move between two positions given in parent widths.
	 */
	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(SLIDE_DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
