package com.dallerix.spaceguru;

import static com.dallerix.spaceguru.GameHost.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.dallerix.spaceguru.constellation.Tortoise;
import com.dallerix.spaceguru.utils.math.Path;
import com.dallerix.spaceguru.utils.widget.Widget;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's jobs in a level, driven through GameHost as a player would: the level selection,
 * finger paths through suns, and a constellation drawn with the finger.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {

	@Test
	public void aLevelStartedFromTheLevelSelectionIsPlayedToItsEnd() {
		GameHost host = new GameHost();
		openLevelSelection(host);
		// The level wheel stands on the one open galaxy; the difficulty wheel is turned from Normal
		// down to Easy with a drag.
		DifficultyWheel wheel = null;
		for (Widget w : host.children(host.topScreen()))
			if (w instanceof DifficultyWheel)
				wheel = (DifficultyWheel) w;
		assertEquals(2, wheel.getLevel());
		float x = host.topScreen().getX() + wheel.getX() + wheel.getWidth() / 2;
		float y = host.topScreen().getY() + wheel.getY() - wheel.getHeight() / 2;
		touchGl(host, MotionEvent.ACTION_DOWN, x, y);
		host.frames(2);
		for (int k = 1; k <= 4; k++) {
			touchGl(host, MotionEvent.ACTION_MOVE, x, y - 0.05f * k);
			host.frames(2);
		}
		touchGl(host, MotionEvent.ACTION_UP, x, y - 0.2f);
		host.frames(2);
		DifficultyWheel turned = wheel;
		assertTrue(host.runUntil(() -> turned.getLevel() == 1, 100) >= 0);
		LevelSession session = play(host);
		Star level = session.getActiveLevel();
		assertEquals(0, session.getLevelIndex());
		assertEquals(1, session.getDifficulty());

		// Guide the smallest sun along a finger path into the largest until the level ends.
		for (int i = 0; i < 2500 && !level.isFinished(); i++) {
			playerStep(host, session);
		}
		assertTrue("won with " + level.getEnergy() + " of " + level.getMaxEnergy(), level.isWon());
		assertTrue(session.isEndPanelShown());
		assertEquals(1, host.activity.getHudPanel().getMaxLevel());
		assertTrue(host.activity.getHudPanel().getProgress("PGC 3074078", 1) > 0);

		// The end panel shows the result, then the next galaxy's button, which starts level 1.
		Widget panel = (Widget) read(read(session, "endPanel"), "panel");
		assertTrue(host.runUntil(() -> host.find(panel, "Button_NextGalaxy") != null
				&& host.find(panel, "Button_NextGalaxy").getAlpha() >= 1, 400) >= 0);
		assertNotNull(host.find(panel, "LevelDone_Done"));
		host.tap(host.find(panel, "Button_NextGalaxy"));
		assertTrue(host.runUntil(() -> session.getLevelIndex() == 1, 200) >= 0);
		host.frames(30);
		assertTrue(session.getActiveLevel().getDistance() > 0);
		assertFalse(session.getActiveLevel().isFinished());
	}

	@Test
	public void aConstellationDrawnWithTheFingerTakesEffectAndCostsQi() {
		GameHost host = new GameHost();
		// A player who has learned the Tortoise in an earlier galaxy.
		host.activity.getHudPanel().setConstellationClass(Tortoise.class.getName(), 1);
		LevelSession session = startFirstLevel(host);
		GameWorld world = session.getActiveLevel().getScene();
		assertEquals(1, world.getPowerMeter().getConstellationCount());
		Tortoise tortoise = (Tortoise) ((StrokeTrail) ((java.util.Vector<?>) read(world.getPowerMeter(),
				"constellations")).get(0)).getTarget();
		assertTrue(host.runUntil(() -> !session.isIntroShown() && session.getActiveLevel().getDistance() > 1, 400) >= 0);
		float energy = session.getActiveLevel().getEnergy();

		// A double tap opens the constellation panel, for 10 qi times the difficulty's multiplier.
		float x = -1.2f, y = -0.6f, ox = 0.8f;
		for (int i = 0; i < 2; i++) {
			touchGl(host, MotionEvent.ACTION_DOWN, x, y);
			touchGl(host, MotionEvent.ACTION_UP, x, y);
		}
		host.frame();
		assertTrue(world.getPowerMeter().isTimerRunning());
		assertEquals(energy - 5, session.getActiveLevel().getEnergy(), 0.001f);

		// The finger traces the Tortoise's shape.
		Path shape = new Path();
		tortoise.applyStyle(shape);
		float[] p = new float[2];
		shape.getPoint(0, p);
		touchGl(host, MotionEvent.ACTION_DOWN, x + ox + p[0], y + p[1]);
		host.frame();
		for (int i = 1; i <= 24; i++) {
			shape.getPoint(shape.length() * i / 24, p);
			touchGl(host, MotionEvent.ACTION_MOVE, x + ox + p[0], y + p[1]);
			host.frame();
		}
		touchGl(host, MotionEvent.ACTION_UP, x + ox + p[0], y + p[1]);
		assertTrue(host.runUntil(() -> tortoise.getRemainingTime() > 0, 100) >= 0);
		assertEquals(energy - 5 - 23, session.getActiveLevel().getEnergy(), 0.001f);
		// The Tortoise slows the field while it lasts.
		host.frames(5);
		assertTrue(world.getTimeControl().speed < 1);
	}

	/** Main menu, then New Game: the level selection. */
	private static void openLevelSelection(GameHost host) {
		assertTrue(host.runUntil(host::isMainMenuUp, 600) >= 0);
		host.tap("Button_NewGame");
		assertTrue(host.runUntil(() -> host.topScreen().getAlpha() >= 1, 200) >= 0);
	}

	/** The level selection, then Play with the wheels as they open. */
	private static LevelSession startFirstLevel(GameHost host) {
		openLevelSelection(host);
		return play(host);
	}

	private static LevelSession play(GameHost host) {
		host.tap("Button_Play");
		LevelSession session = host.activity.getGameData();
		assertTrue(session.hasActiveLevel());
		assertEquals(0, host.screenCount());
		return session;
	}

	/**
	 * One step of play: continue past a shown tutorial text, else draw a path from the smallest
	 * free sun through the largest, else let a frame pass.
	 */
	private static void playerStep(GameHost host, LevelSession session) {
		if (session.isIntroShown()) {
			Widget dialog = (Widget) read(read(session, "introPanel"), "dialogPanel");
			if (dialog != null && dialog.getAlpha() >= 1) {
				host.tap(host.find(dialog, "Button_Continue"));
				return;
			}
		} else {
			Sun from = null, to = null;
			for (Sun c : session.getActiveLevel().getScene().getCells()) {
				if (!c.isFinished() && !c.isFading() && (from == null || c.getStage() < from.getStage()))
					from = c;
			}
			for (Sun c : session.getActiveLevel().getScene().getCells()) {
				if (c != from && !c.isFinished() && !c.isFading() && (to == null || c.getStage() > to.getStage()))
					to = c;
			}
			if (to != null && from.getPath() == null && to.getPath() == null) {
				drawPath(host, from.getX(), from.getY(), to);
				return;
			}
		}
		host.frame();
	}

	private static void drawPath(GameHost host, float x, float y, Sun to) {
		touchGl(host, MotionEvent.ACTION_DOWN, x, y);
		host.frames(2);
		for (int k = 1; k <= 4; k++) {
			touchGl(host, MotionEvent.ACTION_MOVE, x + (to.getX() - x) * k / 4, y + (to.getY() - y) * k / 4);
			host.frames(2);
		}
		touchGl(host, MotionEvent.ACTION_UP, to.getX(), to.getY());
		host.frames(2);
	}

	/** A touch at a point of the play field (the inverse of GLActivity.toGlX / toGlY). */
	private static void touchGl(GameHost host, int action, float glX, float glY) {
		host.touch(action, (glX / host.activity.getAspectRatio() + 1) * GameHost.WIDTH / 2,
				(1 - glY) * GameHost.HEIGHT / 2);
	}
}
