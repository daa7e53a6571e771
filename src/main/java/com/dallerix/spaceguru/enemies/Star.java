/*
 * Handles a short-lived wandering attractor. Each update fades it once age reaches growTime, sets
 * spin from mass, and adds to its own velocity toward each nearby sun. So it drifts toward others
 * rather than pulling them. It ignores all collisions. updatePhysics only nudges it back inside
 * the vertical [-1, 1] and horizontal ±world-scale bounds. draw layers three half-transparent
 * copies of the texture at four times size.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

   public class Star extends Sun {
      private BitmapTexture texture;
      /**
       * Velocity gain per update toward a nearby sun, before scaling by base orbit speed.
       */
      private float pull = 0.065F;
      int growTime;

      public Star(GameWorld world) {
         super(world);
         texture = new BitmapTexture("img/star.png");
         // Only sets the spin: 0.2 · 10 = 2. getMass returns 0.25 regardless.
         mass = 10;
         growTime = 25;
         setMinimumSpeedMode(true);
         setSpeedFactor( 1.2f );
         clearIce();
      }

      @Override
      public void update() {
         super.update();
         if (growTime <= getAge()) {
            startFade(1);
         }
         setSpinSpeed(0.2F * mass);
         Vector<Sun> others = getWorld().getCells();
         for (Sun other : others) {
            attract(other);
         }
      }

      @Override
      public float getOrbitSpeed() {
         return 0.0320F * getSizeScale();
      }

      @Override
      public float getMass() {
         return 0.25f;
      }

      @Override
      public boolean collideWith(Sun obj) {
         return false;
      }

      @Override
      public void draw(RenderContext context, float dt) {
         GL10 gl = context.getGl();
         gl.glPushMatrix();
				applyTransform( context );
            // The three copies rotate cumulatively: the second by half the angle, the third by a
            // further quarter, so 0.75 in total.
            gl.glScalef(4, 4, 1);
            drawTextured(context, texture, 1, 1, 1, getAlpha() * 0.5f);
            gl.glRotatef( getAngle() * 57.29578f * 0.5f,0,0,1);
            drawTextured(context, texture, 1, 1, 1, getAlpha() * 0.5f);
            gl.glRotatef( getAngle() * 57.29578f * 0.25f,0,0,1);
            drawTextured(context, texture, 1, 1, 1, getAlpha() * 0.5f);
         gl.glPopMatrix();
      }

      @Override
      public boolean isIdle() {
         return false;
      }

      private void attract(Sun other) {
         // only attract if it is near.
         if (other == this) return;
         // Suns on an active path of two or more stars are skipped.
         if (other.getPath() != null && other.getPath().isActive()) {
            // leave groups of two or more alone.
            if (other.getPath().stars.size() >= 2) {
               return;
            }
         }
         // how far away is the object?
         float objX = other.getX() - getX();
         float objY = other.getY() - getY();

         float distance = (float)Math.sqrt(objX * objX + objY * objY);

         // Edge-to-edge gap; only gaps strictly between 0.05 and 0.33 attract.
         float gap = distance - other.getScale() - getScale();
         if (gap > 0.05f && gap < 0.33f) {
            // Dividing by distance turns objX, objY into a unit direction. Example: if the base
            // orbit speed is 0.64, each update adds 0.065 toward the other sun.
            float strength = pull * (getBaseOrbitSpeed() / 0.64f) / distance;
            velX += objX * strength;
            velY += objY * strength;
         }
      }

      @Override
      public void updatePhysics(float seconds) {
         if (!isFrozen()) {
            float edge = getWorld().getScale();
            float variance = (float) (-1.0f + 2.0f * Math.random()) * 0.8f;
            // Each wall nudge is 0.04 per call, applied while the body is within its own scale of
            // that edge.
            if (y < -1 + getScale()) {
               velY += 0.04f;
            }
            if (y > 1 - getScale()) {
               velY -= 0.04f;
            }
            if (x < -edge + getScale()) {
               velX += 0.04f;
            }
            if (x > edge - getScale()) {
               velX -= 0.04f;
            }
         }
      }
   }
