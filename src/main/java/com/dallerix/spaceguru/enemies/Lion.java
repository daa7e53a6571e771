/*
 * Drives a hunter enemy with energy. While not frozen, cooling down or fading, each update picks
 * the live, unfrozen charged Orb2 with the most points and steers toward it. Touching a charged
 * orb while able to eat absorbs it, starts a one-second cooldown, adds its stage to digestCounter
 * and heals stage × 3. update drains digestCounter into pulseTimer, and every 12 units schedules a
 * SpawnEffect on the active level. In boost mode it steers outward along its own position and
 * finishes once out of bounds. Missing energy, as hunger, drives a red pulse in draw.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Star;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;

import java.util.Objects;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Bot that chases the most valuable charged orb and eats charged orbs that it touches.
 */
   public class Lion extends HealthEntity {
      /**
       * Zero means no chase is under way, which triggers the chase-start sound. It is reset when
       * the previous update found no prey.
       */
      private float chaseTime;
      Orb2 prey;
      private BitmapTexture sprite2;
      private float growth;
      private float pulseTimer;
      private float digestCounter; // the value of what this lion has eaten.
      private float speed;
      private float cooldown;
      /**
       * A 0..1 blend that draw moves toward open or closed at 3 per unit of dt, so a full swing
       * takes a third of that unit.
       */
      private float mouthOpen;
      private boolean isBoosting;
      /**
       * Fraction of energy missing: 0 at full, 1 at empty.
       */
      private float hunger;
      private float pulsePhase;

      protected Lion(GameWorld world, float maxEnergy, BitmapTexture sprite2, float growth, float speed) {
         super(world, maxEnergy);
         this.sprite2 = sprite2;
         this.growth = growth;
         this.speed = speed;
      }

      @Override
      public boolean isIdle() {
         return false;
      }

      @Override
      public float[] getTextColor() {
         float[] result = new float[4];
         result[0] = 1;
         result[1] = 1;
         result[2] = 1;
         result[3] = 1;
         return result;
      }

      @Override
      public void draw(RenderContext context, float dt) {
         GL10 gl = context.getGl();
         drawAbsorbedSuns(context, dt);
			// The red channel dips by |sin(pulsePhase·π)| × hunger, so at full energy the tint
			// does not change.
			float red = 1- (float) (Math.abs(Math.sin(pulsePhase * Math.PI)) * hunger);

         gl.glPushMatrix();
         applyTransform( context );

         if( isMouthOpen()) {
            mouthOpen += dt * 3f;
         }
         else {
            mouthOpen -= dt * 3f;
         }
         if( mouthOpen < 0 ) mouthOpen = 0;
         if( mouthOpen > 1 ) mouthOpen = 1;

         float pulseNess = (float)(0.15f * Math.sin( getAge()*Math.PI*2));
         // With the mouth open, x stretches by 1 + 0.15·sin and y squashes by 1 - 0.15·sin, one
         // cycle per unit of age. With the mouth closed both factors are 1.
         context.getGl().glScalef( (1+pulseNess)*mouthOpen+(1-mouthOpen), (1-pulseNess)*mouthOpen+(1-mouthOpen), 1);

         drawTextured( context, sprite2, red, 1, 1, getAlpha() * 1f );
         drawFreeze(context);
         gl.glPopMatrix();
         drawOverlay(context, dt);
      }

      @Override
      public int getTotalPoints() {
         return 0;
      }

      @Override
      public int getStage() {
         return 0;
      }

      private boolean isMouthOpen() {
         return isBoosting || (prey != null && cooldown <= 0);
      }

      @Override
      public void update() {
         super.update();
         if (isFrozen()) return;
         if (digestCounter > 0) {
            // Drains 0.02 per update. The last step is capped at what remains, so pulseTimer gains
            // exactly what was eaten.
            float decrement = 1f * .02f;
            if (digestCounter <= decrement) {
               decrement = digestCounter;
               digestCounter = 0;
            } else {
               digestCounter -= decrement;
            }
            pulseTimer += decrement;
         }
         hunger = getEnergy() / getMaxEnergy();
         hunger = 1 - hunger;

         pulsePhase += hunger * .02f * 3f;

         // Example: eating stage total 12 takes 12 / 0.02 = 600 updates to digest. The SpawnEffect
         // is then scheduled 0.5 ahead, and any surplus over 12 is kept.
         if (pulseTimer >= 12) {
            pulseTimer -= 12;
            Star player = getWorld().getActiveLevel();
            player.addCallbackAt(0.5F, new SpawnEffect(this, Objects.requireNonNull(player)));
         }

         if (isBoosting) {
            setActive(false);
            // boosting out of the gate.
            if( Math.abs( getX() ) > getWorld().getScale()*2) {
               finish();
            }
            else if( Math.abs( getY() ) > 2) {
               finish();
            }
            else {
               // Passing its own position as the direction steers it away from the origin.
               steerToward( getX(), getY());
            }
         } else if (!isFading()) {
            // Cooldown 1 lasts 50 updates, during which it is slowed to 0.4 and spins when hit.
            if (cooldown > 0) {
               cooldown -= .02f;
               setSpeedFactor( 0.4f );
               setSpinOnHit(true);
               return;
            }

            if (!isThawed()) {
               return;
            }
            if (prey == null) {
               chaseTime = 0f;
            }
            // if cooldown is not finished, Lion does not seek prey.
            Vector cells = getWorld().getCells();
            // Prey is re-chosen every update. The strict < keeps the earliest orb on a points tie.
            prey = null;
            for (Object o : cells) {
               if (o instanceof Orb2) {
                  Orb2 orb = (Orb2) o;
                  if (!orb.isFinished() && !orb.isFading() && !orb.isFrozen() && orb.isCharged()) {
                     if (prey == null || (prey.getTotalPoints() < orb.getTotalPoints())) {
                        prey = orb;
                     }
                  }
               }
            }
            if (prey == null) {
               setSpeedFactor( 0.4f );
               setSpinOnHit(true);
               return;
            }
            if (chaseTime == 0f) {
               // we've got a prey!
               getWorld().getSoundManager().onChaseStart( getMaxEnergy() );
            }
            chaseTime += 0.02f;
            steerToward(prey.getX() - getX(), prey.getY() - getY());
         }
      }

      @Override
      public void freeze(float seconds) {
         // Freezes last 15% of the request. Example: 6.5 becomes 0.975.
         super.freeze(seconds*0.15f);
      }
      @Override
      public void onDamage(float damage) {
         // Hits under 2 are silent. Example: damage 10 gives volume 0.002 + 0.04 = 0.042; 25 or
         // more gives 0.102.
         if( damage < 2 ) return;
         // Hits under 2 are silent. Example: damage 10 gives volume 0.002 + 0.04 = 0.042; 25 or
         // more gives 0.102.
         float vol = Math.min(1, damage/25f);
         vol = 0.002f + 0.1f * vol;
         getWorld().getSoundManager().playSound("lionpain1.mp3", vol);
      }
      @Override
      public float getOrbitSpeed() {
         // Eating raises orbit speed through digestCounter, and the bonus falls away as it is
         // digested.
         return (float) (0.16f * growth + Math.sqrt(digestCounter) * 0.025f) * getSizeScale();
      }
      @Override
      public void onDeath() {
         emitDeathBurst(getOrbitSpeed());
         getWorld().getSoundManager().playSound("liondeath.mp3", 0.3f);
      }

      public boolean canEat() {
         return !isBoosting && cooldown <= 0;
      }

      /**
       * Turns the spin toward (dx, dy) and accelerates along it. boost divides by distance, so
       * each call adds 0.034 · baseOrbitSpeed · speed along the unit direction, whatever the
       * distance. Within 0.001 nothing happens.
       */
      public void steerToward(float dx, float dy) {
         setSpinOnHit(false);
         setSpeedFactor(speed);

         float distance = (float) Math.sqrt(dx * dx + dy * dy);
         if (distance > 0.001) {
            // current heading, wrapped to one turn.
				 float ang;
				 ang = (float) (getAngle() / (2 * Math.PI));
				 // Wraps the heading into [0, 2π).
				 ang = (float) ((float) (ang - Math.floor(ang)) * (2 * Math.PI));
            // desired - actual is the net difference.
            float diff = (float) (Math.atan2(dx, -dy) - Math.PI / 2) - ang;

            if( diff > Math.PI ) diff = (float) (diff - 2 * Math.PI);
            if( diff < -Math.PI ) diff = (float) (diff + 2 * Math.PI);

            // The spin speed is damped by 0.9 each call: (diff · 0.4 + current) · 0.9.
            setSpinSpeed( (diff * 0.02f * 20f + getSpinSpeed()) * 0.9f );

            float boost = 0.02f * 1.7f * getBaseOrbitSpeed() * speed / distance;
            velX += dx * boost;
            velY += dy * boost;
         }
      }

      @Override
      public boolean collideWith(Sun sun) {
         if (sun instanceof Orb2) {
            Orb2 orb = (Orb2) sun;
            if (overlaps(this, sun)) {
               if (orb.isCharged() && canEat()) {
                  getWorld().getSoundManager().playSound( "lionswallow.mp3", 0.2f );
                  absorbWith(orb, 0.6f, false, false);
                  cooldown = 1f; // you can't eat again for a while.
                  int stage = sun.getStage();
                  digestCounter += stage;
                  gainEnergy( stage*3 );
               } else {
                  // The third argument shrinks as growth rises, with a floor of 0.1. Example:
                  // growth 1 gives 0.3; growth 1.5 gives 0.1.
                  float gap = (1.3f - growth);
                  resolveCollision(sun, false, gap < 0.1f ? 0.1f : gap, 0.8f);
               }
            }
         } else if (sun instanceof Orb) {
            if (overlaps(this, sun)) {
               resolveCollision(sun, false, 1.3f, 0.1f);
            }
         } else {
            if (overlaps(this, sun)) {
               resolveCollision(sun, false, 0.2f, 0.5f);
            }
         }
         return true;
      }
   }
