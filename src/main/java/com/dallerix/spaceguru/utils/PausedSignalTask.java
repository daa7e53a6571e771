package com.dallerix.spaceguru.utils;

/**
 * Runs the activity's pause hook under the scene lock, then notifies the waiting thread.
 */
class PausedSignalTask implements Runnable {
	final GLActivity activity;
	private final Object lock;
	private final boolean paused;

	PausedSignalTask(GLActivity activity, boolean pause, Object syncLock) {
		this.activity = activity;
		this.paused = pause;
		lock = syncLock;
	}

	@Override
	public void run() {
		// Held so the hook does not overlap scene work; the notify comes only after the hook
		// returns.
		synchronized(activity.sceneLock) {activity.onPersist(paused);}

		synchronized(lock) {
			// Wakes one thread waiting on this lock.
			lock.notify();
		}
	}
}
