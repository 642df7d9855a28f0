package edu.norlanix.android.classroom.activity;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * The thread that runs when a sliding panel is flinging or settling down.
 * Prepares the actual animation.
 */
final class PanelAnimationRunnable implements Runnable {

	/** The panel being cleared (sliding aside). */
	private Panel panel;

	/**
	 * Standard constructor.
	 * 
	 * @param panel
	 *            the panel being cleared (sliding aside).
	 */
	PanelAnimationRunnable(Panel panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		int dx, dy;
		int fromXValue, toXValue, fromYValue, toYValue;
		int duration;

		if (panel.state == AnimationState.FLYING) {
			// when the panel is flying, its velocity and direction decide whether it hides
			panel.hiding = (panel.velocity > 0) ^ (panel.direction == Panel.TOP || panel.direction == Panel.LEFT);
		}

		// Vertical orientation moves along Y using the height; any other value moves along X using
		// the width.
		if (panel.orientation == LinearLayout.VERTICAL) {
			dy = panel.contentHeight;

			if (!panel.hiding) { // is a slide-in operation
				if (panel.direction == Panel.TOP) {
					// A top handle makes the travel negative.
					dy = -dy;
				}

				fromYValue = dy;
				toYValue = 0;
			} else { // is a slide-out operation

				if (panel.direction == Panel.TOP) {
					dy = -dy;
				}

				fromYValue = 0;
				toYValue = dy;
			}

			// state is tracking
			if (panel.state == AnimationState.TRACKING) {
				// While tracking, the target flips when the drag sits nearer the start, so the
				// panel settles at the nearer end.
				if (Math.abs(panel.offsetY - fromYValue) < Math.abs(panel.offsetY - toYValue)) {
					panel.hiding = !panel.hiding;
					int tmp = fromYValue;
					fromYValue = toYValue;
					toYValue = tmp;
				}
				fromYValue = (int) panel.offsetY;
			} else if (panel.state == AnimationState.FLYING) {
				fromYValue = (int) panel.offsetY;
			}

			// based on the fling velocity
			if (panel.state == AnimationState.FLYING && panel.linearFling) {
				// Distance over velocity, in ms, never under 20 ms.
				duration = Math.max((int) (Math.abs((toYValue - fromYValue) / panel.velocity) * 1000), 20);
			} else {
				// based on a linear time formula
				duration = panel.duration * Math.abs(toYValue - fromYValue) / panel.contentHeight;
			}

			fromXValue = toXValue = 0;
		} else {
			dx = panel.contentWidth;

			if (!panel.hiding) { // is a slide-in operation
				if (panel.direction == Panel.LEFT) {
					dx = -dx;
				}

				fromXValue = dx;
				toXValue = 0;
			} else { // is a slide-out operation
				if (panel.direction == Panel.LEFT) {
					dx = -dx;
				}

				fromXValue = 0;
				toXValue = dx;
			}

			// state is tracking
			if (panel.state == AnimationState.TRACKING) {
				if (Math.abs(panel.offsetX - fromXValue) < Math.abs(panel.offsetX - toXValue)) {
					panel.hiding = !panel.hiding;
					int tmp = fromXValue;
					fromXValue = toXValue;
					toXValue = tmp;
				}
				fromXValue = (int) panel.offsetX;
			} else if (panel.state == AnimationState.FLYING) {
				fromXValue = (int) panel.offsetX;
			}

			// based on the fling velocity
			if (panel.state == AnimationState.FLYING && panel.linearFling) {
				duration = Math.max((int) (Math.abs((toXValue - fromXValue) / panel.velocity) * 1000), 20);
			} else {
				duration = panel.duration * Math.abs(toXValue - fromXValue) / panel.contentWidth;
			}

			fromYValue = toYValue = 0;
		}

		// Drag offsets are cleared so the next gesture starts from zero.
		panel.offsetX = panel.offsetY = 0f;

		// No distance means no animation, so this path does what onAnimationEnd would do.
		if (duration == 0) {
			// no animation to show so force the panel into the desired state
			panel.state = AnimationState.READY;
			if (panel.hiding) {
				panel.content.setVisibility(View.GONE);
			}
			panel.postProcess();
			return;
		}

		TranslateAnimation panelAnimation = new TranslateAnimation(fromXValue, toXValue, fromYValue, toYValue);
		panelAnimation.setDuration(duration);
		// The listener sets ANIMATING and READY and hides the content when done.
		panelAnimation.setAnimationListener(panel.animationListener);

		// a fling moves at constant speed
		if (panel.state == AnimationState.FLYING && panel.linearFling) {
			// Flings move at constant speed; otherwise panel.interpolator is used if set, or the
			// animation's default.
			panelAnimation.setInterpolator(new LinearInterpolator());
		} else {
			if (panel.interpolator != null) {
				panelAnimation.setInterpolator(panel.interpolator);
			}
		}
		panel.startAnimation(panelAnimation);
	}
}
