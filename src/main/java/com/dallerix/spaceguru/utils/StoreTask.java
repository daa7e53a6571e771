/*
 * A thread hands this task off and waits on syncLock; run() calls the persist hook and then wakes
 * that waiting thread.
 */
package com.dallerix.spaceguru.utils;

/**
 * Runs the activity's store hook under the scene lock, then notifies the waiting thread.
 */
class StoreTask implements Runnable {
	final GLActivity activity;
	private final Object lock;
	/**
	 * Passed unchanged to onPersist, so the choice of persistence rests with the activity's hook.
	 */
	private final boolean makePersistent;

	StoreTask(GLActivity activity, boolean makePersistent, Object syncLock) {
		this.activity = activity;
		this.makePersistent = makePersistent;
		lock = syncLock;
	}

	@Override
	public void run() {
		// Held so the hook does not overlap scene work; the notify comes only after the hook
		// returns.
		synchronized(activity.sceneLock) {activity.onPersist(makePersistent);}

		// The notify must be inside a block synchronized on the same object, or Java throws
		// IllegalMonitorStateException.
		synchronized(lock) {
			// Wakes one thread waiting on this lock.
			lock.notify();
		}
	}
}
