package edu.norlanix.android.classroom.activity;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements android.view.View.OnTouchListener {

	private int offsetX;
	private int offsetY;
	private boolean dragging;
	private Panel panel;
	
	PanelTouchListener(Panel panel2) {
		panel = panel2;
	}

	@Override
    public final boolean onTouch(View v, MotionEvent event) 
    {
        int action = event.getAction();
        // Action 0 is ACTION_DOWN.
        if (action == 0)
        {
            offsetX = 0;
            offsetY = 0;
            // When content is GONE (8), a direction of -1 or +1 is set on the axis matching the
            // orientation, chosen by handle side.
            if (this.panel.content.getVisibility() == 8)
            {
            	// 1 is the vertical orientation, 0 the top and 2 the left handle position
            	if(panel.orientation == 1)
            	{
                	offsetY = (panel.direction == 0) ? -1 : 1;
            	}
            	else
            		offsetX = (panel.direction == 2) ? -1 : 1;
            }
            dragging = true;
        } else
        {
            if (dragging)
            {
                // On the first event after the down, the direction is scaled to the content size
                // and handed to the gesture listener with axes swapped, matching its swapped
                // offsets. The negated value then shifts every later event.
                offsetX *= panel.contentWidth;
                offsetY *= panel.contentHeight;
                PanelGestureListener panelgesturelistener = this.panel.gestureListener;
                int i = offsetX;
                int l = offsetY;
                panelgesturelistener.offsetY = i;
                panelgesturelistener.offsetX = l;
                dragging = false;
                offsetX = -offsetX;
                offsetY = -offsetY;
            }
            event.offsetLocation(offsetX, offsetY);
        }
        
        if(!panel.gestureDetector.onTouchEvent(event))
        {
        	if(action == MotionEvent.ACTION_UP)
        		panel.post(panel.animationRunnable);
        }
        return false;
    }
}
