/*
 * Creates a GameHost and reports the steps it went through, then steps up to 600 frames until the
 * main menu is up. If the menu never comes, it fails with a description of the top screen. It may
 * then tap the button named by the tap system property and report the screens open 60 frames
 * later. Every line is printed through say with a fixed prefix.
 */
package com.dallerix.spaceguru;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric as the Android host would and prints what it does. Its name
 * keeps it out of `mvn test`; run it with
 * mvn -B -q test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false [-Dtap=Button_Stats]
 * where tap names the string resource of a button to tap on the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		GameHost host = new GameHost();
		say("created " + host.activity.getApplication().getClass().getSimpleName() + " and "
				+ host.activity.getClass().getSimpleName() + " (onCreate, onStart, onResume)");
		say("surface created and changed to " + GameHost.WIDTH + "x" + GameHost.HEIGHT
				+ " with the GL10 stand-in");
		int frames = host.runUntil(host::isMainMenuUp, 600);
		if (frames < 0)
			throw new AssertionError("no main menu after 600 frames; on top: "
					+ host.describe(host.topScreen()));
		say("main menu is up after " + frames + " frames");
		say("screens open: " + host.screenCount() + ", on top: " + host.describe(host.topScreen()));
		// A missing or empty tap property skips the tap.
		String tap = System.getProperty("tap");
		if (tap != null && !tap.isEmpty()) {
			host.tap(tap);
			host.frames(60);
			say("tapped " + tap + "; screens open: " + host.screenCount() + ", on top: "
					+ host.describe(host.topScreen()));
		}
	}

	private static void say(String line) {
		System.out.println("[SpaceGuru start] " + line);
	}
}
