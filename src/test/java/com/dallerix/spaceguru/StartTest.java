/*
 * Boots the game through GameHost and checks that it runs under SpaceGuruApplication, reaches the
 * main menu within runUntil's limit of 600 and then shows exactly one screen.
 */
package com.dallerix.spaceguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theGameStartsUpToTheMainMenu() {
		GameHost host = new GameHost();
		assertTrue(host.activity.getApplication() instanceof SpaceGuruApplication);
		assertTrue(host.runUntil(host::isMainMenuUp, 600) >= 0);
		assertEquals(1, host.screenCount());
	}
}
