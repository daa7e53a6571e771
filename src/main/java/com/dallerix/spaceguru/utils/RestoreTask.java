/*
 * Runs on another thread while a caller waits on the same syncLock object, which is the only link
 * between the two threads.
 */
package com.dallerix.spaceguru.utils;

/**
 * Runs the activity's restore hook under the scene lock, then notifies the waiting thread.
 */
class RestoreTask implements Runnable {
	final GLActivity activity;
	private final Object lock;

	RestoreTask(GLActivity activity, Object syncLock) {
		this.activity = activity; lock = syncLock;
	}

	@Override
	public void run() {
		// Held so the restore does not overlap scene work; the waiting thread is notified only
		// after it finishes.
		synchronized(activity.sceneLock) {activity.onRestore();}

		// notify wakes only one thread waiting on this exact object, so the waiter must block on
		// the syncLock given to the constructor.
		synchronized(lock) {
			lock.notify();
		}
	}
}
