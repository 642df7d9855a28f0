/*
 * Declares an empty final class with no fields or methods.
 */
package edu.norlanix.android.classroom.util;

public final class PlaceholderHolder {

}
