/*
 * Lists three easing modes, IN, OUT and INOUT, with no behavior here.
 */
package edu.norlanix.android.classroom.util;

public enum EasingType {
	IN, OUT, INOUT
}
