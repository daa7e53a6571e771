/*
 * Stores a stroke as Position points with a running bounding box, and turns it into a 32-point
 * signature for shape matching. Points go in through addPoint; buildControlPoints must then run
 * before distanceTo, which reads the controlPoints of both strokes, and these are null until built
 * and again after reset. Once resolved, update ages the stroke and calls its target's tryActivate
 * once, while draw picks the colour from age and target. lineVertices is transient and is rebuilt
 * on first draw.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.VertexBuffer;
import com.dallerix.spaceguru.utils.math.Path;
import com.dallerix.spaceguru.utils.math.Point2;

import java.io.Serializable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * A stroke: either the finger stroke drawn while the constellation panel is open, or the shape of
 * a constellation traced from its style path. buildControlPoints resamples the stroke to
 * CONTROL_POINTS points evenly spaced along its length, centred on their mean and scaled so the
 * larger side of their box is 1; distanceTo then compares two strokes point by point, so where and
 * how large a shape is drawn does not matter, but the direction it is drawn in does. The target is
 * the constellation the stroke stands for; a resolved stroke tries its target once it has shown
 * for RESOLVE_TIME.
 */
public class StrokeTrail implements Serializable {

    static final int CONTROL_POINTS = 32;

    /**
     * Seconds a resolved stroke stays on screen, fading out, before its constellation is tried.
     */
    static final float RESOLVE_TIME = 0.5f;

    /**
     * Path samples per curve segment when a constellation's shape is traced.
     */
    static final int SAMPLES_PER_SEGMENT = 16;

    /**
     * One static two-float buffer, shared by every instance and reused for each sampled point and
     * each copied vertex.
     */
    private static float[] scratch = new float[2];

    /**
     * Raw Vector of Position objects in the order they were added; readers cast each element back
     * to Position.
     */
    private Vector points = new Vector();
    /**
     * Holds x and y pairs, 64 floats for 32 points.
     */
    private float[] controlPoints;
    private Constellation target;
    /**
     * Seconds since resolution, grown only by update; draw treats 0 as still being drawn.
     */
    private float age;
    private boolean finished;
    private Point2 boundsMin = new Point2();
    private Point2 boundsMax = new Point2();
    private transient VertexBuffer lineVertices;

    public StrokeTrail() {
    }

    /**
     * Traces the constellation's style path into a stroke with that constellation as its target.
     */
    public StrokeTrail(Constellation target) {
        this.target = target;
        Path shape = new Path();
        target.applyStyle(shape);
        // The length is cast to int before the multiply, so a length of 2.7 gives 2 × 16 = 32
        // samples and 33 points, while a length under 1 gives 0 samples and a single point at the
        // start.
        int samples = (int) shape.length() * SAMPLES_PER_SEGMENT;
        for (int i = 0; i <= samples; i++) {
            // The samples == 0 test avoids dividing by zero; with i running from 0 to samples
            // inclusive, both ends of the path are sampled.
            shape.getPoint(samples == 0 ? 0 : shape.length() * i / samples, scratch);
            addPoint(scratch[0], scratch[1]);
        }
        buildControlPoints();
    }

    public Constellation getTarget() {
        return target;
    }

    public void setTarget(Constellation target) {
        this.target = target;
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }

    public boolean isFinished() {
        return finished;
    }

    public Point2 getBoundsMin() {
        return boundsMin;
    }

    public Point2 getBoundsMax() {
        return boundsMax;
    }

    public void addPoint(float x, float y) {
        Position point = new Position();
        point.setPosition(x, y);
        // The first point sets both corners; after that each corner widens through min and max.
        // For example, points (2,5) then (1,7) give a min of (1,5) and a max of (2,7).
        if (points.isEmpty()) {
            boundsMin.obtain(x, y);
            boundsMax.obtain(x, y);
        } else {
            boundsMin.obtain(Math.min(x, boundsMin.getX()), Math.min(y, boundsMin.getY()));
            boundsMax.obtain(Math.max(x, boundsMax.getX()), Math.max(y, boundsMax.getY()));
        }
        points.add(point);
    }

    /**
     * Empties the stroke so the tracker can reuse it as a new card.
     */
    public void reset() {
        points.clear();
        controlPoints = null;
        target = null;
        age = 0;
        finished = false;
        boundsMin.obtain(0, 0);
        boundsMax.obtain(0, 0);
    }

