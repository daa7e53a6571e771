package com.dallerix.spaceguru;

class NotifyingThread extends Thread {
    final TimingBenchmark owner;
    private final int index;
    private final Object lock;

    NotifyingThread(TimingBenchmark tt, int aI, Object aLock) {
        this.owner = tt;

        index = aI;
        lock = aLock;
    }

    @Override
    public void run() {
        owner.runTimedSamples(index);

        // notify runs only after runTimedSamples returns, and it wakes one thread waiting on lock.
        synchronized (lock) {
            lock.notify();
        }
    }
}
