/*
 * A shockwave is a translucent disc that drifts, spins and widens with age, drawn as a fan of 15
 * triangles from one shared static vertex buffer. advance steps age by 0.02 and damps velocity;
 * isExpired turns true once age passes maxAge, which starts at 3 and is moved to age + 2 by kill.
 * Alpha fades both with remaining age and with growing radius.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.VertexBuffer;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class Shockwave implements Serializable {

    double maxAge;
    float scale;
    float x, y, age, speedX, speedY;
    public static VertexBuffer vertexBuffer;
    boolean dead = false;
    float[] baseColor = new float[4];
    float[] colors = new float[4];
    static int segments = 15;

    static {
        // Builds a unit circle from 15 triangles of three 2D vertices each (centre, point at angle
        // a, point at angle a+1), 45 vertices in all, which draw scales by the radius.
        vertexBuffer = new VertexBuffer(2, segments * 3);

        float step = (float) (Math.PI * 2 / segments);
        float[] array = new float[2];
        int a;
        float angle1, angle2;
        for (a = 0; a < segments; a++) {
            angle1 = a * step;
            angle2 = (a + 1) * step;

            array[0] = 0;
            array[1] = 0;
            vertexBuffer.add(array);

            array[0] = (float) Math.cos(angle1) * 1;
            array[1] = (float) Math.sin(angle1) * 1;

            vertexBuffer.add(array);

            array[0] = (float) Math.cos(angle2) * 1;
            array[1] = (float) Math.sin(angle2) * 1;
            vertexBuffer.add(array);
        }
    }

    Shockwave(float x, float y, float speedX, float speedY, float[] colors, float scale) {
        // colors needs at least four components; draw reuses only the RGB values and computes its
        // own alpha.
        System.arraycopy(colors, 0, this.baseColor, 0, 4);
        this.x = x;
        this.y = y;
        this.speedX = speedX;
        this.speedY = speedY;
        this.maxAge = 3;
        this.dead = false;
        this.scale = scale;
    }

    void kill() {
        // kill allows two more age units, about 100 advance calls, for the fade before expiry.
        maxAge = age + 2;
        this.dead = true;
    }

    boolean isAlive() {
        return !this.dead;
    }

    boolean isExpired() {
        return this.age > this.maxAge;
    }

    public void advance() {
        this.age += 0.02f;

        speedX *= 0.94f;
        speedY *= 0.94f;

        x += (speedX) * 0.02f;
        y += (speedY) * 0.02f;
    }

    static void setupRendering(RenderContext gfx) {
        GL10 gl = gfx.getGl();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_LINE_SMOOTH);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer.buffer);
    }

    public float getRadius() {
        // The radius widens with the square root of age/maxAge: 0.064 at age 0, about 0.507 when
        // age equals maxAge.
        return (float) (1 + (Math.sqrt((float) (age / maxAge) * 3f)) * 4) * 0.16f * 0.4f;
    }

    public void draw(RenderContext gfx) {
        setupRendering(gfx);

        GL10 gl = gfx.getGl();

        colors[0] = baseColor[0];
        colors[1] = baseColor[1];
        colors[2] = baseColor[2];
        // Alpha stays capped at 0.4 until less than about 0.67 of age remains, then falls to 0.
        float alpha = (float) (maxAge - age) * .6f;
        if (alpha > 0.4f) alpha = 0.4f;
        if (alpha < 0) alpha = 0;

        float radius = getRadius();

        // Larger rings are fainter: at age 0, 0.4 / (0.064/0.16 + 1) is about 0.286.
        if (radius > 0)
            this.colors[3] = alpha / ((radius / 0.16f) + 1);
        else
            this.colors[3] = 0;

        gl.glPushMatrix();

        gl.glTranslatef(x, y, 0);
        // One full turn per age unit, i.e. every 50 advance calls.
        gl.glRotatef(age * 360, 0, 0, 1);
        gl.glColor4f(colors[0], colors[1], colors[2], colors[3]);

        gl.glScalef(radius, radius, 1);

        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexBuffer.count);

        gl.glPopMatrix();
    }
}
