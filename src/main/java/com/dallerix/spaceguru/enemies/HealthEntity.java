/*
 * Gives enemies an energy pool. The constructor scales maxEnergy by the difficulty health factor
 * and starts full. onImpact and onHit both go through drainEnergy, which weakens the hit by
 * squared distance, lowers energy, calls onDeath or onDamage and shows a floating number.
 * gainEnergy heals up to the maximum. Both record the age of the change in lastHealth, and
 * drawOverlay shows the energy value for 1.5 s after it. update starts a fade once energy is zero
 * and the entity is not fading or frozen. Orbit speed grows with the square root of energy.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.SpaceGuruActivity;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.LocalizedText;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.math.Point4;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;

import javax.microedition.khronos.opengles.GL10;

public abstract class HealthEntity extends Sun {
   /**
    * Evaluates to about 0.052. Subclasses may replace it, as they do baseScale.
    */
   protected float heatFactor = 0.4f * (float) Math.sqrt(0.0166666675359010070f);
   protected float baseScale = 0.6f;
   protected float lastHealth; // age at the last energy change.
   private float energy;
   private float maxEnergy;
   private Point4 effects = new Point4();
   private transient TextBlueprint font;
   private transient LocalizedText energyText;

   public HealthEntity(GameWorld world, float maxEnergy) {
      super( world );
      float factor = world.getDifficultyInfo().getHealthFactor();
      energy = maxEnergy * factor;
      this.maxEnergy = factor * maxEnergy;
   }

   // hit with strength at distance.
   public float attenuationAt(float x, float y, float points) {
      float dx = getX() - x, dy = getY() - y;
      float dist = dx * dx + dy * dy; // squared distance.
      float damage = points / ((4f * dist) + 1);
      return damage > 50 ? 50 : damage;
   }

   public void showDamageNumber(int amount) {
      // Amounts of -1, 0 or 1 show nothing.
      if (Math.abs(amount) > 1) {
         float[] v = effects.getValues();
         v[0] = 0.5f;
         v[1] = 0.5f;
         v[2] = 0.9f;
         v[3] = 0.3f;
         // Fade-shape size is 0.5 plus 0.02 per point, capped at 1.5. Example: 30 gives 1.1.
         float value = 0.5f + .02f * Math.abs(amount);
         if (value > 1.5f) value = 1.5f;
         // Negative amounts are damage: a blue-tinted particle plus a fade shape. Positive amounts
         // are healing: a green-tinted particle only.
         if (amount < 0) {
            getWorld().addParticle(amount, getX(), getY(), getX(), 0.4f + getY(), 0.6f, 0.6f, 1.0f, false);
            getWorld().getLeftPanel().addFadeShape(getX(), getY(), 0, v, value, 1.5f, 0);
         } else {
            getWorld().addParticle(amount, getX(), getY(), getX(), 0.4f + getY(), 0.6f, 1.0f, 0.6f, false);
         }
      }
   }

   public float getMaxEnergy() {
      return maxEnergy;
   }

   /**
    * Caps the gain at the room left. Example: energy 18 of max 20 gaining 6 heals 2 and shows +2.
    */
   protected void gainEnergy(float amount) {
      if (energy + amount > maxEnergy) {
         amount = maxEnergy - energy;
      }
      energy += amount;
      lastHealth = getAge();
      showDamageNumber((int) Math.ceil(amount));
   }

   /**
    * Returns the full attenuated damage even when it exceeds the energy left. Example: energy 3.2
    * and damage 10 shows -4, sets energy to 0 and runs onDeath, but returns 10.
    */
   protected float drainEnergy(float x, float y, float points) {
      float damage;
      int given = 0;
      damage = attenuationAt(x, y, points);
      given = (int) Math.ceil(damage);
      lastHealth = getAge();
      if (damage > energy) {
         // only report the energy that was left.
         given = (int) Math.ceil(energy);
      }
      energy -= damage;
      // Only energy that drops below zero runs the onDeath hook. Exactly zero runs onDamage
      // instead, and update() starts the fade in both cases.
      if (energy < 0) {
         energy = 0;
         onDeath();
      } else {
         onDamage(damage);
      }
      showDamageNumber(-given);
      return damage;
   }

   /**
    * lastHealth starts at 0, so before any change this equals the age.
    */
   float getTimeSinceEnergyChange() {
      return getAge() - lastHealth;
   }

   @Override
   public void onImpact(float x, float y, float points, Orb2 source, Orb2 by) {
      drainEnergy(x, y, points);
   }

   @Override
   public void onHit(Orb2 s) {
      drainEnergy(s.getX(), s.getY(), s.getTotalPoints());
   }

   @Override
   public float getOrbitSpeed() {
      // Example: baseScale 0.6, energy 100 and heatFactor ≈ 0.052 give 0.16 · (0.6 + 10 · 0.052) ≈
      // 0.18, times the size scale.
      return (float) (getSizeScale() * 0.16f * (baseScale + Math.sqrt(energy) * heatFactor));
   }

   @Override
   public void update() {
      super.update();
      // A frozen entity at zero energy does not fade until it thaws.
      if (!isFading() && !isFrozen() && energy <= 0) {
         energy = 0;
         startFade(1);
      }
   }

   public float getEnergy() {
      return energy;
   }

   public void onDeath() {
   }

   public void onDamage(float damage) {
   }

   public void emitDeathBurst(float size) {
      float[] v = new float[4];
      v[0] = 1;
      v[1] = 0;
      v[2] = 0;
      v[3] = 0.25f;

      getWorld().getLeftPanel().addFadeShape(getX(), getY(), 0, v, size, 1.2f, 0);
   }

   @Override
   public void drawOverlay(RenderContext context, float deltaTime) {
      // The font and text object are built on first draw and kept. They are transient, so they are
      // rebuilt after deserialisation.
      if (font == null) {
         font = context.getFontCache().getFont(context, SpaceGuruActivity.decorFontPath, SpaceGuruActivity.captionTextSize);
      }
      if (energyText == null) {
         energyText = font.create(context);
         energyText.setAlignment(Alignment.Center, VerticalAlignment.Center);
      }
      int value = (int) energy;
      GL10 gl = context.getGl();
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
      gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      // The 1.5 s window is normalised to 0..1. Opacity ramps in over the first 20% and out over
      // the last 20%. Example: 0.15 s gives 0.1, so opacity 0.5.
      float lifetime = getTimeSinceEnergyChange();
      if (lifetime < 1.5f) {
         lifetime /= 1.5f;
         float opacity = 1;
         if (lifetime < 0.2) {
            opacity = 5f * lifetime;
         } else if (lifetime > 0.8) {
            opacity = (1 - lifetime) * 5f;
         }
         energyText.setNumber(value);
         if (opacity > 1) opacity = 1;
         if (opacity < 0) opacity = 0;
         // Divides by the caption text size so the drawn height does not depend on the font's
         // pixel size.
         float textScale = 1.0f / SpaceGuruActivity.captionTextSize * 1.1f;
         // Larger numbers are drawn smaller: 10 gives 0.8 of the text scale and 100 gives 0.6; 0
         // is drawn like 1, at the text scale.
         float scale = textScale * (1 - 0.2f * (float) Math.log10(Math.max(1, value)));
         gl.glPushMatrix();
				applyTransform( context );
            // Undoes the entity's rotation so the number stays upright; 57.29578 converts radians
            // to degrees.
            gl.glRotatef(-getAngle() * 57.29578f, 0, 0, 1);
            gl.glScalef(1.2f, 1, 1);
            gl.glScalef(scale, scale, 1);

            float[] v = getTextColor();
            gl.glColor4f(v[0],v[1],v[2], v[3] * getAlpha() * opacity);
            gl.glTranslatef(-0.01f, 0.01f, 0);
            energyText.draw(context);
         gl.glPopMatrix();
      }
   }

   /**
    * RGBA for the energy number; draw multiplies its alpha by the entity alpha and the fade-in/out
    * opacity.
    */
   public abstract float[] getTextColor();

}
