/*
 * Runs a dangerous body that counts as idle unless frozen. On collision it merges an overlapping
 * YinYang into itself with absorb. It also absorbs an overlapping Star, after logging the stats
 * event for caught stars.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;

import javax.microedition.khronos.opengles.GL10;

   public class YinYang extends Sun {
      BitmapTexture texture;

      public YinYang(GameWorld world) {
         super(world);
         texture = new BitmapTexture("img/yinyang.png");
      }

      @Override
      public boolean isDangerous() {
         return true;
      }

      @Override
      public boolean isIdle() {
         return !isFrozen();
      }

      @Override
      public void draw(RenderContext context, float dt) {
         drawAbsorbedSuns(context, dt);
         GL10 gl = context.getGl();
         gl.glPushMatrix();
				applyTransform( context );
            drawTextured(context, texture, 1, 1, 1, getAlpha());
            drawFreeze(context);
         gl.glPopMatrix();
      }

      @Override
      public boolean collideWith(Sun other) {
         if (other instanceof YinYang) {
            if (Sun.overlaps(this, other)) {
               absorb(other);
            }
            return true;
         } else if (other instanceof Star && Sun.overlaps(this, other)) {
            getWorld().getStatsBoard().logEvent(getWorld(), "QiStarsCaught");
            super.absorb(other);
            return true;
         }
         // Returns false for any other sun, and for a Star that does not overlap. Another YinYang
         // returns true even without overlap.
         return false;
      }
   }
