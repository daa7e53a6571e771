package com.dallerix.spaceguru;

import com.dallerix.geometry.Box;
import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.terrain.SplineCurve;
import com.dallerix.spaceguru.background.GradientTexture;

public class TimingBenchmark implements BoxFactory {

    private GradientTexture benchmarkTexture;

    private volatile long bestTime = 0L;

    /**
     * Measures the fastest time to build the benchmark texture on a separate thread.
     *
     * @param numSamples How many runs to measure
     * @return fastest run in seconds
     */
    public float measureBuildTime(int numSamples) {
        // The thread starts while holding waitHere. A notify must hold that lock, so it cannot
        // fire before wait begins.
        final Object waitHere = new Object();    //just to lock the thread
        Thread testThread = new NotifyingThread(this, numSamples, waitHere);
        synchronized (waitHere) {
            testThread.setPriority(Thread.MAX_PRIORITY);
            testThread.start();
            try {
                waitHere.wait();
            } catch (InterruptedException e) {
            }
        }
        // Nanoseconds to seconds: 2,500,000 ns gives 0.0025.
        return (float) (bestTime * 0.001 * 0.001 * 0.001);
    }

    /**
     * All parameters are ignored. One texture serves all six faces.
     */
    @Override
    public Box create(float y, float floorElevation, float ceilingElevation) {
        Box b = new Box();
        SplineCurve c = new SplineCurve();
        c.addPoint(1, 1);
        benchmarkTexture = new GradientTexture(0, 3, c, 1, 1, 0, null);
        b.right = benchmarkTexture;
        b.left = benchmarkTexture;
        b.top = benchmarkTexture;
        b.bottom = benchmarkTexture;
        b.near = benchmarkTexture;
        b.far = benchmarkTexture;
        return b;
    }

    /**
     * Builds the benchmark texture repeatedly and keeps the fastest time.
     *
     * @param count number of builds to time
     */
    final void runTimedSamples(int count) {
        ScenePresets.buildPreset11(this);
        // Starting at Long.MAX_VALUE makes the first sample the minimum. A count of 0 leaves it
        // there.
        bestTime = Long.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            try {
                // The pause happens before each sample, outside the timed span.
                Thread.sleep(10);
            } catch (Exception e) {
            }
            long startTime = System.nanoTime();
            benchmarkTexture.buildBitmap();
            bestTime = Math.min(System.nanoTime() - startTime, bestTime);
        }
    }
}
