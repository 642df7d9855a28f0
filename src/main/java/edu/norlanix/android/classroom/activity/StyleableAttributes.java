/*
 * Index constants for two custom attribute groups; each index is a position in the array with the
 * same prefix, e.g. Panel_position = 1 picks the second entry of Panel.
 */
package edu.norlanix.android.classroom.activity;

/**
 * Index constants and attribute arrays for the custom view attributes.
 *
 */
public final class StyleableAttributes
{
    public StyleableAttributes()
    {
    }

    /* SmoothButton Attributes */
    public static final int SmoothButton_transitionDrawable = 0;
    public static final int SmoothButton_transitionDrawableLength = 1;
    public static final int SmoothButton_transitionTextColorUp = 2;
    public static final int SmoothButton_transitionTextColorDown = 3;

    /**
     * Entry order must match the SmoothButton_ indexes 0 to 3; reordering one side reads the wrong
     * attribute.
     */
    public static final int[] SmoothButton = { 2130771973,
            2130771974, 2130771975,
            2130771976 };

    /* Panel Attributes */
    public static final int Panel_animationDuration = 0;
    public static final int Panel_position = 1;
    public static final int Panel_linearFlying = 2;
    public static final int Panel_openedHandle = 3;
    public static final int Panel_closedHandle = 4;

    /**
     * Five entries, matching the Panel_ indexes 0 to 4.
     */
    public static final int[] Panel = { 2130771968, 2130771969,
            2130771970, 2130771971, 2130771972};
}
