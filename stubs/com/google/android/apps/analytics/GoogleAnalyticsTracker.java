/*
 * Stand-in for the Google Analytics tracker that util/AnalyticsTracker calls. The outside service
 * is not part of this build: only the called members, and each does nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public final class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/** start a session for the given account */
	public void start(String account, Context context) {
	}

	public void stop() {
	}

	public void trackPageView(String page) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public void setCustomVar(int index, String name, String value) {
	}

	/** setCustomVar with a scope */
	public void setCustomVar(int index, String name, String value, int scope) {
	}

	public void dispatch() {
	}
}