    /**
     * The segment that ends at index, so index must be at least 1 and below the point count.
     */
    private float segmentLength(int index) {
        Position a = (Position) points.get(index - 1);
        Position b = (Position) points.get(index);
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Resamples the stroke by length into CONTROL_POINTS points, then moves their mean to the
     * origin and scales the larger side of their box to 1. A stroke of one point, or of points all
     * in one place, keeps every control point at the origin.
     */
    public void buildControlPoints() {
        // At least one point is needed, since the single-point branch reads point 0.
        int count = points.size();
        controlPoints = new float[CONTROL_POINTS * 2];
        float length = 0;
        for (int i = 1; i < count; i++) {
            length += segmentLength(i);
        }
        int segment = 1;
        float walked = 0;
        float sumX = 0, sumY = 0;
        for (int k = 0; k < CONTROL_POINTS; k++) {
            // Targets run from 0 to the full length in 31 equal steps; for a length of 62, k = 1
            // targets 2 and k = 31 targets 62.
            float at = length * k / (CONTROL_POINTS - 1);
            // segment only moves forward across all 32 targets, and it stops at the last segment
            // so the end point is reached.
            while (segment < count - 1 && walked + segmentLength(segment) < at) {
                walked += segmentLength(segment);
                segment++;
            }
            float x, y;
            if (count < 2) {
                Position only = (Position) points.get(0);
                x = only.x;
                y = only.y;
            } else {
                Position a = (Position) points.get(segment - 1);
                Position b = (Position) points.get(segment);
                float piece = segmentLength(segment);
                // A zero-length segment, from two equal points, uses t = 0 instead of dividing by
                // zero.
                float t = piece > 0 ? (at - walked) / piece : 0;
                // Held at 1 because at can pass the end of the last segment through float
                // rounding.
                if (t > 1) {
                    t = 1;
                }
                x = a.x + (b.x - a.x) * t;
                y = a.y + (b.y - a.y) * t;
            }
            controlPoints[k * 2] = x;
            controlPoints[k * 2 + 1] = y;
            sumX += x;
            sumY += y;
        }
        float meanX = sumX / CONTROL_POINTS, meanY = sumY / CONTROL_POINTS;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int k = 0; k < CONTROL_POINTS; k++) {
            controlPoints[k * 2] -= meanX;
            controlPoints[k * 2 + 1] -= meanY;
            minX = Math.min(minX, controlPoints[k * 2]);
            maxX = Math.max(maxX, controlPoints[k * 2]);
            minY = Math.min(minY, controlPoints[k * 2 + 1]);
            maxY = Math.max(maxY, controlPoints[k * 2 + 1]);
        }
        // Both axes are divided by the same larger side, which keeps the aspect ratio: a 4 × 2 box
        // becomes 1 × 0.5.
        float extent = Math.max(maxX - minX, maxY - minY);
        if (extent > 0) {
            for (int k = 0; k < CONTROL_POINTS * 2; k++) {
                controlPoints[k] /= extent;
            }
        }
    }

    /**
     * The mean squared distance between the two strokes' control points.
     */
    public float distanceTo(StrokeTrail other) {
        // Point k is compared with point k, so a shape drawn in reverse pairs its start with the
        // other's end and scores high.
        float sum = 0;
        for (int k = 0; k < CONTROL_POINTS; k++) {
            float dx = controlPoints[k * 2] - other.controlPoints[k * 2];
            float dy = controlPoints[k * 2 + 1] - other.controlPoints[k * 2 + 1];
            sum += dx * dx + dy * dy;
        }
        // If every pair is off by (0.1, 0), each adds 0.01, the sum is 0.32, and the result is
        // 0.01.
        return sum / CONTROL_POINTS;
    }

    /**
     * Ages a resolved stroke. When it has shown for RESOLVE_TIME it is finished, and a recognised
     * stroke tries to activate its constellation.
     */
    public void update(float dt, GameWorld world) {
        age += dt;
        // finished guards the call, so tryActivate runs at most once until reset; age keeps
        // growing after that.
        if (!finished && age >= RESOLVE_TIME) {
            finished = true;
            if (target != null) {
                target.tryActivate(world);
            }
        }
    }

    /**
     * Draws the stroke as a line. A stroke still being drawn is white; a resolved one fades out,
     * green when recognised and red when not.
     */
    public void draw(RenderContext context, float dt) {
        // age stays 0 until update first runs, so a stroke not yet aged draws white at 0.8
        // opacity.
        if (age == 0) {
            drawLine(context, points.size(), 1, 1, 1, 0.8f);
        } else {
            // Opacity falls in a straight line from 0.8 to 0 over RESOLVE_TIME: at age 0.25 it is
            // 0.8 × (1 − 0.5) = 0.4, and past RESOLVE_TIME it would go negative.
            float alpha = 0.8f * (1 - age / RESOLVE_TIME);
            if (alpha < 0) {
                alpha = 0;
            }
            if (target != null) {
                drawLine(context, points.size(), 0.3f, 1, 0.3f, alpha);
            } else {
                drawLine(context, points.size(), 1, 0.2f, 0.2f, alpha);
            }
        }
    }

    /**
     * Draws the first part of the shape, as if being drawn: a phase of 0.5 shows its first half, 1
     * or more the whole shape. alpha scales the line's opacity.
     */
    public void drawPartial(RenderContext context, float alpha, float phase) {
        // ceil rounds up, so with 33 points and a phase of 0.5, ceil(16.5) = 17 points are drawn.
        int shown = (int) Math.ceil(points.size() * Math.min(phase, 1f));
        drawLine(context, shown, 1, 1, 1, alpha);
    }

    private void drawLine(RenderContext context, int count, float r, float g, float b, float a) {
        // A line strip needs two vertices, so with fewer it draws nothing.
        if (count < 2) {
            return;
        }
        // Created on first use with room for that call's count, then cleared and refilled on every
        // draw.
        if (lineVertices == null) {
            lineVertices = new VertexBuffer(2, count);
        }
        lineVertices.clear();
        for (int i = 0; i < count; i++) {
            Position point = (Position) points.get(i);
            scratch[0] = point.x;
            scratch[1] = point.y;
            lineVertices.add(scratch);
        }
        GL10 gl = context.getGl();
        // Only the vertex array is enabled and texturing is off, so the line's colour comes from
        // glColor4f alone, blended by its alpha.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(r, g, b, a);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, lineVertices.buffer);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, count);
    }
}
