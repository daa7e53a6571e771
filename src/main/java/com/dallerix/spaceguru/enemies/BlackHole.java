/*
 * A sun-type enemy whose mass drains each update toward a floor and, at that floor, whose radius
 * shrinks until it finishes with a red flash. Absorbing ordinary bodies adds mass, up to 5. Mass
 * sets the speed factor, recomputed each update by computeSpeedFactor, and the orbit speed. draw
 * stacks sprite layers, an optional outer glow and a pulsing warning at the floor, while
 * updatePhysics keeps the hole inside the world bounds.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.SpaceGuruActivity;
import com.dallerix.spaceguru.SavedPosition;
import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.SunRenderData;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;

import javax.microedition.khronos.opengles.GL10;

public class BlackHole extends Sun {
  float[] buffer = new float[2];
  private float baseSpeed;
  private float speedGain;
  private float mass;
  private float growRate;
  private float minMass;
  private float massThreshold;
  private int absorbUnits;
  private float absorbRate = 0.35f;
  private float radius2;
  private BitmapTexture sprite = new BitmapTexture("img/blackhole.png");

  /**
   * radius2 starts as the world's base size times radiusScale. The speed factor is set here so it
   * is valid before the first update.
   */
  public BlackHole(GameWorld world, float mass, float growRate, float minMass, float radiusScale, float baseSpeed, float speedGain, float massThreshold, int absorbUnits, float absorbRate) {
    super(world);

    this.mass = mass;
    this.growRate = growRate;
    this.minMass = minMass;
    this.baseSpeed = baseSpeed;
    this.speedGain = speedGain;
    this.massThreshold = massThreshold;
    this.absorbUnits = absorbUnits;
    this.radius2 = world.getDifficultyInfo().getBaseSize();
    this.radius2 *= radiusScale;
    this.absorbRate = absorbRate;
    setMinimumSpeedMode(true);
    setSpeedFactor(computeSpeedFactor());
  }

  // blends between the base speed and the full-mass speed by current mass
  private float computeSpeedFactor() {
    // A zero or negative span between minMass and massThreshold would divide badly, so baseSpeed
    // is used as is.
    if (this.massThreshold <= this.minMass) {
      return this.baseSpeed;
    }
    // Example: minMass 1, threshold 2, mass 1.1 gives t 0.1 and 0.9 × baseSpeed + 0.1 × speedGain.
    // At t 1 the result is speedGain alone.
    float t = (this.mass - this.minMass) / (this.massThreshold - this.minMass);
    if (t > 1.0f) {
      t = 1.0f;
    }
    if (t < 0.0f) {
      t = 0.0f;
    }
    return (1.0f - t) * this.baseSpeed + this.speedGain * t;
  }

  @Override
  public float getOrbitSpeed() {
    // Orbit speed grows with mass: mass 2 gives 0.32 times the size scale.
    return 0.16f * this.mass * getSizeScale();
  }

  @Override
  public boolean isIdle() {
    return false;
  }

  @Override
  public void draw(RenderContext rc, float delta) {
    // Absorbed suns are drawn first, outside this hole's transform, so the hole covers them.
    drawAbsorbedSuns(rc, delta);

    GL10 gl = rc.getGl();

    // A radius2 of 10 or more gives full strength. Smaller holes fade the fallback sprite and the
    // warning pulse in proportion.
    float scale = radius2 * 0.1f;
    if (scale > 1.0f) {
      scale = 1.0f;
    }

    gl.glPushMatrix();
    applyTransform(rc);

    // Three copies at 0.8, 0.6 and 0.4 size spin at 0.4, 1 and 2 times the angle, converted from
    // radians to degrees. Inner layers turn faster and are more opaque.
    if (SpaceGuruActivity.isGlowLayered()) {
      gl.glPushMatrix();
      gl.glScalef(0.8f, 0.8f, 1.0f);
      gl.glRotatef(getAngle() * 57.29578f * 0.4f, 0.0f, 0.0f, 1.0f);
      drawTextured(rc, this.sprite, 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
      gl.glPopMatrix();
      gl.glPushMatrix();
      gl.glScalef(0.6f, 0.6f, 1.0f);
      gl.glRotatef(getAngle() * 57.29578f * 1.0f, 0.0f, 0.0f, 1.0f);
      drawTextured(rc, this.sprite, 1.0f, 1.0f, 1.0f, getAlpha() * 0.7f);
      gl.glPopMatrix();
      gl.glPushMatrix();
      gl.glScalef(0.4f, 0.4f, 1.0f);
      gl.glRotatef(getAngle() * 57.29578f * 2.0f, 0.0f, 0.0f, 1.0f);
      drawTextured(rc, this.sprite, 1.0f, 1.0f, 1.0f, getAlpha() * 0.8f);
      gl.glPopMatrix();
    } else {
      float glow = SpaceGuruActivity.isGlowLayered() ? scale * 0.8f : scale;
      drawTextured(rc, this.sprite, 1.0f, 1.0f, 1.0f, getAlpha() * glow);
    }
    // Texturing is switched off so the outer glow strip takes its colour from the per-vertex
    // colour array.
    if (SpaceGuruActivity.isCpuNotSlow()) {
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glDisable(GL10.GL_TEXTURE_2D);
      gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
      gl.glColorPointer(4, GL10.GL_FLOAT, 0, SunRenderData.glowColors[1].buffer);
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, SunRenderData.outerGlow.buffer);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, SunRenderData.outerGlow.count);
    }
    drawFreeze(rc);

    // pulsing warning once the hole has shrunk to its minimum mass
    if ((!isFrozen()) && (this.mass == this.minMass)) {
      drawPlain(rc, 0.5f, 0.0f, 0.0f, (float) (1.0 - Math.abs(Math.sin(getAge() * 7.0f))) * 0.4f * scale);
      // This scale stays inside the pushed matrix, so the pop below undoes it. The second pulse is
      // half size and slower.
      gl.glScalef(0.5f, 0.5f, 0.5f);
      drawPlain(rc, 0.5f, 0.0f, 0.0f, (float) (1.0 - Math.abs(Math.sin(getAge() * 5.0f))) * 0.4f * scale);
    }
    gl.glPopMatrix();
  }

  @Override
  public int getTotalPoints() {
    return 0;
  }

  @Override
  public int getStage() {
    return 0;
  }

  @Override
  protected void updateLinkPositions(SavedPosition savedPos) {
    // progress runs from 0, at the start offset, to 1, at the hole's centre.
    float progress = savedPos.progress;
    float inverse = 1.0f - savedPos.progress;

    // spiral inwards: the angle winds up while the distance shrinks
    double angle = Math.atan2(savedPos.startY, savedPos.startX);
    // Example: progress 0.5 adds 5 radians and halves the distance.
    angle += progress * progress * 20.0f;

    double length = Math.sqrt((savedPos.startX * savedPos.startX) + (savedPos.startY * savedPos.startY));
    length *= inverse;
    float x = (float) (getX() + Math.cos(angle) * length);

    // Because 1 - inverse equals progress, the last argument grows as progress² × 10 over savedY.
    savedPos.applyState(x, (float) (Math.sin(angle) * length + getY()), savedPos.savedX * inverse, (1.0f - inverse) * (1.0f - inverse) * 10.0f + savedPos.savedY);
  }

  @Override
  public void update() {
    super.update();
    // Once fading, mass and radius stop changing.
    if (isFading()) {
      return;
    }
    setSpeedFactor(computeSpeedFactor());

    // MiniBlackHole loses 0.0025 mass per update, so it drops from 1.1 to its 1.0 floor in 40
    // updates. Absorbing mass lifts it off the floor, which halts shrinking but does not restore
    // radius2.
    this.mass -= 0.02f * this.growRate;
    if (mass < minMass) {
      this.mass = minMass;
      this.radius2 -= 0.02f;
      if (radius2 <= 0) {
        finish();
        emitFlash();
      }
    }
  }

  public void emitFlash() {
    // A red colour at quarter alpha, placed at the hole's position.
    float[] color = {1.0f, 0.0f, 0.0f, 0.25f};
    getWorld().getLeftPanel().addFadeShape(getX(), getY(), 0.0f, color, 1.25f, 1.2f, 0.0f);
  }

  @Override
  public boolean collideWith(Sun other) {
    // Brain, Lion and other black holes get an ordinary collision when they overlap. The listed
    // types are ignored, except idle Orbs, which fall through to absorption.
    if (other instanceof Brain) {
      if (overlaps(this, other)) {
        collideWithSun(other, false);
      }
    } else if (other instanceof Lion) {
      if (overlaps(this, other)) {
        collideWithSun(other, false);
      }
    } else if (other instanceof BlackHole) {
      if (overlaps(this, other)) {
        collideWithSun(other, false);
      }
    }
    else if (((other instanceof Orb) && (!other.isIdle())) || (other instanceof FreezeZone) || (other instanceof Brain) || (other instanceof ColorCycleRing) || (other instanceof Star) || (other instanceof OrbitalCluster)) {
      return false;
    } else if (overlaps(this, other)) {

      // Absorbing spawns ceil(absorbUnits × cost factor) particles, passed negated, then links the
      // body in with 1.2.
      mass += absorbRate;
      if (mass > 5.0f) {
        mass = 5.0f;
      }
      // Example: 6 units at cost factor 1.1 gives ceil(6.6) = 7.
      int numParticles = (int) Math.ceil(absorbUnits * getWorld().getDifficultyInfo().getCostFactor());

      getWorld().addParticleAt(getX(), getY(), -numParticles);
      getWorld().getSoundManager().playSound("blackholeabsorb.mp3", 0.2f);

      absorbWith(other, 1.2f, false, false);
    }
    // true is returned for every body that is not ignored, even when it does not overlap.
    return true;
  }

  @Override
  public void updatePhysics(float delta) {
    // A frozen hole keeps its velocity unchanged.
    if (isFrozen()) {
      return;
    }
    // The horizontal bound is the world scale, and the vertical bound is ±1.
    float edge = getWorld().getScale();
    // jitter is uniform in [-0.8, 0.8).
    float jitter = (float) (-1.0 + 2.0 * Math.random());
    jitter *= 0.8f;

    // large holes are only nudged back; small ones bounce off the edges
    if (getScale() > 1.0f) {
      // Large holes get only a steady 0.02 push back toward the inside each update while past an
      // edge.
      if (y < -1.0F + getScale()) {
        velY += 0.02f;
      }
      if (y > 1.0F - getScale()) {
        velY -= 0.02f;
      }
      if (x < -edge + getScale()) {
        velX += 0.02f;
      }
      if (x > edge - getScale()) {
        velX -= 0.02f;
      }
    } else {
      // Outward motion is reflected, and jitter times the speed is added sideways before the
      // inward push. Example: velY -0.1 becomes 0.1, velX shifts by jitter × 0.1, and velY ends at
      // 0.12.
      if (y < -1.0f + getScale()) {
        if (velY < 0) {
          velY *= -1;
          velX += jitter * Math.abs(velY);
        }
        velY += 0.02f;
      }

      if (y > 1.0f - getScale()) {
        if (velY > 0.0f) {
          velY *= -1;
          velX += jitter * Math.abs(velY);
        }
        velY -= 0.02f;
      }

      if (x < -edge + getScale()) {
        if (velX < 0.0f) {
          velX *= -1;
          velY += jitter * Math.abs(velX);
        }
        velX += 0.02f;
      }

      if (x > edge - getScale()) {
        if (velX > 0.0f) {
          velX *= -1;
          velY += jitter * Math.abs(velX);
        }
        velX -= 0.02f;
      }
    }
  }
}
