/*
 * Checks fusion, bounce, nova, antimatter, collision and stroke recognition directly on a
 * GameWorld, without touches. startLevel teaches the player the Tortoise and the Mouse, then
 * starts level 0 at difficulty 2 as the level selection would. steps calls GameWorld.update in
 * fixed 0.02 steps. Orbs are placed 0.1 apart and at rest, so the first updates bring them into
 * contact. Energy is compared after enough further steps for the points to reach the qi meter.
 */
package com.dallerix.spaceguru;

import static com.dallerix.spaceguru.GameHost.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dallerix.spaceguru.constellation.Mouse;
import com.dallerix.spaceguru.constellation.Tortoise;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.SlotArray;
import com.dallerix.spaceguru.utils.math.Path;

import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The play's own rules, on a level started the way the level selection starts it
 * (LevelSession.start), stepped through GameWorld.update.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

	private GameHost host;
	private LevelSession session;
	private GameWorld world;
	private RenderContext rc;

	@Before
	public void startLevel() {
		host = new GameHost();
		host.activity.getPlayerData().setConstellationClass(Tortoise.class.getName(), 1);
		host.activity.getPlayerData().setConstellationClass(Mouse.class.getName(), 1);
		session = host.activity.getGameData();
		session.start(0, 2);
		world = session.getActiveLevel().getScene();
		rc = host.activity.getRenderContext();
	}

	/** A thawed orb with the given elements, at rest at a point of the field. */
	private Orb2 orb(int mask, float x, float y) {
		Orb2 orb = new Orb2(world, mask);
		orb.clearIce();
		world.addCell(orb);
		orb.setPosition(x, y);
		// Zero velocity, so only the world's update moves the orb.
		orb.setVelocity(0, 0);
		return orb;
	}

	private void steps(int count) {
		for (int i = 0; i < count; i++)
			world.update(rc, 0.02f, SlotArray.INSTANCE);
	}

	@Test
	public void twoSunsOfTheSameElementsFuseIntoOneWhosePointsBecomeQi() {
		Orb2 a = orb(2, 0, 0), b = orb(2, 0.1f, 0);
		float energy = session.getActiveLevel().getEnergy();
		steps(10);
		// Exactly one of the pair is finished; the other is the fused sun.
		assertTrue(a.isFinished() != b.isFinished());
		Orb2 fused = a.isFinished() ? b : a;
		// Two stage 1 suns fuse into stage 2.
		assertEquals(2, fused.getStage());
		assertEquals(2, fused.getElementMask());
		// Only a fusion of identical element masks counts as IdenticalFusions.
		assertEquals(1, host.activity.getStatsBoard().getCount("IdenticalFusions"));
		// The fusion's points (stages 1 + 1, times one element) fly to the qi meter.
		steps(60);
		assertEquals(energy + 2, session.getActiveLevel().getEnergy(), 0.001f);
	}

	@Test
	public void sunsWithDisjointElementsFuseAndJoinTheirElements() {
		// Masks 1 and 4|8 share no bit, so they fuse into mask 13, which getCount reports as three
		// elements.
		Orb2 a = orb(1, 0, 0), b = orb(4 | 8, 0.1f, 0);
		steps(10);
		Orb2 fused = a.isFinished() ? b : a;
		assertTrue(a.isFinished() != b.isFinished());
		assertEquals(1 | 4 | 8, fused.getElementMask());
		assertEquals(3, fused.getCount());
		assertEquals(0, host.activity.getStatsBoard().getCount("IdenticalFusions"));
	}

	@Test
	public void sunsSharingSomeElementsBounceApartAndTurnUnstable() {
		// The masks 1|2 and 2|4 share bit 2 but are not equal, so the suns bounce instead of
		// fusing.
		Orb2 a = orb(1 | 2, 0, 0), b = orb(2 | 4, 0.1f, 0);
		steps(10);
		assertFalse(a.isFinished() || b.isFinished());
		assertTrue(a.isUnstable() && b.isUnstable());
		// a starts to the left of b, so the bounce sends a left and b right.
		assertTrue(a.getVelX() < 0 && b.getVelX() > 0);
		// Both suns turn unstable, so the count is 2.
		assertEquals(2, host.activity.getStatsBoard().getCount("UnstableSuns"));
	}

	@Test
	public void aSunOfFourElementsChargesUpAndGoesNovaForItsPoints() {
		Orb2 charged = orb(1 | 2 | 4 | 8, 0, 0);
		float energy = session.getActiveLevel().getEnergy();
		int points = charged.getTotalPoints();
		assertEquals(11, points);
		// Eight time units are enough for the four-element orb to charge and go nova.
		steps(400);
		assertTrue(charged.isTriggered() && charged.isFading());
		assertEquals(1, host.activity.getStatsBoard().getCount("Nova"));
		assertEquals(energy + points, session.getActiveLevel().getEnergy(), 0.001f);
	}

	@Test
	public void aDarkSunMeetingALightOneOfTheSameElementsExplodesIntoQi() {
		Orb2 light = orb(2, 0, 0);
		// The third argument makes this orb dark.
		Orb2 dark = new Orb2(world, 2, true);
		dark.clearIce();
		world.addCell(dark);
		dark.setPosition(0.1f, 0);
		dark.setVelocity(0, 0);
		float energy = session.getActiveLevel().getEnergy();
		steps(10);
		assertTrue(light.isFading() && dark.isFading());
		assertEquals(1, host.activity.getStatsBoard().getCount("AntiMatterExplosions"));
		// Four times the triangular number of the stages' sum (1 + 1): 12.
		steps(60);
		assertEquals(energy + 12, session.getActiveLevel().getEnergy(), 0.001f);
	}

	@Test
	public void collidingSunsTradeTheirClosingSpeedAlongTheLineBetweenThem() {
		Sun a = new Sun(world), b = new Sun(world);
		a.setScale(0.16f);
		b.setScale(0.16f);
		a.setPosition(0, 0);
		b.setPosition(0.2f, 0);
		a.setVelocity(0.2f, 0.05f);
		b.setVelocity(-0.2f, 0.05f);
		// collide is static and changes both suns' velocities in place.
		Sun.collide(a, b);
		// Closing speed 0.4 with restitution 0.8, plus a 0.1 push apart; the speed across the line
		// is kept.
		assertEquals(-0.22f, a.getVelX(), 1e-5f);
		assertEquals(0.22f, b.getVelX(), 1e-5f);
		// The line between them is the x axis, so the y speeds are untouched.
		assertEquals(0.05f, a.getVelY(), 1e-5f);
		assertEquals(0.05f, b.getVelY(), 1e-5f);

		// Apart, nothing changes.
		b.setPosition(0.4f, 0);
		Sun.collide(a, b);
		assertEquals(-0.22f, a.getVelX(), 1e-5f);
	}

	@Test
	public void aFrozenSunIsNotPushedByACollision() {
		Sun a = new Sun(world), b = new Sun(world);
		a.setScale(0.16f);
		b.setScale(0.16f);
		a.setPosition(0, 0);
		b.setPosition(0.2f, 0);
		a.setVelocity(0.2f, 0);
		// freeze(3) keeps b in place, so only a rebounds.
		b.freeze(3);
		Sun.collide(a, b);
		assertEquals(0, b.getVelX(), 0);
		assertTrue(a.getVelX() < 0);
	}

	@Test
	public void aStrokeInAConstellationsShapeIsRecognisedWhereverAndHoweverLargeItIsDrawn() {
		ConstellationTracker tracker = world.getConstellationTracker();
		// The Tortoise and the Mouse learned in startLevel make two constellations.
		assertEquals(2, tracker.getConstellationCount());
		Tortoise tortoise = null;
		for (Object c : host.activity.getConstellations())
			if (c instanceof Tortoise)
				tortoise = (Tortoise) c;
		Path shape = new Path();
		tortoise.applyStyle(shape);
		float[] p = new float[2];
		for (int i = 0; i <= 20; i++) {
			shape.getPoint(shape.length() * i / 20, p);
			// The shape is scaled by 1.5 and moved to 0.7, -0.2, so it matches away from the
			// origin and at another size.
			tracker.addStrokePoint(0.7f + 1.5f * p[0], -0.2f + 1.5f * p[1]);
		}
		assertTrue(tracker.tryRecognize(world, rc));
		// resolvingCards is private; its last card carries the matched constellation as its
		// target.
		LinkedList<?> cards = (LinkedList<?>) read(tracker, "resolvingCards");
		assertSame(tortoise, ((StrokeTrail) cards.getLast()).getTarget());
		// order stays 0 on a match and is 1 after the unrecognised stroke below.
		assertEquals(0, world.getCounters().order);
	}

	@Test
	public void aStrokeOfNoConstellationIsNotRecognised() {
		ConstellationTracker tracker = world.getConstellationTracker();
		// A zigzag.
		for (int i = 0; i <= 6; i++)
			tracker.addStrokePoint(-0.6f + 0.2f * i, (i % 2) * 0.4f);
		assertFalse(tracker.tryRecognize(world, rc));
		LinkedList<?> cards = (LinkedList<?>) read(tracker, "resolvingCards");
		assertNull(((StrokeTrail) cards.getLast()).getTarget());
		assertEquals(1, world.getCounters().order);
	}
}
