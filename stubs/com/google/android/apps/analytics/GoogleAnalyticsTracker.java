// Stand-in for com.google.android.apps.analytics.GoogleAnalyticsTracker (the Google Analytics SDK
// for Android), which no registry here serves. It has only the members AnalyticsTracker calls,
// keeps what it is given (sessions, pages, events) so a run can see what was tracked, and sends
// nothing.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    private final List<String> sessions = new ArrayList<String>();
    private final List<String> pages = new ArrayList<String>();
    private final List<String> events = new ArrayList<String>();
    private boolean sessionOpen;

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    /**
     * Starts a session for the account. The dispatch period and the context only matter for
     * sending, and nothing is sent.
     */
    public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
        sessions.add(accountId);
        sessionOpen = true;
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        events.add(category + "/" + action + "/" + label + "/" + value);
    }

    /**
     * Tracks a page view.
     */
    public synchronized void trackPageView(String page) {
        pages.add(page);
    }

    /**
     * Dispatches the tracked data: nothing is sent, it stays here.
     */
    public synchronized void dispatch() {
    }

    /**
     * Stops the session.
     */
    public synchronized void stopSession() {
        sessionOpen = false;
    }

    /**
     * The SDK's tracker has no way to read tracked data back; these getters exist only here.
     */
    public synchronized List<String> getSessions() {
        return new ArrayList<String>(sessions);
    }

    public synchronized List<String> getPages() {
        return new ArrayList<String>(pages);
    }

    /**
     * Each event as category/action/label/value.
     */
    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public synchronized boolean isSessionOpen() {
        return sessionOpen;
    }
}
