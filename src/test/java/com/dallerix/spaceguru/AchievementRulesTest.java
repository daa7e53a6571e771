/*
 * Drives the stats store directly through logEvent and recordEnergy on worlds started at a chosen
 * difficulty. It then checks reward points, the world's on-screen messages and, by tapping through
 * the real menus, the numbers the stats screen shows.
 */
package com.dallerix.spaceguru;

import static com.dallerix.spaceguru.GameHost.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallerix.spaceguru.utils.LocalizedText;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the achievement and stats screens rest on: a counter reaching an achievement's
 * threshold awards it with its points once, and the stats store counts per difficulty while the
 * stats screen shows the totals over all difficulties.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementRulesTest {
	private GameHost host;
	private GlobalStatsStore stats;

	@Before
	public void setUp() {
		host = new GameHost();
		// Allows up to 600 frames for the main menu to fade in; a timeout returns -1 and fails
		// here.
		assertTrue(host.runUntil(host::isMainMenuUp, 600) >= 0);
		stats = host.activity.getStatsBoard();
	}

	/** The world of the first level, started at the difficulty as the difficulty menu starts it. */
	private GameWorld play(int difficulty) {
		// Starts level 0 of the game data at the given difficulty and returns the scene of the
		// level that start made active.
		host.activity.getGameData().start(0, difficulty);
		return host.activity.getGameData().getActiveLevel().getScene();
	}

	@Test
	public void anAchievementIsReachedAtItsThresholdAndPaysItsPointsOnce() {
		GameWorld world = play(2);
		PlayerDataStore player = host.activity.getPlayerData();
		int points = player.getRewardPoints();
		// The first destroyer achievement wants 25 destroyed stars and pays 7 points, times 1.6 on
		// Normal, rounded up.
		for (int i = 1; i < 25; i++)
			stats.logEvent(world, "Destroyed");
		// 24 stars are one short of the threshold, so there are no points and no message yet.
		assertEquals(points, player.getRewardPoints());
		assertTrue(world.getMessages().isEmpty());

		stats.logEvent(world, "Destroyed");
		assertEquals(points + 12, player.getRewardPoints());
		String title = host.activity.getString(R.string.Achiev_Destroyer2_Title);
		// The message is the achievement-screen string formatted with the achievement's title.
		assertEquals(host.activity.getString(R.string.Achiev_ScreenString, title), world.getMessages().get(0));

		// A 26th star pays nothing more and adds no message, so the award happens only once.
		stats.logEvent(world, "Destroyed");
		assertEquals(points + 12, player.getRewardPoints());
		assertEquals(1, world.getMessages().size());
	}

	@Test
	public void theStatsScreenShowsTheTotalsOverAllDifficulties() {
		GameWorld easy = play(0);
		stats.logEvent(easy, "Fusions");
		stats.logEvent(easy, "Fusions");
		stats.recordEnergy(easy, 0.4f);
		GameWorld hard = play(3);
		stats.logEvent(hard, "Fusions");
		stats.recordEnergy(hard, 0.4f);
		// Counts are kept per difficulty: 2 on difficulty 0 and 1 on difficulty 3.
		assertEquals(2, stats.getCount(0, "Fusions"));
		assertEquals(1, stats.getCount(3, "Fusions"));

		host.tap("Button_Stats");
		// Waits up to 120 frames for the stats screen to fade in fully before tapping through to
		// its totals.
		assertTrue(host.runUntil(() -> host.topScreen().getAlpha() >= 1, 120) >= 0);
		host.tap("StatsMenu_Total");
		Widget totals = host.topScreen();
		// 2 fusions on difficulty 0 plus 1 on difficulty 3.
		assertEquals("3", valueOf(totals, "Stats_Fusions"));
		// Qi is summed first and rounded once: 0.4 + 0.4 shows as 1.
		assertEquals("1", valueOf(totals, "Stats_Qi"));
	}

	/** The text of the value beside the row's label. */
	private String valueOf(Widget screen, String rowName) {
		Widget label = host.find(screen, rowName);
		List<Widget> row = host.children(screen);
		// The value is the widget right after the label in the screen's children list; its text is
		// rebuilt from that label's string id and format arguments.
		LocalizedText value = (LocalizedText) read(row.get(row.indexOf(label) + 1), "label");
		return host.activity.getString((Integer) read(value, "textId"), (Object[]) read(value, "textArgs"));
	}
}
