/*
 * Animates the sun backdrop as a set of GradientTexture sprites that turn with the sun's size and
 * glow over time. As a BoxFactory, create builds a box's faces from these textures and adds each
 * distinct one to sprites; reset and clearSprites release them. Callers set the size goal with
 * setSizes or setTarget. render then eases the size in fixed 0.02 steps, updates the glow and
 * draws every sprite with the resulting rotation, glow scale and glow level.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.Box;
import com.dallerix.geometry.BoxFactory;
import com.dallerix.terrain.SplineCurve;
import com.dallerix.spaceguru.background.GradientTexture;
import com.dallerix.spaceguru.background.TaskRunner;
import com.dallerix.spaceguru.utils.RenderContext;

import java.io.Serializable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class SunEffect implements BoxFactory, Serializable
{
    /**
     * stepTime is the simulated time consumed by step and elapsed is the real time passed to
     * render; after render, stepTime leads elapsed by less than one 0.02 step.
     */
    float stepTime, elapsed;
    float rotation = 0;
    float currentSize, targetSize, maxSize;
    Vector sprites = new Vector();

    /**
     * expanding makes the spin drift on each step; growing decides whether glowLevel rises or
     * falls.
     */
    boolean expanding = false, growing = true;
    float spin = 0, glowLevel;
    float wobble = 0;

    /**
     * Smallest non-zero value seen by setMinValue, 0 until one arrives; being transient, it
     * returns to 0 after deserialization.
     */
    private transient int minValue;

    public SunEffect() {
        super();
    }

    /**
     * Keeps the smallest non-zero value passed in.
     *
     * @param num value to compare, ignored if zero
     */
    public void setMinValue(int num) {
        // Example: calls with 5, 0 and 3 leave 3, because the zero is skipped.
        if (num != 0)
            if (minValue == 0)
                minValue = num;
            else
                minValue = Math.min(minValue, num);
    }

    public int getMinValue() {
        return minValue;
    }


    public void clearSprites() {
        // Each texture is released before the vector is emptied, and render then draws nothing
        // until create adds more.
        for (GradientTexture e : (Vector<GradientTexture>) sprites) {
            e.release();
        }
        sprites.clear();
    }

    public void setSizes(float s, float max) {
        targetSize = s;
        maxSize = max;
        // Snapping currentSize skips any eased grow-in when a level starts; setTarget instead
        // leaves currentSize for step to ease.
        currentSize = targetSize;
    }

    public void setTarget(float s, boolean expanding) {
        targetSize = s;
        this.expanding = expanding;
    }


    public void reset() {
        growing = true;
        // Recreates the vector if it is null before releasing the old sprites.
        if (sprites == null) sprites = new Vector();
        for (GradientTexture e : (Vector<GradientTexture>) sprites) {
            e.release();
        }
        sprites.clear();
        expanding = false;
        spin = 0;
        stepTime = 0;
        elapsed = 0;
        rotation = 0;
        wobble = 0;
        glowLevel = 0;
    }

    /**
     * Moves currentSize toward targetSize by the fraction dt of the remaining gap, never past it:
     * with dt 0.02, a size of 0 and a target of 100, one step gives 2 and the next 3.96.
     */
    public void step(float dt) {
        // Ease the current size toward the target size.
        float d = targetSize - currentSize;
        if (currentSize < targetSize) {
            if (d < 0) d = 0;
            currentSize += d * dt;
            if (currentSize > targetSize) {
                currentSize = targetSize;
            }
        }
        if (currentSize > targetSize) {
            if (d > 0) d = 0;
            currentSize += d * dt;
            if (currentSize < targetSize) {
                currentSize = targetSize;
            }
        }
        // Rotation follows the current size plus the accumulated spin.
        if (expanding) {
            spin -= 0.04f * dt;
        }
        // rotation is in turns, since render multiplies it by 360: a size of 100 adds about 1.26
        // turns, or 452 degrees.
        rotation = (float) (spin + currentSize * 0.002 * Math.PI * 2);
    }

    transient TaskRunner renderBatch;

    public void render(RenderContext rc, float dt) {
        // Created lazily, because transient fields are null after deserialization.
        if(renderBatch == null) renderBatch  = new TaskRunner(1);
        // update sun physics
        elapsed += dt;
        // Fixed-step loop: a dt of 0.05 from rest runs three steps and leaves stepTime 0.01 ahead
        // for the next frame, while a dt of 0 runs none, which freezes size and rotation.
        while (stepTime < elapsed) {
            step(0.02f);
            stepTime += 0.02f;
        }
        // update glow
        if (growing) {
            // The glow rises at 0.25 per time unit (4 units to full) and falls at 1 per unit, then
            // is clamped to 0 to 1.
            glowLevel += dt * 0.25f;
        } else {
            glowLevel -= dt;
        }
        if (glowLevel > 1) glowLevel = 1;
        if (glowLevel < 0) glowLevel = 0;

        float glowScale;
        // glowScale is the fraction of the maximum size reached, clamped to 1; an infinite or
        // non-positive maximum gives 1 without dividing. Example: a size of 30 out of 60 gives
        // 0.5.
        if (maxSize == Float.POSITIVE_INFINITY) {
            glowScale = 1;
        } else {
            if (maxSize > 0) {
                glowScale = currentSize / maxSize;
                if (glowScale > 1) glowScale = 1;
            } else {
                glowScale = 1;
            }
        }

        GL10 gl = rc.getGl();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Draw a unit quad; it will be scaled by the matrices for display.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, SunRenderData.quad.buffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, SunRenderData.flippedQuad.buffer);

        gl.glPushMatrix();

        float aspect = rc.getAspectRatio();
        // The scale is the diagonal of a rectangle with sides 1 and aspect: an aspect of 1.5 gives
        // about 1.80.
        float scale = (float) Math.sqrt(aspect * aspect + 1);
        gl.glScalef(scale, scale, 1);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        for (GradientTexture e : (Vector<GradientTexture>) sprites) {
            e.draw(rc, renderBatch, dt, rotation * 360.0f, glowScale, glowLevel);
        }

        gl.glPopMatrix();
    }


    public Box create(float radius, float alpha, float center) {
        // Set up the profile curves for the sun box.
        SplineCurve translucent1 = new SplineCurve();
        SplineCurve translucent2 = new SplineCurve();
        SplineCurve verticalTop = new SplineCurve();
        SplineCurve verticalBottom = new SplineCurve();
        SplineCurve radialTop = new SplineCurve();
        SplineCurve radialBottom = new SplineCurve();
        SplineCurve side = new SplineCurve();

        side.addPoint(1, 1);

        float edgeAlpha = 1.0f;
        final float maxRimAlpha = edgeAlpha * 0.5f;
        translucent1.addPoint(0, 0);
        translucent1.addPoint(0.01f, maxRimAlpha * 0.3f);
        translucent1.addPoint(0.1f, 0.7f * maxRimAlpha);
        translucent1.addPoint(0.5, 1.0f * maxRimAlpha);

        translucent2.addPoint(0, 0);
        translucent2.addPoint(0.01f, maxRimAlpha * 0.3f);
        translucent2.addPoint(0.5, 0.8f * maxRimAlpha);
        translucent2.addPoint(.7f, 1.0f * maxRimAlpha);

        verticalTop.addPoint(0.6f, 0);
        verticalTop.addPoint(1, 1 * .5f);

        verticalBottom.addPoint(0.8f, 0);
        verticalBottom.addPoint(1, 1);

        radialTop.addPoint(0, 0);
        radialTop.addPoint(0.1f, 0.2f);
        radialTop.addPoint(0.5, 0.4f);
        radialTop.addPoint(0.8, 0.6f);
        radialTop.addPoint(1, 1);

        radialBottom.addPoint(0, 0.5);
        radialBottom.addPoint(0.8, 0.7f);
        radialBottom.addPoint(1, 1);

        Box result = new Box();

        int outRadial, inRadial;
        // Ring counts by device class: 7 and 7 on a slow CPU, 9 outer and 8 inner in high quality,
        // otherwise 8 and 8.
        if(SpaceGuruActivity.isCpuSlow()){
            outRadial = 7;
            inRadial = 7;
        }
        else {
            if(SpaceGuruActivity.isHighQuality()){
                outRadial = 9;
                inRadial = 8;
            }
            else {
                outRadial = 8;
                inRadial = 8;
            }
        }


        // On a slow CPU one texture fills all six faces and is added to sprites once, so render
        // draws one sprite instead of six.
        if(SpaceGuruActivity.isCpuSlow()) {
            GradientTexture g = new GradientTexture(radius, inRadial, radialTop, alpha, center, 0, this);
            result.right = result.left = result.top = result.bottom = result.near = result.far = g;
            sprites.add(g);
        }
        else {
            // Inner rings
            result.right = new GradientTexture(-radius*1.5f, inRadial, side, alpha, center, 0, this);
            result.left = new GradientTexture(-radius, inRadial, side, alpha, center, 0, this);

            // Outer rings
            result.top = new GradientTexture(radius, outRadial, translucent1, alpha, center, 0, this);
            result.bottom = new GradientTexture(radius, outRadial, translucent2, alpha, center, 0, this);
            result.near = new GradientTexture(radius, outRadial, verticalTop, alpha, center, 0, this);
            result.far = new GradientTexture(radius, outRadial, verticalBottom, alpha, center, 0, this);

            sprites.add(result.left);
            sprites.add(result.right);
            sprites.add(result.top);
            sprites.add(result.bottom);
            sprites.add(result.near);
            sprites.add(result.far);
        }
        return result;
    }
}
