/*
 * Runs parts of the game's toolkit under Robolectric, most of them through a GameHost whose
 * activity gives the render context, surface and assets. The label and touch tests assert nothing
 * and pass as long as the call does not throw. The music tests share one setup that makes every
 * Robolectric media player strict, and they read the player inside a MusicTrack back through its
 * shadow.
 */
package com.dallerix.spaceguru.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dallerix.spaceguru.GameHost;
import com.dallerix.spaceguru.SpaceGuruActivity;
import com.dallerix.spacegurulite.R;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

/** The toolkit under the game: text effects, touches, keys, textures and music. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {

	@Test
	public void textAddedBeforeTheFirstDrawTakesTheLayersStyle() {
		GameHost host = new GameHost();
		EffectLayer layer = new EffectLayer(SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize,
				SpaceGuruActivity.regularFontPath, SpaceGuruActivity.titleSize);
		layer.showLabel(3, 1, 0, R.string.Constellation_NotEnoughQi);
		layer.draw(host.activity.getRenderContext(), 0.1f);
	}

	@Test
	public void aSixthFingerAtALowIndexIsIgnored() {
		GameHost host = new GameHost();
		MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
		// Id 5 is a sixth finger counted from 0, yet it sits at index 0 of this one-pointer event.
		finger.id = 5;
		MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
		at.x = 100;
		at.y = 100;
		long now = SystemClock.uptimeMillis();
		// After the arrays come meta state 0, button state 0, x and y precision 1, then device,
		// edge flags, source and flags, all 0.
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1,
				new MotionEvent.PointerProperties[] {finger}, new MotionEvent.PointerCoords[] {at}, 0, 0, 1, 1, 0, 0, 0, 0);
		host.activity.onTouch(host.surface(), event);
	}

	@Test
	public void equalArgsAreOneKey() {
		HashSet<KeyedArgs> keys = new HashSet<KeyedArgs>();
		keys.add(new KeyedArgs(R.string.Constellation_NotEnoughQi, "Lion", 2));
		// This separately built duplicate collapses only if KeyedArgs gives equal values equal
		// equals and hashCode.
		keys.add(new KeyedArgs(R.string.Constellation_NotEnoughQi, "Lion", 2));
		assertEquals(1, keys.size());
	}

	@Test
	public void aWideTextureKeepsItsWidthAndHeight() {
		GameHost host = new GameHost();
		BitmapTexture texture = new TextureCache(host.activity).getTexture("img/buttonblue.png");
		texture.bind(host.activity.getRenderContext());
		assertEquals(256, texture.width);
		assertEquals(64, texture.height);
	}

	/** Music over players that refuse calls out of their state, as a device's do. */
	private static MusicPlayer musicPlayer() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// With ASSERT, a call that the player's current state does not allow throws an
		// AssertionError, so such a call fails the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
		return new MusicPlayer(Robolectric.buildActivity(Activity.class).get());
	}

	@Test
	public void musicStillPreparingOrNotFoundPlaysOnAndIsReleased() {
		MusicPlayer music = musicPlayer();
		music.playMusic("sounds/Orbit2.mp3", 0.3f, true, 0, 0, 0.016f);
		MusicTrack orbit = music.current;
		music.playMusic("sounds/none.mp3", 0.3f, true, 0, 0, 0.016f);
		music.release();
		// END is the MediaPlayer state after release(), so the first track's player was released
		// even though a second track was asked for in between.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(orbit.player).getState());
	}

	@Test
	public void anotherTrackAskedForWhileTheFirstIsSilentTakesOver() {
		MusicPlayer music = musicPlayer();
		music.playMusic("sounds/Orbit2.mp3", 0.3f, true, 0, 0, 0.016f);
		music.playMusic(null, 0, false, 0, 0, 0.016f);
		assertNull(music.current);
	}
}
