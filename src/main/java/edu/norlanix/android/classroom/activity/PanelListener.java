/*
 * Callback for a Panel opening or closing, each method receiving the Panel involved.
 */
package edu.norlanix.android.classroom.activity;

public interface PanelListener
{

    public abstract void onPanelOpened(Panel panel);

    public abstract void onPanelClosed(Panel panel);
}
