/*
 * Handles a health-bearing zone that freezes what it touches. collideWith sorts the other sun.
 * Other zones are pushed apart on overlap, Lion and Brain pass through, and any other overlapping
 * sun with freeze time above 0.75 is frozen by freezeStrength, or a fifth of it for a charged
 * Orb2. Uncharged victims also spawn a negative particle whose value comes from maxFreezes and the
 * difficulty cost factor. The constructor sets freezesLeft and freezeUntil to their types'
 * maximums. That turns off the count decrement and makes the age test in update false.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;

import javax.microedition.khronos.opengles.GL10;

   // freezes entities that touch it.
   public class FreezeZone extends HealthEntity {
      /**
       * Freeze amount passed to sun.freeze; charged orbs get 6.5 * 0.2 = 1.3.
       */
      private float freezeStrength = 6.5f;
      /**
       * Equals 10. It is the base of the particle value: with cost factor 1.5, ceil(10 * 1.5) =
       * 15, shown as -15.
       */
      private int maxFreezes = 100 / 10;
      private BitmapTexture texture;
      private boolean activated=false;
      /**
       * Integer.MAX_VALUE means uncounted: the decrement is skipped. A counted value that reaches
       * zero finishes the zone.
       */
      private int freezesLeft;
      private float freezeUntil;

      public FreezeZone(GameWorld world, float maxEnergy, float speedFactor) {
         super(world, maxEnergy);
         baseScale = 0.25f;
         // About 0.141. Used with baseScale 0.25 by HealthEntity.getOrbitSpeed.
         heatFactor = (float)Math.sqrt(0.02f);
         texture = new BitmapTexture("img/freeze.png");
         freezesLeft = Integer.MAX_VALUE;
         freezeUntil = Float.MAX_VALUE;
         setMinimumSpeedMode(true);
         setSquashOnHit(false);
         setSpeedFactor( speedFactor );
      }

      @Override
      public boolean isIdle() {
         return false;
      }

      @Override
      public boolean isSolid() {
         return false;
      }

      @Override
      public void draw( RenderContext c, float dt ) {
         GL10 gl = c.getGl();
         gl.glPushMatrix();
			applyTransform( c );
         drawTextured(c,texture, 1,1,1,getAlpha());
         gl.glPopMatrix();
			// Called after the pop because drawOverlay applies its own transform for the energy
			// number.
			drawOverlay( c, dt );
      }

      @Override
      public float[] getTextColor() {
         float[] r = new float[4];
         r[0] = 0;
         r[1] = 0;
         r[2] = 0;
         r[3] = 1;
         return r;
      }

      @Override
      public void onDeath() {
         // nada
      }

      @Override
      public void update() {
         super.update();
         if (!isFading() && !isFrozen()) {
            // Strictly greater, so with freezeUntil at Float.MAX_VALUE the test is false.
            if (getAge() > freezeUntil) {
               startFade(1);
            }
         }
      }
      @Override
      public boolean collideWith(Sun sun) {
         if ( sun instanceof FreezeZone ) {
            if( overlaps( this, sun )) {
               collideWithSun(sun, false);
            }
            return true;
         }
         else if( sun instanceof Lion ) {
            return false; // lion must pass through me.
         }
         else if( sun instanceof Brain ) {
            return false;
         }
         if( overlaps( this, sun )) {
            // Suns at or below 0.75 freeze time are not frozen; they are still pushed apart below.
            if( sun.getFreezeTime() > 0.750f ) {
               boolean charged = sun instanceof Orb2 && ((Orb2)sun).isCharged();
               int cost = (int)Math.ceil( maxFreezes * getWorld().getDifficultyInfo().getCostFactor() );
               float freezeBy = freezeStrength;
               if( !charged ) {
                  getWorld().addParticleAt( getX(), getY(), -cost );
                  sun.freeze(freezeBy);
               }
               else {
                  sun.freeze(freezeBy*0.2f);
               }
               if( freezesLeft != Integer.MAX_VALUE ) {
                  freezesLeft--;
               }
               // Finishing returns at once, so this last contact skips collideWithSun.
               if( freezesLeft <= 0 ) {
                  finish();
                  return true;
               }
            }
            collideWithSun(sun, false);
         }
         return true;
      }
   }
