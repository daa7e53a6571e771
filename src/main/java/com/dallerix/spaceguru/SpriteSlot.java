/*
 * Holds at most one Sun and draws it each update: it advances the sun's angle by the frame time,
 * applies the slot's alpha, and scales the drawing by the sun's mass. Callers set alpha with
 * setAlpha, which is 0 until then.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.Updatable;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class SpriteSlot implements Updatable, Serializable {
    private Sun sprite;
    /**
     * Pushed to the sprite on every update, so a change takes effect on the next frame.
     */
    private float alpha;

    /**
     * Each assignment clears the ice and sets the scale to 0.2. null empties the slot.
     */
    public void setSprite(Sun sprite) {
        this.sprite = sprite;
        if (this.sprite != null) {
            sprite.clearIce();
            sprite.setScale(0.2f);
        }
    }

    public boolean hasSprite() {
        return sprite != null;
    }

    @Override
    public void update(RenderContext rc, float dt) {
        if (sprite != null) {
            // The angle grows by dt each frame, so the spin rate is one unit per second.
            sprite.addAngle(dt);
            sprite.setAlpha(alpha);
            float mass = sprite.getMass();
            final GL10 gl = rc.getGl();
            // Push and pop keep the mass scale from leaking into later drawing; only x and y are
            // scaled.
            gl.glPushMatrix();
            gl.glScalef(mass, mass, 1);
            sprite.draw(rc, dt);
            gl.glPopMatrix();
        }
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
