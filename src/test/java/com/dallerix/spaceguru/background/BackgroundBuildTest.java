/*
 * Gives one GradientTexture two render calls, the first with no source and the second with
 * SlowSource, queues it on a fresh TaskRunner and polls until the worker clears loading. The check
 * that buildMillis is at least 30 holds only if the time spent in SlowSource.init is counted and
 * kept in milliseconds rather than another unit.
 */
package com.dallerix.spaceguru.background;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallerix.noise.ColorRamp;
import com.dallerix.noise.NoiseSource;
import com.dallerix.terrain.SplineCurve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A level background's face, queued as GradientTexture.draw queues it, built on the worker. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundBuildTest {

	/** A flat source that takes 30 ms to prepare. */
	static class SlowSource extends NoiseSource {
		@Override
		public void init(int l2s) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public float sample(int x, int y) {
			return 0.5f;
		}
	}

	@Test
	public void aBuildSkipsALayerWithoutSourceAndKeepsItsTimeInMilliseconds() throws Exception {
		ColorRamp red = new ColorRamp();
		red.addStop(1, 0, 0, 1, 0);
		red.addStop(1, 0, 0, 1, 1);
		GradientTexture face = new GradientTexture(0, 7, new SplineCurve(), 0, 0, 0, null);
		face.render(null, red);
		face.render(new SlowSource(), red);
		// Set by hand before queueing because the loop below waits for it to drop; left false, the
		// loop would exit at once and the asserts would see an unbuilt face.
		face.loading = true;
		new TaskRunner(Thread.NORM_PRIORITY).enqueue(face);
		// Polls at most 500 times 10 ms, about five seconds, before the asserts run.
		for (int i = 0; i < 500 && face.loading; i++)
			Thread.sleep(10);
		assertFalse(face.loading);
		assertTrue(face.buildMillis >= 30);
	}
}
