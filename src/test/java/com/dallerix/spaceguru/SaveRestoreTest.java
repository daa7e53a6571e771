/*
 * Runs one activity to a known state, then pauses and stops it through the Robolectric controller.
 * It waits for the StateSaveThread writers, then builds a second GameHost that reads the files
 * back. Levels are compared by a text fingerprint of their suns, their distance, and private
 * fields reached through read. The writes are asynchronous, so every check on files or on a new
 * host comes after waitForSaves. The last test writes an old PlayerData file itself and checks
 * that the renumbering is applied only once.
 */
package com.dallerix.spaceguru;

import static com.dallerix.spaceguru.GameHost.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallerix.spaceguru.utils.widget.Widget;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the game stores when its activity pauses (GLActivity.onPause: the level session in
 * "GameData", the player's progress and statistics through their SaveManagers) and what a new
 * activity reads back in onRestore.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveRestoreTest {

	@Test
	public void aLevelInProgressIsSavedOnPauseAndResumedFromTheMainMenuOfANewActivity()
			throws Exception {
		GameHost first = new GameHost();
		LevelSession played = startFirstLevel(first);
		// Play on through the tutorial texts until the level has suns.
		for (int i = 0; i < 1500 && played.getActiveLevel().getScene().getCells().isEmpty(); i++) {
			first.frame();
			Widget intro = (Widget) read(read(played, "introPanel"), "dialogPanel");
			if (played.isIntroShown() && intro != null && intro.getAlpha() >= 1)
				first.tap(first.find(intro, "Button_Continue"));
		}
		// The fingerprint lists class, position and scale of every sun in order, so equal strings
		// mean the same field came back.
		String suns = suns(played);
		float distance = played.getActiveLevel().getDistance();
		int backgroundFaces = ((List<?>) read(read(played, "sunEffect"), "sprites")).size();
		assertFalse(suns.isEmpty());

		// Pause writes the files, and stop ends the first activity.
		first.controller.pause().stop();
		waitForSaves();

		GameHost second = new GameHost();
		LevelSession restored = second.activity.getGameData();
		assertTrue(restored.hasActiveLevel());
		assertEquals(0, restored.getLevelIndex());
		assertEquals(2, restored.getDifficulty());
		assertEquals(suns, suns(restored));
		// The distance is compared with a delta of 0, so it must come back unchanged.
		assertEquals(distance, restored.getActiveLevel().getDistance(), 0);
		assertEquals(backgroundFaces, ((List<?>) read(read(restored, "sunEffect"), "sprites")).size());
		// The player's progress and statistics come back from their own files.
		assertEquals(0, second.activity.getPlayerData().getMaxTriedLevel());
		assertEquals(1, second.activity.getStatsBoard().getCount(2, "LevelsStarted"));

		assertTrue(second.runUntil(second::isMainMenuUp, 600) >= 0);
		second.tap("Button_Resume");
		assertEquals(0, second.screenCount());
		second.frames(30);
		// After Resume the restored level moves on, so its distance grows.
		assertTrue(restored.getActiveLevel().getDistance() > distance);
	}

	@Test
	public void aTextFadingOutOnPauseFinishesItsFadeInTheNewActivity() throws Exception {
		GameHost first = new GameHost();
		LevelSession played = startFirstLevel(first);
		DialogPanel panel = (DialogPanel) read(played, "introPanel");
		// Continue the texts; the last one starts fading out, and the screen goes off.
		while (panel.finished || !panel.pending.isEmpty() || panel.progress < 1) {
			first.frame();
			Widget intro = (Widget) read(panel, "dialogPanel");
			if (!panel.finished && panel.progress >= 1 && intro != null)
				first.tap(first.find(intro, "Button_Continue"));
		}
		// Continuing the last text marks the panel finished with its progress still above 0, so it
		// is mid-fade when the activity pauses.
		first.tap(first.find((Widget) read(panel, "dialogPanel"), "Button_Continue"));
		assertTrue(panel.finished && panel.progress > 0);
		first.controller.pause().stop();
		waitForSaves();

		GameHost second = new GameHost();
		assertTrue(second.runUntil(second::isMainMenuUp, 600) >= 0);
		second.tap("Button_Resume");
		DialogPanel restored = (DialogPanel) read(second.activity.getGameData(), "introPanel");
		assertTrue(restored.progress > 0);
		// The restored panel resumes mid-fade and reaches progress 0 within 60 frames.
		assertTrue(second.runUntil(() -> restored.progress == 0, 60) >= 0);
	}

	@Test
	public void aFrameThatThrowsDropsTheLevelInProgressButKeepsThePlayersProgress() throws Exception {
		GameHost first = new GameHost();
		LevelSession played = startFirstLevel(first);
		// The screen goes off and on: the level in progress is stored.
		first.controller.pause().resume();
		waitForSaves();
		assertTrue(first.activity.getFileStreamPath("GameData").length() > 0);
		// A broken scene: the next frame throws in the level's update.
		played.getActiveLevel().getScene().getCells().add(null);
		try {
			first.frame();
			fail("the frame did not throw");
		} catch (Error expected) {
			assertTrue(expected.getCause() instanceof NullPointerException);
		}
		waitForSaves();
		// After the failure GameData is left empty, while the player's progress file stays.
		assertEquals(0, first.activity.getFileStreamPath("GameData").length());

		GameHost second = new GameHost();
		assertFalse(second.activity.getGameData().hasActiveLevel());
		assertEquals(0, second.activity.getPlayerData().getMaxTriedLevel());
		assertTrue(second.runUntil(second::isMainMenuUp, 600) >= 0);
		// With no level stored, the menu shows no Resume button.
		assertNull(second.find(second.topScreen(), "Button_Resume"));
	}

	@Test
	public void progressSavedBeforeLevelsWereRenumberedMovesUpSixLevelsOnce() throws Exception {
		// The player data of an older version: no "Version" key, old level numbers.
		HashMap<String, Object> old = new HashMap<>();
		old.put("MaxLevel", 2);
		old.put("MaxTriedLevel", 3);
		// Mode 0 is Context.MODE_PRIVATE. The file holds an int and then the map, the layout the
		// store reads back.
		try (OutputStream file = RuntimeEnvironment.getApplication().openFileOutput("PlayerData", 0);
				ObjectOutputStream out = new ObjectOutputStream(file)) {
			out.writeInt(0);
			out.writeObject(old);
		}
		GameHost host = new GameHost();
		PlayerDataStore progress = host.activity.getPlayerData();
		// The old values 2 and 3 move up by six, to 8 and 9.
		assertEquals(8, progress.getMaxLevel());
		assertEquals(9, progress.getMaxTriedLevel());

		host.controller.pause().stop();
		waitForSaves();
		// A fresh store that rereads the saved file still gets 8 and 9, so the shift is not
		// applied a second time.
		PlayerDataStore reread = new PlayerDataStore(host.activity);
		reread.loadFromFile();
		assertEquals(8, reread.getMaxLevel());
		assertEquals(9, reread.getMaxTriedLevel());
	}

	/** From the main menu, as a player: New Game, then Play on the level selection. */
	private static LevelSession startFirstLevel(GameHost host) {
		assertTrue(host.runUntil(host::isMainMenuUp, 600) >= 0);
		host.tap("Button_NewGame");
		assertTrue(host.runUntil(() -> host.topScreen().getAlpha() >= 1, 200) >= 0);
		host.tap("Button_Play");
		LevelSession session = host.activity.getGameData();
		assertTrue(session.hasActiveLevel());
		return session;
	}

	/** The SaveManagers write their files on threads of their own (StateSaveThread). */
	private static void waitForSaves() throws InterruptedException {
		List<Thread> saves = new ArrayList<>();
		// Takes a snapshot of live StateSaveThreads and joins each one; a writer started after the
		// snapshot is not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof StateSaveThread)
				saves.add(t);
		for (Thread t : saves)
			t.join();
	}

	private static String suns(LevelSession session) {
		StringBuilder s = new StringBuilder();
		for (Sun sun : session.getActiveLevel().getScene().getCells())
			s.append(sun.getClass().getSimpleName()).append(" at ").append(sun.getX()).append(',')
					.append(sun.getY()).append(" size ").append(sun.getScale()).append("; ");
		// Each sun ends in "; ", so an empty scene gives an empty string.
		return s.toString();
	}
}
