/*
 * Runs a countdown enemy that ends in a board-wide reshuffle. Each update lowers life, and that
 * speeds both its spin and the colour cycle that draw reads from phase. When life reaches zero, or
 * when anything overlaps it, respawnOrbs finishes the ring and plays an explosion with a white
 * fade shape. It then gives each live, thawed Orb2 a new random colour mask and frees it from its
 * host. Finally it zeroes every cell's velocity and moves each thawed cell to a random spot clear
 * of the cells already handled.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.math.WeightedPicker;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

   public class ColorCycleRing extends Sun {
      /**
       * Only the fractional part matters: draw maps it onto three colour segments, and update
       * advances it by scale * 0.02.
       */
      private float phase;
      private BitmapTexture texture;
      /**
       * Weights for the number of colours each orb gets: 1 is four times rarer than 2 or 3.
       */
      WeightedPicker spawnTable = new WeightedPicker();
      /**
       * Drops by 0.02 per update, so from 40 it reaches zero after about 2000 updates.
       */
      private float life = 40f;

      public ColorCycleRing(GameWorld world) {
         super(world);
         texture = new BitmapTexture("img/multicolor.png");
         setSpinOnHit(false);
         setMinimumSpeedMode(true);
         setSpeedFactor(1f);
         spawnTable.put(Integer.valueOf(1), 0.1f);
         spawnTable.put(Integer.valueOf(2), 0.4f);
         spawnTable.put(Integer.valueOf(3), 0.4f);
         setThawTimeScale(0.7f);
      }

      @Override
      public boolean isDangerous() {
         return true;
      }

      @Override
      public void update() {
         super.update();
         life -= 0.02f;
         if (life <= 0) {
            life = 0;
            // explode the planet
            respawnOrbs();
         }
         // Example: at life 40, scale is 5 / 41 ≈ 0.12, so spin speed is about 2.4. At life 4 or
         // less, the clamp holds scale at 1, giving spin 20 and a phase step of 0.02.
         float scale = 5f / (1 + life);
         if (scale > 1) scale = 1;
         if (scale < 0.1) scale = 0.1f;
         setSpinSpeed(20f * scale);
         phase += scale * .02f;
      }

      /**
       * The range is open at min and closed at max, so a value exactly equal to min fails and
       * drops to the caller's next case.
       */
      static boolean isBetween(float num, float min, float max) {
         if (num <= min) {
            return false;
         }
         if (num > max) {
            return false;
         }
         return true;
      }

      @Override
      public boolean isIdle() {
         return false;
      }

      @Override
      public void draw(RenderContext context, float t) {
         float b = 1, g = 1, r = 1;
         drawAbsorbedSuns(context, t);
         GL10 gl = context.getGl();
         // Fractional phase times 3, in [0, 3). Example: phase 2.5 gives 0.5 * 3 = 1.5, which
         // picks the second segment.
         float segment = (float) (phase - Math.floor(phase)) * 3;
         if (isBetween(segment, 0, 1)) {
            // fade is 1 - |cos| and goes 0 → 1 → 0 across a segment. At segment 0.5 it is 1, so g
            // = b = 0 and the tint is pure red; at the segment ends it is white.
            float fade = (float) (1 - Math.abs(Math.cos(segment * Math.PI)));
            r = 1;
            g = 1 - fade;
            b = 1 - fade;
         } else if (isBetween(segment, 1, 2)) {
            float fade = (float) (1 - Math.abs(Math.cos((segment - 1) * Math.PI)));
            r = 1 - fade;
            g = 1;
            b = 1 - fade;
         } else {
            float fade = (float) (1 - Math.abs(Math.cos((segment - 2) * Math.PI)));
            r = 1 - fade;
            g = 1 - fade;
         }
         gl.glPushMatrix();
				applyTransform( context );
            drawTextured(context, texture, r, g, b, getAlpha());
            drawFreeze(context);
         gl.glPopMatrix();
      }

      /**
       * Called from update when life runs out and from collideWith on overlap. finish() runs
       * first, then the visual and sound effects, then recolouring, then scattering.
       */
      public void respawnOrbs() {
         finish(); // die, this world is over!

         getWorld().getSoundManager().playExplosion();
         float[] v = new float[4];
         v[0] = 1;
         v[1] = 1;
         v[2] = 1;
         v[3] = 0.25f;
         getWorld().getLeftPanel().addFadeShape(getX(), getY(), 0, v, 2f, 1.6f, 0);

         Vector<Sun> cells = getWorld().getCells();
         getWorld().clearPaths();
         for (Object o : cells) {
            if (o instanceof Orb2) {
               Orb2 s = (Orb2) o;
               // Only live, unlocked, stable orbs are recoloured. Charged ones get randomMask(4)
               // instead of a count from the table.
               if (!s.isFading() && !s.isFinished() && !s.isFrozen() && s.isThawed()) {
                  // A count is drawn from the 1/2/3 weights for each eligible orb, but charged
                  // orbs ignore it.
                  int colorCount = spawnTable.pick();
                  if (s.isCharged()) {
                     s.setElement(Orb2.randomMask(4));
                  } else {
                     s.setElement(Orb2.randomMask(colorCount));
                  }
                  s.detach();
                  s.setHost(null);
               }
            }
         }

         // re-scatter the beads.
         float worldExtent = getWorld().getScale();
         // Every cell's velocity is zeroed, but only thawed cells are moved; the rest stay where
         // they are.
         for (int i = 0; i < cells.size(); i++) {
            Sun s = cells.get(i);
            s.setVelocity(0, 0);
            if (s.isThawed()) {
               // need to pick a loc that does not overlap any other.
               for (int tries = 0; tries < 200; tries++) {
                  float x, y;
                  // x is spread over [-worldExtent, worldExtent) and y over [-1, 1).
                  x = (float) (-worldExtent + Math.random() * 2.0f * worldExtent);
                  y = (float) (-1.0f + Math.random() * 2.0f);

                  boolean overlaps = false;
                  // Tests cells 0..i: those already placed in this pass, plus the cell itself at
                  // its current position. Later cells are not tested.
                  for (int k = 0; k <= i; k++) {
                     Sun t = cells.get(k);
                     float dx = t.getX() - x;
                     float dy = t.getY() - y;
                     // Required centre distance is the two scales plus a fixed 0.272; the
                     // comparison uses squares to avoid a square root.
                     float minDistance = t.getScale() + s.getScale() + 0.272f;

                     if (dx * dx + dy * dy < minDistance * minDistance) {
                        overlaps = true;
                        break;
                     }
                  }
                  if (!overlaps) {
                     s.setPosition(x, y);
                     break;
                  }
               }
            }
         }
      }

      @Override
      public boolean collideWith(Sun other) {
         // Any overlap detonates the ring. The return value is true whether or not it overlaps.
         if (overlaps(this, other)) {
            respawnOrbs();
         }

         return true;
      }

   }
