package edu.norlanix.android.classroom.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drives the panel from gestures. A gesture is claimed only in READY state. Scrolls track the
 * drag, and flings and taps post the animation runnable.
 */
final class PanelGestureListener implements android.view.GestureDetector.OnGestureListener {

	private Panel panel;
	
	PanelGestureListener(Panel panel2) {
		panel = panel2;
	}

	float offsetX;
	float offsetY;
	
	@Override
    public final boolean onDown(MotionEvent paramMotionEvent) {
		// Reset for each gesture. PanelTouchListener may seed these on the next event after the
		// down.
		offsetX = 0;
		offsetY = 0;
		
		boolean isHandle = panel.state == AnimationState.READY;
		
		if (isHandle) {
            panel.state = AnimationState.ABOUT_TO_ANIMATE;
            // Remembers whether the content was already showing, then makes it visible so it can
            // be seen while tracking.
            panel.hiding = (panel.content.getVisibility() == View.VISIBLE);
            if (!panel.hiding)
                panel.content.setVisibility(View.VISIBLE);
        }
        
        return isHandle;
    }

    @Override
	public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1,
            float paramFloat2) {
		
		panel.state = AnimationState.FLYING;
		// 1 is the vertical orientation
		panel.velocity = (panel.orientation == 1) ? paramFloat2 : paramFloat1;
		panel.post(panel.animationRunnable);
		return true;
    }

	@Override
	public final void onLongPress(MotionEvent paramMotionEvent) {
    }

	@Override
	public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float dx,
            float dy) {

        float newoffsetX = 0F;
        float newoffsetY = 0F;
        
        panel.state = AnimationState.TRACKING;
        
        if (panel.orientation == 1) {
            // In vertical orientation the vertical drag builds up in offsetX. It is passed with
            // limits -contentHeight..0 for handle position 0, otherwise 0..contentHeight.
            offsetX -= dy;
            if(panel.direction == 0)
            {
                newoffsetY = Panel.clamp(offsetX, -panel.contentHeight, 0);
            }
            else
                newoffsetY = Panel.clamp(offsetX, 0, panel.contentHeight);
            
         }
         else {
             offsetY -= dx;
             if(panel.direction == 2)
             {
                 newoffsetX = Panel.clamp(offsetY, -panel.contentWidth, 0);
             }
             else
                 newoffsetX = Panel.clamp(offsetY, 0, panel.contentWidth);
         }
        
         // Redraw only when the tracked position actually changed.
         if(newoffsetX != panel.offsetX || newoffsetY != panel.offsetY)
         {
            panel.offsetX = newoffsetX;
            panel.offsetY = newoffsetY;
            panel.invalidate();
         }
        return true;
    }
	
	@Override
	public final void onShowPress(MotionEvent paramMotionEvent) {
	}
	
    @Override
    public final boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        panel.post(panel.animationRunnable);
        return true;
    }
}
