/*
 * Plays the splash logo animation, a shrink to 22% combined with a slide in from an offset based
 * on screen size. When the animation ends it swaps in the login background and hands off to
 * SplashRedirectRunnable, and all touch input is swallowed meanwhile.
 */
package edu.norlanix.android.classroom.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import edu.norlanix.android.classroom.R;

public class SplashActivity extends MobileClassroomActivity implements Animation.AnimationListener {


	private ImageView splashImageView;
	private AnimationSet animationSet;
	private float translateYDelta;
    private float translateXDelta;
	private boolean animationStarted = false;


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		splashImageView = (ImageView) findViewById(R.id.splash_image_view);


		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
		
		//Translation offsets for the logo, derived from the screen size
		translateYDelta = (float) ((double) height*1.8/100.0 * 1/100.0);
		// Each offset is a fraction of the image's own size. A 480 by 800 screen gives x =
		// 480*2/100/100 = 0.096 and y = 800*1.8/100/100 = 0.144, so the logo starts 9.6% of its
		// width to the right and 14.4% of its height down, then slides into place.
		translateXDelta = (float) (((double) width*2.0)/100.0 * 1.0/100.0);

		if(animationStarted == false)
		{
			animationStarted = true;

			//start animation
			animationSet = new AnimationSet(true);
			Animation scaling = new ScaleAnimation(1, 0.22f, 1, 0.22f);
			TranslateAnimation translation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, translateXDelta, 
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, translateYDelta,
					Animation.RELATIVE_TO_SELF, 0.0f );


			scaling.setFillEnabled(true);
			scaling.setFillAfter(true);

			// Now add the animation to the set
			animationSet.addAnimation(scaling);
			animationSet.addAnimation(translation);

			animationSet.setFillEnabled(true);
			animationSet.setFillBefore(true);
			// The set starts 700 ms after startAnimation, and its 3000 ms duration applies to both
			// child animations.
			animationSet.setStartOffset(700L);
			animationSet.setDuration(3000L);
			animationSet.setAnimationListener(this);
			splashImageView.startAnimation(animationSet);

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// Returning true without calling super consumes every touch, so no view on this screen
		// receives it.
		return true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Set background drawable of the splash layout here
		findViewById(R.id.SplashLayoutId).setBackgroundDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.login_bg));
		
		// Posting with zero delay runs the redirect on a later pass of the main looper, after this
		// callback has returned.
		new Handler().postDelayed(new SplashRedirectRunnable(this), 0L);   
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
