/*
 * Record of one event's category, action, label and integer value, all final and set once.
 */
package com.dallerix.spaceguru;

/**
 * One analytics event queued by AnalyticsTracker.trackEvent until its worker thread sends it.
 */
class AnalyticsEvent {
	final String category;
	final String action;
	final String label;
	final int value;

	/**
	 * The owner argument is accepted but not stored.
	 */
	AnalyticsEvent(AnalyticsTracker owner, String category, String action, String label, int value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}
}
