/*
 * Stand-in for the Google Analytics tracker (the obfuscated GoogleAnalyticsTracker class "b")
 * that util/AnalyticsTracker calls. The outside service is not part of this build: only the
 * called members, and each does nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public final class b {

	private static final b INSTANCE = new b();

	private b() {
	}

	/** getInstance */
	public static b a() {
		return INSTANCE;
	}

	/** start a session for the given account */
	public void a(String account, Context context) {
	}

	public void stop() {
	}

	/** trackPageView */
	public void a(String page) {
	}

	/** trackEvent */
	public void a(String category, String action, String label, int value) {
	}

	public void setCustomVar(int index, String name, String value) {
	}

	/** setCustomVar with a scope */
	public void a(int index, String name, String value, int scope) {
	}

	/** dispatch */
	public void b() {
	}
}
