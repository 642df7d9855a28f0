/*
 * Turns drag, fling and tap gestures into movement of a sliding panel. onDown starts a gesture
 * only when the panel is READY, and onScroll moves the content offset within the content size and
 * redraws. onFling and onSingleTapUp hand off to the panel's animation runnable. scrollX and
 * scrollY hold the accumulated drag, and PanelTouchListener also sets them before scrolling
 * starts.
 */
package edu.norlanix.android.classroom.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class PanelGestureListener implements android.view.GestureDetector.OnGestureListener {

	private Panel panel;
	
	PanelGestureListener(Panel panel) {
		this.panel = panel;
	}

	float scrollY;
	float scrollX;
	
	@Override
    public final boolean onDown(MotionEvent e) {
		scrollY = 0;
		scrollX = 0;
		
		boolean ready = panel.state == AnimationState.READY;
		
		if (ready) {
            panel.state = AnimationState.ABOUT_TO_ANIMATE;
            // hiding is true when the content was visible; otherwise the content is made visible
            // so the drag can reveal it.
            panel.hiding = (panel.content.getVisibility() == View.VISIBLE);
            if (!panel.hiding)
                panel.content.setVisibility(View.VISIBLE);
        }
        
        return ready;
    }

    @Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
		
		panel.state = AnimationState.FLYING;
		// Only the velocity along the panel's orientation is kept; the other axis is dropped.
		panel.velocity = (panel.orientation == LinearLayout.VERTICAL) ? velocityY : velocityX;
		panel.post(panel.animationRunnable);
		return true;
    }

	@Override
	public final void onLongPress(MotionEvent e) {
    }

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx,
            float dy) {

        float newoffsetX = 0F;
        float newoffsetY = 0F;
        
        panel.state = AnimationState.TRACKING;
        
        if (panel.orientation == LinearLayout.VERTICAL) {
            // In vertical orientation the vertical drag builds up in scrollY. It is passed with
            // limits -contentHeight..0 for a top handle, otherwise 0..contentHeight.
            scrollY -= dy;
            if(panel.direction == Panel.TOP)
            {
                // For example, with contentHeight 200, a drag total of -250 clamps to -200 and a
                // total of 30 clamps to 0.
                newoffsetY = Panel.clamp(scrollY, -panel.contentHeight, 0);
            }
            else
                newoffsetY = Panel.clamp(scrollY, 0, panel.contentHeight);
            
         }
         else {
             scrollX -= dx;
             if(panel.direction == Panel.LEFT)
             {
                 newoffsetX = Panel.clamp(scrollX, -panel.contentWidth, 0);
             }
             else
                 newoffsetX = Panel.clamp(scrollX, 0, panel.contentWidth);
         }
        
         // Redrawing happens only when an offset changed, so a drag that stays at a limit does not
         // invalidate the view.
         if(newoffsetX != panel.offsetX || newoffsetY != panel.offsetY)
         {
            panel.offsetX = newoffsetX;
            panel.offsetY = newoffsetY;
            panel.invalidate();
         }
        return true;
    }
	
	@Override
	public final void onShowPress(MotionEvent e) {
	}
	
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // A tap posts the same animation runnable as a fling.
        panel.post(panel.animationRunnable);
        return true;
    }
}
