/*
 * Handles a passive textured body with a size and a lifetime. The active2 flag makes it dangerous
 * and idle and draws it at full brightness; otherwise it is drawn at 0.6 grey. update counts
 * lifetime down by 0.02 unless it is Float.MAX_VALUE, and starts a fade once it goes below zero.
 * Lions and black holes pass through it. Overlapping Orbs use collideWithSun; any other
 * overlapping sun uses resolveCollision.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;

import javax.microedition.khronos.opengles.GL10;

   public class Orb extends Sun {
      boolean active2;
      private BitmapTexture texture;
      private float size;
      private float lifetime;

      protected Orb(GameWorld world, BitmapTexture texture, float size, float lifetime) {
         super( world );
         this.texture = texture;
         this.size = size;
         this.lifetime = lifetime;
      }

      @Override
      public boolean isDangerous() {
         return active2;
      }

      @Override
      public float getOrbitSpeed() {
         // Example: size 1 gives 0.16 times the size scale.
         return 0.16f * size * getSizeScale();
      }

      @Override
      public boolean isIdle() {
         return active2;
      }

      @Override
      public void draw(RenderContext context, float dt) {
         GL10 gl = context.getGl();
         gl.glPushMatrix();
				applyTransform( context );
            if(active2) {
               drawTextured(context, texture, 1, 1, 1, getAlpha() * 1f);
            }
            else {
               drawTextured(context, texture, 0.6f, 0.6f, 0.6f, getAlpha() * 1f);
            }
            drawFreeze(context);
         gl.glPopMatrix();
         drawAbsorbedSuns(context, dt);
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
      public void update() {
         super.update();
         // Once fading, lifetime stops counting.
         if( isFading() ) return;
         if( lifetime != Float.MAX_VALUE ) {
            lifetime -= 0.02f;
         }

         // Example: lifetime 1 starts its fade after about 50 updates; a start of 0 fades on the
         // first update.
         if( lifetime < 0 ) {
            startFade( 1f );
         }
      }

      @Override
      public boolean collideWith(Sun sun) {
         if (sun instanceof Lion) {
            return false;
         }
         if (sun instanceof BlackHole) {
            return false;
         }
         if (overlaps(this, sun)) {
            if (sun instanceof Orb) {
               collideWithSun(sun, false);
               return true;
            } else {
               resolveCollision(sun, false, 0.5f, 1.7f);

            }
         }
         return true;
      }

   }
