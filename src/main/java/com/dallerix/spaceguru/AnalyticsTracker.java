/*
 * Moves analytics reporting off the calling thread. trackPage and trackEvent add to two bounded
 * queues under this object's lock, and a minimum-priority thread started by the constructor drains
 * them. The worker opens a session, then wakes every 300 ms or when notified, takes at most one
 * page and one event per wake, and sends them outside the lock. stop sets a volatile flag and
 * notifies, so the loop ends and closes the session.
 */
package com.dallerix.spaceguru;

import android.content.Context;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.LinkedList;

/**
 * Offloads high frequency Google Analytic event tracking
 * from the UI thread to a low priority thread.
 */
public class AnalyticsTracker implements Runnable {
	private volatile String accountId;
	private volatile Context context;
	private volatile LinkedList pendingPages = new LinkedList(), 
			                    pendingEvents = new LinkedList();
	private volatile boolean stopped = false;
	private GoogleAnalyticsTracker tracker;
	
	public AnalyticsTracker(String accountId, Context context) {
		this.accountId = accountId;
		this.context = context;
		Thread t = new Thread(this);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
	
	public synchronized void trackEvent(String category, String action, 
            String label, int value) {
		// An add happens while the size is 10 or less, so each queue holds at most 11 items;
		// further calls are dropped until the worker polls.
		if (pendingEvents.size() <= 10)
			pendingEvents.add(
					new AnalyticsEvent(this, category, action, label, value));
	}
	
	public synchronized void trackPage(String page) {
		if (pendingPages.size() <= 10)
			pendingPages.add(page);
	}
	
	synchronized void stop() {
		stopped = true;
		this.notify();
	}

	@Override
	public void run() {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(accountId, 180, context);
		tracker.trackEvent("application", "start", "", 0);
		while (!stopped) {
			String page;
			AnalyticsEvent entry;
			// Only the polls are done under the lock, so callers are blocked just for the wait and
			// poll, never for the network calls below.
			synchronized (this) {
				try {
					this.wait(300);
				} catch (InterruptedException e) {}
				page = (String)pendingPages.poll();
				entry = (AnalyticsEvent)pendingEvents.poll();
			}
			if (page != null) {
				tracker.trackPageView(page);
			}
			if (entry != null) {
				tracker.trackEvent(entry.category, entry.action, entry.label, entry.value);
			}
		}
		// These calls run only after stop, once the loop has seen the flag, so queued items not
		// yet polled are not sent.
		tracker.trackEvent("application", "stop", "", 0);
		tracker.dispatch();
		tracker.stopSession();
		Log.v("SpaceGuru", "StoppedTracking");
	}
}
