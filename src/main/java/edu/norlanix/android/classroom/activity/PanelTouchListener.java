package edu.norlanix.android.classroom.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class PanelTouchListener implements android.view.View.OnTouchListener {

	private int offsetX;
	private int offsetY;
	private boolean dragging;
	private Panel panel;
	
	PanelTouchListener(Panel panel) {
		this.panel = panel;
	}

	@Override
    public final boolean onTouch(View v, MotionEvent event) 
    {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            offsetX = 0;
            offsetY = 0;
            // When content is GONE, a direction of -1 or +1 is set on the axis matching the
            // orientation, chosen by handle side.
            if (this.panel.content.getVisibility() == View.GONE)
            {
            	if(panel.orientation == LinearLayout.VERTICAL)
            	{
                	offsetY = (panel.direction == Panel.TOP) ? -1 : 1;
            	}
            	else
            		offsetX = (panel.direction == Panel.LEFT) ? -1 : 1;
            }
            dragging = true;
        } else
        {
            if (dragging)
            {
                // On the first event after the down, the direction is scaled to the content size
                // and handed to the gesture listener. The negated value then shifts every later
                // event.
                offsetX *= panel.contentWidth;
                offsetY *= panel.contentHeight;
                PanelGestureListener gestureListener = this.panel.gestureListener;
                gestureListener.scrollX = offsetX;
                gestureListener.scrollY = offsetY;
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
