package com.dallerix.spaceguru.background;

import com.dallerix.spaceguru.utils.GLActivity;

import java.util.LinkedList;

/**
 * A worker thread which accepts and serves requests to generate the backgrounds
 * {@link GradientTexture}s
 */
public class TaskRunner implements Runnable {
	/**
	 * Worker for queued GradientTexture builds; it exits when the queue is empty and is restarted
	 * by the next enqueue.
	 */
	private Thread thread;
	private volatile LinkedList queue = new LinkedList();
	private int priority;

	public TaskRunner(int priority) {
		this.priority = priority;
	}

	public synchronized void enqueue(GradientTexture task) {
		synchronized (queue) {
			queue.addLast(task);
		}
		// A worker starts only when none is recorded; dequeue() clears the field under this same
		// lock once the queue runs dry.
		if (thread == null) {
			// Start if not running
			thread = new Thread(this);
			thread.setPriority(this.priority);
			thread.start();
		}
	}

	/**
	 * Returns null when the queue is empty, which ends the run() loop; the worker is then cleared
	 * under the lock enqueue takes, so a task queued after this starts a new worker.
	 */
	private synchronized GradientTexture dequeue() {
		GradientTexture task = null;
		synchronized (queue) {
			if (queue.size() > 0) {
				task = (GradientTexture) queue.getFirst();
				queue.removeFirst();
			} else {
				thread = null;
			}
			return task;
		}
	}

	@Override
	public void run() {
		for (GradientTexture task = dequeue(); task != null; task = dequeue()) {
			GLActivity.pushTimer();
			long before = System.nanoTime();
			task.buildBitmap();
			long after = System.nanoTime();
			GLActivity.popTimer("Generated " + this);
			synchronized (task) {
				task.buildMillis = (int) ((after - before) * 0.001 * 0.001);
				task.loading = false;
			}
		}
	}
}
