package edu.norlanix.android.classroom.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * A sliding panel: a handle child and a content child in a LinearLayout. Dragging, flinging or
 * tapping the handle, or setOpen, slides the content in or out. The gesture and animation work is
 * done by PanelTouchListener, PanelGestureListener, PanelAnimationRunnable and
 * PanelAnimationListener, which share the state below. The layout names the two children
 * panelHandle and panelContent.
 */
public class Panel extends LinearLayout {

	/** Handle positions, the values of the position attribute. */
	static final int TOP = 0;
	static final int BOTTOM = 1;
	static final int LEFT = 2;
	static final int RIGHT = 3;

	/** Animation length in ms for the full content size. */
	private static final int DEFAULT_DURATION = 750;

	AnimationState state;
	/** True when the running or coming move hides the content. */
	boolean hiding;
	View content;
	/** VERTICAL for a top or bottom handle, HORIZONTAL otherwise. */
	int orientation;
	/** The handle position, TOP, BOTTOM, LEFT or RIGHT. */
	int direction;
	/** Size of the content, taken at each layout; a GONE content keeps its last size. */
	int contentWidth;
	int contentHeight;
	/** Drag offset while tracking or flying, drawn by dispatchDraw. */
	float offsetX;
	float offsetY;
	float velocity;
	boolean linearFling;
	int duration;
	Interpolator interpolator;
	Animation.AnimationListener animationListener;
	Runnable animationRunnable;
	PanelGestureListener gestureListener;
	GestureDetector gestureDetector;

	private View handle;
	private Drawable openedHandle;
	private Drawable closedHandle;
	private PanelListener panelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.Panel);
		duration = a.getInteger(StyleableAttributes.Panel_animationDuration, DEFAULT_DURATION);
		direction = a.getInteger(StyleableAttributes.Panel_position, BOTTOM);
		linearFling = a.getBoolean(StyleableAttributes.Panel_linearFlying, false);
		openedHandle = a.getDrawable(StyleableAttributes.Panel_openedHandle);
		closedHandle = a.getDrawable(StyleableAttributes.Panel_closedHandle);
		a.recycle();

		orientation = (direction == TOP || direction == BOTTOM) ? VERTICAL : HORIZONTAL;
		setOrientation(orientation);

		state = AnimationState.READY;
		gestureListener = new PanelGestureListener(this);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		animationRunnable = new PanelAnimationRunnable(this);
		animationListener = new PanelAnimationListener(this);
	}

	public void setOnPanelListener(PanelListener listener) {
		panelListener = listener;
	}

	public void setInterpolator(Interpolator i) {
		interpolator = i;
	}

	/**
	 * True when the content shows and is not on its way out.
	 */
	public boolean isOpen() {
		return content.getVisibility() == View.VISIBLE
				&& !(hiding && state != AnimationState.READY);
	}

	/**
	 * Slides the content in or out. Does nothing while the panel moves or when it is already in
	 * the asked state.
	 */
	public void setOpen(boolean open) {
		if (state != AnimationState.READY || isOpen() == open) {
			return;
		}
		hiding = !open;
		state = AnimationState.ABOUT_TO_ANIMATE;
		if (open) {
			content.setVisibility(View.VISIBLE);
		}
		post(animationRunnable);
	}

	/**
	 * Called when a move has ended: shows the handle of the new state and tells the listener.
	 */
	void postProcess() {
		Drawable handleBackground = hiding ? closedHandle : openedHandle;
		if (handleBackground != null) {
			handle.setBackgroundDrawable(handleBackground);
		}
		invalidate();
		if (panelListener != null) {
			if (hiding) {
				panelListener.onPanelClosed(this);
			} else {
				panelListener.onPanelOpened(this);
			}
		}
	}

	/**
	 * Keeps v within min..max.
	 */
	static float clamp(float v, int min, int max) {
		return Math.min(Math.max(v, min), max);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(R.id.panelHandle);
		content = findViewById(R.id.panelContent);
		// The handle must take the down event, or it gets no later events of the gesture.
		handle.setClickable(true);
		handle.setOnTouchListener(new PanelTouchListener(this));

		// The content goes on the side the panel opens from.
		removeView(handle);
		removeView(content);
		if (direction == TOP || direction == LEFT) {
			addView(content);
			addView(handle);
		} else {
			addView(handle);
			addView(content);
		}

		if (closedHandle != null) {
			handle.setBackgroundDrawable(closedHandle);
		}
		// The panel starts closed.
		content.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Never 0: the animation time is divided by it.
		contentWidth = Math.max(content.getWidth(), 1);
		contentHeight = Math.max(content.getHeight(), 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (state == AnimationState.ABOUT_TO_ANIMATE && !hiding) {
			// The content has just been made visible: keep it out of sight until the animation
			// starts.
			int delta = (orientation == VERTICAL) ? contentHeight : contentWidth;
			if (direction == TOP || direction == LEFT) {
				delta = -delta;
			}
			if (orientation == VERTICAL) {
				canvas.translate(0, delta);
			} else {
				canvas.translate(delta, 0);
			}
		}
		if (state == AnimationState.TRACKING || state == AnimationState.FLYING) {
			canvas.translate(offsetX, offsetY);
		}
		super.dispatchDraw(canvas);
	}
}
