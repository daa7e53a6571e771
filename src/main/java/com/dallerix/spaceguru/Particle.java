/*
 * Particles are configured, advanced each frame and drawn until their progress reaches 1.
 * configure and configureDetailed reset progress and set the start, target, colour and final
 * scale. advance moves progress forward and, on the step that reaches 1, pays the level to the
 * owner's active level. draw interpolates position and scale along an eased curve and renders the
 * number, creating the shared font and the per-particle label on first draw.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.LocalizedText;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * A floating number that eases from its spawn point to a target; when it arrives it adds its level
 * to the player's energy if rewarding.
 */
public class Particle implements Serializable {

    /**
     * Transient, so after deserialization it is null and draw() rebuilds it; sharedFont is one
     * blueprint shared by all particles.
     */
    transient private LocalizedText label;
    private static TextBlueprint sharedFont;
    private float x, y;
    private float targetX, targetY;
    private float progress;

    private float speed;
    private float baseScale;
    private float scale;
    private float red, green, blue;
    private int level;
    private boolean rewarding;

    private GameWorld owner;

    Particle(GameWorld owner) {
        this.owner = owner;
    }

    public void configureDetailed(int level, float x, float y,
                                  float targetX, float targetY,
                                  float r, float g, float b,
                                  boolean rewarding) {
        this.progress = 0f;
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.level = level;
        this.rewarding = rewarding;
        this.speed = 1;
        this.baseScale = 1f;
        this.red = r;
        this.green = g;
        this.blue = b;
        this.scale = 1;

        if (this.scale > 2.5f)
            this.scale = 2.5f;

        if (this.label != null)
            this.label.setNumber(this.level);
    }

    public void configure(float x, float y, int level) {
        this.progress = 0f;
        this.x = x;
        this.y = y;
        this.level = level;
        this.rewarding = true;

        // The target sits 0.1 inside the owner's scale horizontally, at height 0.9, the same for
        // every particle set up through this method.
        this.targetX = this.owner.getScale() - 0.1f;
        this.targetY = 0.9f;
        this.speed = 1;
        this.baseScale = 1f;
        // Positive levels are drawn pale yellow; zero or negative levels are drawn red.
        if (level > 0) {
            this.red = 0.55f;
            this.green = 0.55f;
            this.blue = 0.4f;
        } else {
            this.red = 0.8f;
            this.green = 0.1f;
            this.blue = 0.1f;
        }

        // The final scale grows by 0.02 per level and is capped: level 10 gives 1.7, while level
        // 60 would give 2.7 and is clamped to 2.5.
        this.scale = 1.5f + (0.02f * level);
        if (this.scale > 2.5f)
            this.scale = 2.5f;

        if (this.label != null)
            this.label.setNumber(this.level);
    }

    public void advance(float deltaTime) {
        if (this.progress >= 1f)
            return;

        // With speed 1 the flight takes a total deltaTime of 1; larger speed values make it
        // slower.
        this.progress += (deltaTime / this.speed);
        if (this.progress >= 1f) {
            // The reward fires only on the step that crosses 1, because every later call returns
            // early at the top.
            if (this.rewarding)
                owner.getActiveLevel().gainEnergy(this.level);
            this.level = 0;
        }
    }

    public boolean isFinished() {
        return this.progress >= 1f;
    }

    public void draw(RenderContext gfx) {
        if (this.progress >= 1f)
            return;

        if (sharedFont == null) {
            sharedFont = gfx.getFontCache().getFont(gfx, SpaceGuruActivity.decorFontPath, SpaceGuruActivity.captionTextSize);
        }

        if (this.label == null) {
            this.label = sharedFont.create(gfx);
            this.label.setAlignment(Alignment.Center, VerticalAlignment.Center);
            this.label.setNumber(this.level);
        }

        GL10 gl = gfx.getGl();
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        float x = this.x, y = this.y;
        // The ease curve 0.5*(p+p²) starts slowly and ends at exactly 1: p=0.5 gives 0.375, p=1
        // gives 1.
        float smooth = 0.5f * (this.progress + this.progress * this.progress);
        x = (1 - smooth) * x + (smooth * this.targetX);
        y = (1 - smooth) * y + (smooth * this.targetY);

        float alpha = 1f;
        // Fades in over the first 5% of progress and out over the last 10%: p=0.02 gives alpha
        // 0.4, p=0.95 gives 0.5.
        if (this.progress < 0.05)
            alpha = this.progress * 20f;
        else if (this.progress > 0.9)
            alpha = (1f - this.progress) * 10f;

        float shrink = 1f - (this.progress - 0.3f) * 4f;
        float grow = (this.progress - 0.4f) * 4f;

        if (shrink < 0f)
            shrink = 0f;
        // Scale follows the same ease, from baseScale to the configured scale.
        float scale = ((1 - smooth) * this.baseScale) + (smooth * this.scale);

        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(scale, scale, 1f);
        // The text is stretched 1.3 times horizontally on top of the uniform scale.
        gl.glScalef(1.3f, 1f, 1f);
        gl.glColor4f(red, green, blue, alpha * 0.7f);
        label.draw(gfx);

        gl.glPopMatrix();
    }
}
