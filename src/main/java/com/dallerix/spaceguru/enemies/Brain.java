/*
 * A health-bearing enemy cycles through three phases driven by update(): idle (0), where it drifts
 * slowly until a damage-set timer expires; pulse (1), where its speed follows a sine pulse; and
 * spawn (2), where it stops and sends uncharged Orb2 cells orbiting. drainEnergy resets or extends
 * the idle timer, so hits push the brain back into idle. collideWith picks a collision response by
 * phase, and draw scales the sprite by the same pulse value. When enraged, it tints red, orbits
 * faster and caps idle time lower.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.math.Point4;

import javax.microedition.khronos.opengles.GL10;

public class Brain extends HealthEntity {
	static Point4 tint = new Point4();
	private BitmapTexture texture;
	
	private float phaseLength, phaseTime, pulseAmount, intensity;
	private int pulseCount, phase;
	private boolean enraged;

	protected Brain(GameWorld world, float maxEnergy, BitmapTexture texture, float intensity) {
		super(world, maxEnergy);
		this.texture = texture;
		this.intensity = intensity;
	}

	@Override
	public float getOrbitSpeed() {
		return super.getOrbitSpeed() * (enraged ? 1.1f : 1.0f);
	}

	@Override
	public boolean isIdle() {
		return false;
	}

	@Override
	public void onDamage(float damage) {
		if (damage < 2f) return;
		// Volume grows linearly up to damage 25; for example, 12.5 gives 0.1*0.5+0.002 = 0.052.
		float vol = (damage / 25f > 1) ? 1f : (damage /25f);
		getWorld().getSoundManager().playSound("brainpain.mp3", 0.1f * vol + 0.002f);
	}

	@Override
	public void onDeath() { 
		if (enraged) {
			getWorld().getSoundManager().playSound("braindeath.mp3", 0.6f);
		} else {
			getWorld().getSoundManager().playSound("braindeath.mp3", 0.2f);
		}
		// The burst scales with max energy, so a brain with 80 max energy emits a burst of 0.16.
		emitDeathBurst(0.16f * getMaxEnergy() / 80f); }
	
	@Override
	public void freeze(float intensity) {
		// The brain takes only 15% of the incoming freeze intensity.
		super.freeze(0.15f * intensity);
	}

	@Override
	public void draw(RenderContext renderContext, float interpolation) {
		GL10 gl = renderContext.getGl();
		gl.glPushMatrix();
		applyTransform(renderContext);
		// The sprite scale runs from 0.86 at pulseAmount 0 to 1.14 at pulseAmount 1.
		float s = 0.86f + 0.28f * pulseAmount;
		gl.glScalef(s, s, 1.0f);
		if (enraged) {
			drawTextured(renderContext, texture, 1.0f, 0.4f, 0.4f, 1.0f);
		} else {
			drawTextured(renderContext, texture, 1.0f, 1.0f, 1.0f, getAlpha());
		}
		drawFreeze(renderContext);
		gl.glPopMatrix();
		drawOverlay(renderContext, interpolation);
	}

	@Override
	public float[] getTextColor() {
		return new float[] {1f, 1f, 1f, 1f};
	}

	@Override
	protected float drainEnergy(float x, float y, float points) {
		float drained = super.drainEnergy(x, y, points);
		float amount = drained;
		if (enraged) { amount *= 0.3f; }
		// A hit during pulse or spawn restarts idle with a timer equal to the (possibly reduced)
		// drained amount. A hit during idle adds the remaining time instead: with length 10, time
		// 4 and 8 drained, the new length is 14.
		if (phase != 0) {
			phase = 0;
			phaseTime = 0 ;
			phaseLength = amount;
		} else {
			float curr = phaseLength - phaseTime;
			phaseTime = 0;
			phaseLength = amount + curr;
		}
		// The idle timer is capped at 25, or at 12 when enraged.
		if (phaseLength > 25) { phaseLength = 25; } 
		if (enraged && phaseLength > 12) { phaseLength = 12; }
		
		return drained;
	}
	
	// brain state phase control
	private void updateIdle() {
		// A phaseTime of 0 marks the first update of a phase and serves as its entry step.
		if (phaseTime == 0) setSpeedFactor(0.30f);
		// Each update adds 0.02, so a 25-unit idle lasts 1250 updates.
		phaseTime += 0.02f;
		if (phaseTime > phaseLength) {
			phaseTime = 0;
			phase = ((Math.random() > 0.5)) ? 1 : 2 ;
		}
	}
	
	private void updateSpawn() {
		if (phaseTime == 0) {
			// The spawn length is random in the range 6 to 18.
			phaseLength = (float) (6f + 12f * Math.random());
			pulseCount = 0;
			setSpeedFactor(0);
		}
		phaseTime += 0.02f;
		pulseAmount = (float) Math.abs(Math.sin(phaseTime * Math.PI));
		// pulseCount trails floor(phaseTime), so one pulse fires each time phaseTime crosses a
		// whole number. The sound plays only on even pulses.
		if (pulseCount < (float) Math.floor(phaseTime)) {
			if (pulseCount % 2 == 0) {
				getWorld().getSoundManager().pulse(enraged);
			}
			emitParticles();
			boolean charge = false;
			for (Sun s : getWorld().getCells()) {
				if (s instanceof Orb2) {
					Orb2 orb = (Orb2) s;
					if (!orb.isFinished() && orb.getPath() == null && orb.isThawed()) {						
						if (!orb.isCharged()) {
							orb.orbit(intensity * 13f * getWorld().getTimeControl().getDelta());
							charge = true;
						}
					}
				}
			}				
			// If no orb was eligible, spawn ends early and the brain switches to pulse.
			if (!charge) {
				phaseTime = 0;
				phase = 1;
				return;
			}
			pulseCount++;
		}
		if (phaseTime > phaseLength) {
			phaseTime = 0;
			phase = 1;
		}
	}
	
	private void updatePulse() {
		if (phaseTime == 0) {
			// The pulse length is random in the range 5 to 17.
			phaseLength = 5 + (float) (12 * Math.random());
		}
		phaseTime += 0.02f;
		pulseAmount = (float) Math.abs(Math.sin(phaseTime * Math.PI));
		if (enraged) {
			setSpeedFactor(1.2f * pulseAmount + 0.5f);
		} else {
			setSpeedFactor(1f * pulseAmount + 0.5f);
		}
		
		if (phaseTime > phaseLength) { 
			phaseTime = 0; 
			phase = 2; 
		}		
	}

	@Override
	public void update() {
		super.update();
		// A fading, frozen or unthawed brain still runs the base update, but its phase timers
		// pause.
		if (isFading() || isFrozen() || !isThawed())
			return;
		switch (phase) {
			case 0 : updateIdle(); break;
			case 1 : updatePulse(); break;
			case 2 : updateSpawn(); break;
		}
	}

	@Override
	public boolean collideWith(Sun other) {
		// Only Orb2 is handled. True is returned for any Orb2, whether or not it overlaps.
		if (!(other instanceof Orb2)) return false;
		if (overlaps(this, other)) {
			switch (phase) {
				case 0: {
					resolveCollision(other, false, 1.2f, 0.2f);
					break;
				}
				case 1: {
					if (enraged) {
						resolveCollision(other, false, 0.2f, 1.7f);
					} else {
						resolveCollision(other, false, 0.5f, 1f);
					}
					break;
				}
				case 2: {
					collideWithSun(other, false);
					break;
				}
			}
		}
		return true;
	}

	// particle effects
	private void emitParticles() {
		float[] temp = Brain.tint.getValues();
		Brain.tint.set(0.2f, 0.1f, 0.1f, 1);
		getWorld().getLeftPanel().addFadeShape(getX(), getY(), 0, temp, 1.7f, 0.60f, 0f);
	}

	// abnormal physics
	@Override
	public void updatePhysics(float delta) {
		if (isFrozen())
			return;
		// The horizontal limit comes from the world scale, while the vertical limit is a fixed ±1.
		// Both are inset by the brain's own scale.
		float boundary = getWorld().getScale();
		float p_nudge = (float) (-1.0f + 2.0f * Math.random()) * 0.8f;
		// Physics Boundaries: off screen, float back.
		// helps keep them visible and engaged
		if (y < -1.0f + getScale()) { velY += 0.07f; }
		if (y > 1.0f - getScale()) { velY -= 0.07f; }
		if (x < -boundary + getScale()) { velX += 0.07f; }
		if (x > boundary - getScale()) { velX -= 0.07f; }
	}

}
