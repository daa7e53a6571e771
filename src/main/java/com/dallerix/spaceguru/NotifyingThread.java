/*
 * Thread that runs owner.runTimedSamples(sampleCount) and then wakes one thread waiting on the
 * shared lock.
 */
package com.dallerix.spaceguru;

class NotifyingThread extends Thread {
    final TimingBenchmark owner;
    private final int sampleCount;
    private final Object lock;

    NotifyingThread(TimingBenchmark owner, int sampleCount, Object lock) {
        this.owner = owner;

        this.sampleCount = sampleCount;
        this.lock = lock;
    }

    @Override
    public void run() {
        owner.runTimedSamples(sampleCount);

        // notify needs the lock's monitor; calling it outside the synchronized block throws
        // IllegalMonitorStateException.
        synchronized (lock) {
            lock.notify();
        }
    }
}
