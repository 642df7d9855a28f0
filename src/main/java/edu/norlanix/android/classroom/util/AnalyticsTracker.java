/*
 * Wraps one Google Analytics tracker behind static calls that start a session for a fixed profile,
 * record page views and events, set custom variables, dispatch and stop. The tracker is assigned
 * only in the constructor, so getInstance must run before any static call.
 */
package edu.norlanix.android.classroom.util;

import android.content.Context;

public final class AnalyticsTracker {

	private static AnalyticsTracker instance = null;
	private static com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	
	private static final String GA_PROFILE = "UA-000000-00";

	protected AnalyticsTracker() {
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
	}

	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			synchronized (AnalyticsTracker.class) {
				instance = new AnalyticsTracker();
			}
		}
		return instance;
	}
	
	public static void startTracking(Context ctx) {
		tracker.start(GA_PROFILE, ctx);
	}
	
	public static void stop() {
		tracker.stop();
	}
	
	public static void trackPageView(String pageUrl) {
		tracker.trackPageView(pageUrl);
	}
	
	/**
	 * value must not be null, because it is unboxed with intValue.
	 */
	public static void trackEvent(String category, String action, String label, Integer value) {
		tracker.trackEvent(category, action, label, value.intValue());
	}
	
	public void setCustomVar(int index, String name, String value) {
		tracker.setCustomVar(index, name, value);
	}
	
	public void setCustomVar(int index, String name, String value, int scope) {
		tracker.setCustomVar(index, name, value, scope);
	}
	
	public static void dispatch() {
		tracker.dispatch();
	}
}
