/*
 * Plays levels end to end through touches only. touchGl converts play-field coordinates to screen
 * pixels, and every gesture is built from down, move and up events with frames between them.
 * openLevelSelection waits for the menu and opens New Game. play taps Play and returns the session
 * once a level is active and no screen is up. playerStep and continueText advance a level one
 * action at a time. Panels that have no public getter are reached through GameHost.read on private
 * fields.
 */
package com.dallerix.spaceguru;

import static com.dallerix.spaceguru.GameHost.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.dallerix.spaceguru.constellation.Tortoise;
import com.dallerix.spaceguru.enemies.BlackHole;
import com.dallerix.spaceguru.utils.math.Path;
import com.dallerix.spaceguru.utils.widget.Widget;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's jobs in a level, driven through GameHost as a player would: the level selection,
 * finger paths through suns, a constellation drawn with the finger, and a level's scheduled black
 * hole.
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
		// The last DifficultyWheel among the top screen's children is kept; if there is none,
		// wheel stays null and the next line throws.
		for (Widget w : host.children(host.topScreen()))
			if (w instanceof DifficultyWheel)
				wheel = (DifficultyWheel) w;
		assertEquals(2, wheel.getLevel());
		// The wheel's centre on the field: the screen's offset plus the wheel's position, moved
		// right by half its width and down by half its height.
		float x = host.topScreen().getX() + wheel.getX() + wheel.getWidth() / 2;
		float y = host.topScreen().getY() + wheel.getY() - wheel.getHeight() / 2;
		// A 0.2 upward drag from the centre must turn the wheel from 2 to 1 within 100 frames.
		drag(host, x, y, x, y - 0.2f);
		// The lambda needs an effectively final reference, so wheel is copied.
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
		// Winning level index 0 raises the max level to 1 and records progress for that galaxy at
		// difficulty 1.
		assertEquals(1, host.activity.getPlayerData().getMaxLevel());
		assertTrue(host.activity.getPlayerData().getProgress("PGC 3074078", 1) > 0);

		// The end panel shows the result, then the next galaxy's button, which starts level 1.
		Widget panel = (Widget) read(read(session, "endPanel"), "panel");
		// The next-galaxy button is only tapped once it exists and is fully opaque, which may take
		// up to 400 frames.
		assertTrue(host.runUntil(() -> host.find(panel, "Button_NextGalaxy") != null
				&& host.find(panel, "Button_NextGalaxy").getAlpha() >= 1, 400) >= 0);
		assertNotNull(host.find(panel, "LevelDone_Done"));
		host.tap(host.find(panel, "Button_NextGalaxy"));
		assertTrue(host.runUntil(() -> session.getLevelIndex() == 1, 200) >= 0);
		host.frames(30);
		// After thirty frames the new level has covered distance and is still running.
		assertTrue(session.getActiveLevel().getDistance() > 0);
		assertFalse(session.getActiveLevel().isFinished());
	}

	@Test
	public void aConstellationDrawnWithTheFingerTakesEffectAndCostsQi() {
		GameHost host = new GameHost();
		// A player who has learned the Tortoise in an earlier galaxy.
		host.activity.getPlayerData().setConstellationClass(Tortoise.class.getName(), 1);
		LevelSession session = startFirstLevel(host);
		GameWorld world = session.getActiveLevel().getScene();
		assertEquals(1, world.getConstellationTracker().getConstellationCount());
		// The Tortoise is taken from the tracker's private constellations vector, through the
		// StrokeTrail's target, so the finger traces the same object the level uses.
		Tortoise tortoise = (Tortoise) ((StrokeTrail) ((java.util.Vector<?>) read(world.getConstellationTracker(),
				"constellations")).get(0)).getTarget();
		// Waits until the intro texts are gone and the level has passed distance 1, so touches
		// reach the field.
		assertTrue(host.runUntil(() -> !session.isIntroShown() && session.getActiveLevel().getDistance() > 1, 400) >= 0);
		float energy = session.getActiveLevel().getEnergy();

		// A double tap opens the constellation panel, for 10 qi times the difficulty's multiplier.
		float x = -1.2f, y = -0.6f, ox = 0.8f;
		// Two down and up pairs with no frame between them make the double tap.
		for (int i = 0; i < 2; i++) {
			touchGl(host, MotionEvent.ACTION_DOWN, x, y);
			touchGl(host, MotionEvent.ACTION_UP, x, y);
		}
		host.frame();
		assertTrue(world.getConstellationTracker().isTimerRunning());
		// At difficulty 2 the panel costs 5 qi, that is 10 times a multiplier of 0.5.
		assertEquals(energy - 5, session.getActiveLevel().getEnergy(), 0.001f);

		// The finger traces the Tortoise's shape.
		Path shape = new Path();
		// applyStyle fills the path with the Tortoise's shape; each point is offset by x + ox and
		// y to place it on the field.
		tortoise.applyStyle(shape);
		float[] p = new float[2];
		shape.getPoint(0, p);
		touchGl(host, MotionEvent.ACTION_DOWN, x + ox + p[0], y + p[1]);
		host.frame();
		// There are 24 moves at equal fractions of the path length, each followed by a frame so
		// the tracker takes every point.
		for (int i = 1; i <= 24; i++) {
			shape.getPoint(shape.length() * i / 24, p);
			touchGl(host, MotionEvent.ACTION_MOVE, x + ox + p[0], y + p[1]);
			host.frame();
		}
		touchGl(host, MotionEvent.ACTION_UP, x + ox + p[0], y + p[1]);
		assertTrue(host.runUntil(() -> tortoise.getRemainingTime() > 0, 100) >= 0);
		// The recognised Tortoise costs 23 qi on top of the panel's 5.
		assertEquals(energy - 5 - 23, session.getActiveLevel().getEnergy(), 0.001f);
		// The Tortoise slows the field while it lasts.
		host.frames(5);
		assertTrue(world.getTimeControl().speed < 1);
	}

	@Test
	public void pgc166418sScheduledBlackHoleThawsMovesAndSwallowsASun() {
		GameHost host = new GameHost();
		// A player who has won the twenty galaxies before it turns the level wheel to PGC 166418.
		host.activity.getPlayerData().setMaxLevel(20);
		openLevelSelection(host);
		LevelWheel wheel = null;
		for (Widget w : host.children(host.topScreen()))
			if (w instanceof LevelWheel)
				wheel = (LevelWheel) w;
		float x = host.topScreen().getX() + wheel.getX() + wheel.getWidth() / 2;
		float y = host.topScreen().getY() + wheel.getY() - wheel.getHeight() / 2;
		// Each stroke drags 1.5 from right to left across the wheel's centre, with up to eight
		// strokes, stopping once index 20 is selected.
		for (int stroke = 0; stroke < 8 && wheel.getSelectedIndex() < 20; stroke++)
			drag(host, x + 0.75f, y, x - 0.75f, y);
		// Sixty frames let the wheel settle before Play.
		host.frames(60);
		LevelSession session = play(host);
		assertEquals(20, session.getLevelIndex());
		Star level = session.getActiveLevel();

		// At distance 4 the level's own event makes the next spawn a black hole; the player only
		// reads the texts and watches it.
		BlackHole hole = null;
		float spawnX = 0, spawnY = 0, mass = 0;
		for (int i = 0; i < 6000 && !level.isFinished(); i++) {
			for (Sun c : level.getScene().getCells())
				if (hole == null && c instanceof BlackHole) {
					hole = (BlackHole) c;
					spawnX = hole.getX();
					spawnY = hole.getY();
				}
			if (hole != null)
				mass = (Float) read(hole, "mass");
			// A shown text is continued instead of stepping a frame, so the level keeps running.
			if (!continueText(host, session))
				host.frame();
			if (hole != null && (Float) read(hole, "mass") > mass)
				break;
		}
		assertNotNull(hole);
		assertTrue(level.getDistance() > 4);
		assertTrue(hole.isThawed() && hole.isAvailable());
		// Any change of position from the spawn point counts as having moved.
		assertTrue(hole.getX() != spawnX || hole.getY() != spawnY);
		// merges is a private vector of SavedPosition; its last element's target is the sun eaten
		// in the growth that ended the loop.
		Sun swallowed = ((SavedPosition) ((Vector<?>) read(hole, "merges")).lastElement()).target;
		assertTrue(swallowed.isFinished());
		// The swallowed sun leaves the scene's cells within 200 frames.
		assertTrue(host.runUntil(() -> !level.getScene().getCells().contains(swallowed), 200) >= 0);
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
		if (continueText(host, session))
			return;
		// No path is drawn while the intro is shown; only a frame passes.
		if (!session.isIntroShown()) {
			Sun from = null, to = null;
			for (Sun c : session.getActiveLevel().getScene().getCells()) {
				// from is the unfinished, unfading sun of the lowest stage; on a tie the first one
				// found is kept.
				if (!c.isFinished() && !c.isFading() && (from == null || c.getStage() < from.getStage()))
					from = c;
			}
			for (Sun c : session.getActiveLevel().getScene().getCells()) {
				// to is the highest stage among the others. It is null when from is null, so a
				// non-null to guarantees from is set.
				if (c != from && !c.isFinished() && !c.isFading() && (to == null || c.getStage() > to.getStage()))
					to = c;
			}
			// A path is drawn only when neither sun already has one; otherwise a frame passes.
			if (to != null && from.getPath() == null && to.getPath() == null) {
				drag(host, from.getX(), from.getY(), to.getX(), to.getY());
				return;
			}
		}
		host.frame();
	}

	/** Continues past a tutorial text once its dialog is shown; returns whether it did. */
	private static boolean continueText(GameHost host, LevelSession session) {
		if (!session.isIntroShown())
			return false;
		// Both introPanel and its dialogPanel are private; the dialog is null until a text is
		// shown.
		Widget dialog = (Widget) read(read(session, "introPanel"), "dialogPanel");
		// A dialog that is still fading in is not tapped.
		if (dialog == null || dialog.getAlpha() < 1)
			return false;
		host.tap(host.find(dialog, "Button_Continue"));
		return true;
	}

	/** A finger drawn from one point of the play field to another in four moves. */
	private static void drag(GameHost host, float x, float y, float toX, float toY) {
		touchGl(host, MotionEvent.ACTION_DOWN, x, y);
		// Two frames after each event let the game handle it before the next one.
		host.frames(2);
		for (int k = 1; k <= 4; k++) {
			touchGl(host, MotionEvent.ACTION_MOVE, x + (toX - x) * k / 4, y + (toY - y) * k / 4);
			host.frames(2);
		}
		touchGl(host, MotionEvent.ACTION_UP, toX, toY);
		host.frames(2);
	}

	/** A touch at a point of the play field (the inverse of GLActivity.toGlX / toGlY). */
	private static void touchGl(GameHost host, int action, float glX, float glY) {
		// Inverts the GL mapping. x is divided by the aspect ratio and -1..1 is mapped to
		// 0..WIDTH; y is flipped so +1 is pixel 0. For example glX 0, glY 0 gives WIDTH/2,
		// HEIGHT/2.
		host.touch(action, (glX / host.activity.getAspectRatio() + 1) * GameHost.WIDTH / 2,
				(1 - glY) * GameHost.HEIGHT / 2);
	}
}
