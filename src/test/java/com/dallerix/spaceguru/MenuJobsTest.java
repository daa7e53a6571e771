/*
 * Drives the main menu through GameHost under Robolectric, tapping widgets by their string
 * resource names and stepping frames until a condition holds. Each test first waits for the menu
 * through startAtMainMenu and then checks one job. The six buttons each push one screen over the
 * menu. The two toggles gate sound pool plays and music, and the music switch is still off in a
 * new activity. Back pops screens or finishes the activity, and the promo button starts a view
 * intent. Sound pool plays are read from Robolectric's shadow by reflection, because the shadow
 * keeps them in a private field.
 */
package com.dallerix.spaceguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;

import com.dallerix.spaceguru.utils.widget.ToggleSprite;
import com.dallerix.spaceguru.utils.widget.Widget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** The main menu's jobs, as the player meets them: its buttons, sound toggles, back key, promo. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Steps up to 600 frames until the menu is up. runUntil gives a negative count when the
	 * condition never held, so the assertion fails here instead of later tests running against the
	 * wrong screen.
	 */
	private static GameHost startAtMainMenu() {
		GameHost host = new GameHost();
		assertTrue(host.runUntil(host::isMainMenuUp, 600) >= 0);
		return host;
	}

	@Test
	public void eachMainMenuButtonOpensItsScreen() {
		GameHost host = startAtMainMenu();
		// Each pair is a button's resource name and a resource name that must be found on the
		// screen it opens. A screen count of 2 means the menu plus that one screen.
		String[][] buttonAndScreen = {
				{"Button_NewGame", "Button_Play"},
				{"Button_Constellations", "UIBuilder_Constellation_NoConstellations"},
				{"Button_Achievements", "AchievGroups_Title"},
				{"Button_Help", "Help_MenuBasicRules"},
				{"Button_Stats", "StatsMenu_Title"},
				{"Button_Credits", "UIBuilder_Thanks"}};
		for (String[] pair : buttonAndScreen) {
			host.tap(pair[0]);
			assertEquals(pair[0], 2, host.screenCount());
			// The message describes the screen that actually came up, so a wrong screen is named
			// in the failure.
			assertNotNull(pair[0] + " opened " + host.describe(host.topScreen()),
					host.find(host.topScreen(), pair[1]));
			// The menu must be back on top before the next tap, or the next button would be
			// searched for on the opened screen.
			host.back();
			assertTrue(pair[0], host.runUntil(host::isMainMenuUp, 120) >= 0);
		}
	}

	@Test
	public void soundTogglesSwitchEffectsAndMusicAndTheSwitchHolds() {
		GameHost host = startAtMainMenu();
		// Children are collected in order, so index 0 is effects and index 1 is music.
		List<ToggleSprite> toggles = toggles(host);
		ToggleSprite fx = toggles.get(0), music = toggles.get(1);
		LevelSession data = host.activity.getGameData();
		SoundManager sound = host.activity.getSoundManager();
		assertTrue(fx.toggled && music.toggled && data.isSoundEnabled() && data.isMusicEnabled());

		// Effects: off, no effect reaches the sound pool; on again, it does.
		host.tap(fx);
		assertFalse(fx.toggled || data.isSoundEnabled());
		// playBlob plays a sound effect; with effects off, the pool's played list stays empty.
		sound.playBlob();
		assertEquals(0, playbacks(sound.soundPool).size());
		host.tap(fx);
		sound.playBlob();
		// With effects back on, the same call adds exactly one entry.
		assertEquals(1, playbacks(sound.soundPool).size());

		// Music: with the game paused behind the menu (as the main menu pauses a saved game) a
		// track plays, unless music is off.
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Records the shadow of every MediaPlayer created from here on, so the test can see
		// whether a track was started at all.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		host.tap(music);
		assertFalse(music.toggled || data.isMusicEnabled());
		// Music is only expected with the game paused behind the menu, so that state is set
		// directly.
		data.setPaused(true);
		host.frames(5);
		assertEquals(0, players.size());
		host.tap(music);
		// Turning music back on must get a player really playing within 60 frames.
		assertTrue(host.runUntil(() -> !players.isEmpty() && players.get(0).isReallyPlaying(), 60) >= 0);

		// The switch holds: music off is stored on pause and shown by the next start's menu.
		host.tap(music);
		// Pause stores the settings; stop and destroy end this activity, so the next host is a
		// fresh start that reads them back.
		host.controller.pause().stop().destroy();
		GameHost next = startAtMainMenu();
		assertFalse(next.activity.getGameData().isMusicEnabled());
		assertFalse(toggles(next).get(1).toggled);
		// Only the music switch was changed, so effects are still on.
		assertTrue(toggles(next).get(0).toggled);
	}

	@Test
	public void backGoesUpOneScreenAndLeavesTheGameFromTheMainMenu() {
		GameHost host = startAtMainMenu();
		host.tap("Button_Help");
		// Waits until the Help screen has fully faded in before tapping the entry on it.
		assertTrue(host.runUntil(() -> host.topScreen().getAlpha() >= 1, 120) >= 0);
		host.tap("Help_MenuBasicRules");
		assertEquals(3, host.screenCount());
		host.back();
		assertEquals(2, host.screenCount());
		// Back leaves Help on top again, recognised by the same entry that opened the third
		// screen.
		assertNotNull(host.find(host.topScreen(), "Help_MenuBasicRules"));
		host.back();
		assertEquals(1, host.screenCount());
		assertTrue(host.runUntil(host::isMainMenuUp, 120) >= 0);
		// Back from the last screen only returns to the menu; it does not leave the game.
		assertFalse(host.activity.isFinishing());
		// In play (no screen up), back brings the main menu, now with Resume.
		host.tap("Button_NewGame");
		assertTrue(host.runUntil(() -> host.topScreen().getAlpha() >= 1, 120) >= 0);
		host.tap("Button_Play");
		// Play closes every screen, so the level runs with none up.
		assertEquals(0, host.screenCount());
		host.back();
		assertEquals(1, host.screenCount());
		assertTrue(host.runUntil(host::isMainMenuUp, 120) >= 0);
		host.tap("Button_Resume");
		assertEquals(0, host.screenCount());
		host.back();
		// Back from play brings the menu again, and only a second back while the menu is up
		// finishes the activity.
		assertTrue(host.runUntil(host::isMainMenuUp, 120) >= 0);
		assertFalse(host.activity.isFinishing());
		host.back();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void promoButtonOpensTheFullVersionsStorePage() {
		GameHost host = startAtMainMenu();
		host.frames(2);
		assertEquals(View.VISIBLE, host.activity.promoButton.getVisibility());
		assertTrue(host.activity.promoButton.performClick());
		host.frame();
		// Robolectric records a started intent instead of launching it, and getNextStartedActivity
		// hands it back.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.dallerix.spaceguru", intent.getDataString());
	}

	/** The main menu's toggles, effects first, then music. */
	private static List<ToggleSprite> toggles(GameHost host) {
		// Looks only at the top screen's children, so the main menu must be on top when this is
		// called.
		List<ToggleSprite> found = new ArrayList<>();
		for (Widget w : host.children(host.topScreen()))
			if (w instanceof ToggleSprite)
				found.add((ToggleSprite) w);
		return found;
	}

	/** What the sound pool was asked to play (the shadow keeps it only by path or resource). */
	private static List<?> playbacks(SoundPool pool) {
		// playedSounds is private in ShadowSoundPool; a missing field is rethrown unchecked so the
		// test fails outright.
		try {
			Field f = ShadowSoundPool.class.getDeclaredField("playedSounds");
			f.setAccessible(true);
			return (List<?>) f.get(shadowOf(pool));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
