/*
 * Runs level rules headless: each test waits for the main menu, starts a galaxy by name at
 * difficulty 2, then calls the spawn picker or session.updateLevel directly with fixed time steps
 * instead of running frames. Results are read from private session and panel fields by reflection.
 */
package com.dallerix.spaceguru;

import static com.dallerix.spaceguru.GameHost.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.enemies.YinYang;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.SlotArray;
import com.dallerix.spacegurulite.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that pick and script a level, on levels started the way the difficulty menu starts
 * them (LevelSession.start) and run the way the frame loop runs them (LevelSession.updateLevel).
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {
	private GameHost host;
	private LevelSession session;
	private RenderContext rc;

	@Before
	public void setUp() {
		host = new GameHost();
		// The frame loop has drawn the session's panels before the player can start a level.
		assertTrue(host.runUntil(host::isMainMenuUp, 600) >= 0);
		session = host.activity.getGameData();
		rc = host.activity.getRenderContext();
	}

	private Star start(String galaxy) {
		// GalaxyTarget indices are 1-based, session.start takes the list position.
		session.start(host.activity.findGalaxyTarget(galaxy).getIndex() - 1, 2);
		return session.getActiveLevel();
	}

	@Test
	public void aLevelsPickerNeverChoosesAZeroWeightAndKeepsTheYinYangCooldown() {
		// PGC 40376 inherits PGC 2801561's entries (orbs .82/.15/.03, a yin-yang .06 every 3 picks)
		// and sets the 2-element orb to weight 0 and the 3-element orb to .3.
		Star level = start("PGC 40376");
		// Indexed by the orb's element count, 0 to 3.
		int[] orbs = new int[4];
		// Starting 4 before the first pick lets a yin-yang at pick 0 pass the gap check.
		int lastYinYang = -4;
		for (int i = 0; i < 2000; i++) {
			Sun picked = level.getSpawnPicker().createAction(level.getScene());
			if (picked instanceof YinYang) {
				// The gap must exceed 3 picks: after a yin-yang at pick 5, the next may come no
				// earlier than pick 9.
				assertTrue("yin-yang again after " + (i - lastYinYang) + " picks", i - lastYinYang > 3);
				lastYinYang = i;
			} else {
				orbs[((Orb2) picked).getCount()]++;
			}
		}
		// A zero weight means never: not one 2-element orb in 2000 picks.
		assertEquals(0, orbs[2]);
		assertTrue(orbs[1] > 0 && orbs[3] > 0 && lastYinYang >= 0);
	}

	@Test
	public void aScheduledTextFiresOnTheFirstStepPastItsTime() {
		// The first galaxy schedules its two tutorial texts at 4 seconds.
		Star level = start("PGC 3074078");
		float before = 0;
		// Stops at the step that shows the intro, or after 400 steps of 0.02.
		for (int step = 0; step < 400 && !session.isIntroShown(); step++) {
			// Takes the distance before the step, so the crossing of 4 can be matched to the step
			// that fired.
			before = level.getDistance();
			session.updateLevel(rc, 0.02f, new SlotArray());
		}
		assertTrue(session.isIntroShown());
		assertTrue(before + " -> " + level.getDistance(), before <= 4f && level.getDistance() > 4f);
		Object intro = read(session, "introPanel");
		assertEquals(R.string.Tut_Fuse1, ((KeyedArgs) read(intro, "source")).code);
		// Only the first text is showing; the other scheduled text is still pending.
		assertEquals(1, ((List<?>) read(intro, "pending")).size());
	}

	@Test
	public void aGalaxysUnlockBuildsItsBackgroundThroughTheSunEffect() throws Exception {
		start("PGC 3074078");
		// One sprite per face, or a single shared one on slow CPUs, and each needs at least one
		// layer to build.
		List<?> sprites = (List<?>) read(read(session, "sunEffect"), "sprites");
		assertEquals(faceSprites(), sprites.size());
		int layers = 0;
		for (Object sprite : sprites)
			layers += ((List<?>) read(sprite, "layers")).size();
		assertTrue(layers > 0);
		// The frame loop hands the faces to the background worker, which builds their bitmaps.
		long deadline = System.currentTimeMillis() + 60000;
		// Polls for up to 60 seconds, stepping the level every 20 ms so it can pass finished work
		// on.
		while (!allBuilt(sprites) && System.currentTimeMillis() < deadline) {
			session.updateLevel(rc, 0.02f, new SlotArray());
			Thread.sleep(20);
		}
		assertTrue(allBuilt(sprites));
		// One more step after all the bitmaps exist uploads them, which sets each sprite's
		// textureIds.
		session.updateLevel(rc, 0.02f, new SlotArray());
		for (Object sprite : sprites)
			assertNotNull("texture uploaded", read(sprite, "textureIds"));
	}

	private static int faceSprites() {
		// Slow devices share one sprite between all six faces.
		return SpaceGuruActivity.isCpuSlow() ? 1 : 6;
	}

	/**
	 * A sprite counts as built once its bitmap field is non-null.
	 */
	private static boolean allBuilt(List<?> sprites) {
		for (Object sprite : sprites)
			if (read(sprite, "bitmap") == null)
				return false;
		return true;
	}
}
