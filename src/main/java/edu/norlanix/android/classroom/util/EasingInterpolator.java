/*
 * Maps animation progress from 0 to 1 onto exponentially eased progress, using an ease-in,
 * ease-out or ease-in-out curve picked by the EasingType given at construction.
 */
package edu.norlanix.android.classroom.util;

import android.view.animation.Interpolator;

public final class EasingInterpolator implements Interpolator {
	private EasingType easing;

	public EasingInterpolator(EasingType easing) {
		this.easing = easing;
	}

	@Override
	public final float getInterpolation(float input) {
		// Any other easing value, null included, returns 0 for every input.
		float result = 0;

		if (easing == EasingType.IN) {
			// Computes 2^(10(t-1)), so t=0.5 gives 0.03125; t=0 is forced to 0 because the formula
			// would give about 0.001 there.
			result = (float) (input == 0 ? 0 : Math.pow(2, 10 * (input - 1)));
		} else if (easing == EasingType.OUT) {
			result = (float) (input >= 1 ? 1 : -Math.pow(2, -10 * input) + 1);
		} else if (easing == EasingType.INOUT) {
			if (input == 0)
				result = 0;
			else if (input >= 1)
				result = 1;
			else {
				// The first half uses the IN curve and the second half the OUT curve, each scaled
				// to half height: t=0.25 gives 0.015625 and t=0.75 gives 0.984375.
				float x2 = 2 * input;
				if (x2 < 1)
					result = (float) (0.5 * Math.pow(2, 10 * (x2 - 1)));
				else
					result = (float) (0.5 * (-Math.pow(2, -10 * (x2 - 1)) + 2));
			}
		}

		return result;
	}
}
