/*
 * Records a stroke the finger draws from a starting Sun. It resamples the stroke into Position
 * points, attaches each new Sun found at a sample point, and renders the stroke with GL10 as thin
 * quads. A path is taken with obtain, reset with start, fed finger positions through addPoint,
 * frozen with finish and given back with recycle. Paths and points are pooled in static vectors
 * that all instances share. When a point moves, rebuildSegment and buildSegment rewrite that
 * segment's six vertices, and draw picks the vertex range from the first attached star to the last
 * one once the path is finished.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.VertexBuffer;
import com.dallerix.spaceguru.utils.math.Point2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class FingerPath implements Serializable {

    /**
     * Scratch point shared by all paths; buildSegment passes it to every vertices.write.
     */
    private static Point2 builder;
    /**
     * Pool of Position objects filled by recyclePoints and drained last-in-first-out by
     * obtainPoint.
     */
    private static transient Vector freePoints;
    /**
     * Pool of paths filled by recycle and handed out again by obtain.
     */
    private static transient Vector freePaths;

    public boolean finished;
    /**
     * Largest stars count seen; start sets it to 0, and it becomes 2 when the second star joins,
     * because start's own addStar call sees a duplicate.
     */
    public int maxSize;
    public Vector stars;
    private VertexBuffer vertices;
    private VertexBuffer arrowVertices;
    private Vector pathPoints;
    private GameWorld universe;
    /**
     * End of the drawn vertex range; recomputed on each draw while unfinished, and after finish
     * kept as is unless more than one star is attached.
     */
    private int drawCount;

    static {
        builder = new Point2();
        freePoints = new Vector();
        freePaths = new Vector();
    }

    {
        stars = new Vector();
        vertices = new VertexBuffer(2, 200);
        arrowVertices = new VertexBuffer(4, 200);
        pathPoints = new Vector();
    }

    /**
     * Moves the points into the shared pool and empties the list, which start relies on.
     */
    private void recyclePoints() {
        Iterator points = pathPoints.iterator();

        while (points.hasNext()) {
            Position point = (Position) points.next();
            freePoints.add(point);
        }

        pathPoints.clear();
    }

    /**
     * Reuses the last pooled Position when there is one (setSize drops it from the pool),
     * otherwise allocates; in both cases x and y are overwritten.
     */
    private static Position obtainPoint(float x, float y) {
        Position point;

        if (!freePoints.isEmpty()) {
            point = (Position) freePoints.lastElement();
            freePoints.setSize(freePoints.size() - 1);
        } else {
            point = new Position();
        }

        point.x = x;
        point.y = y;
        return point;
    }

    /**
     * Identity check: a Sun already listed is rejected, so touchStarAt does not attach it a second
     * time.
     */
    private boolean addStar(Sun star) {
        Iterator iterator = stars.iterator();

        while (iterator.hasNext()) {
            Object node = iterator.next();
            if (node == star) {
                return false;
            }
        }

        stars.add(star);

        if (stars.size() > maxSize) {
            maxSize = stars.size();
        }

        return true;
    }

    /**
     * Vector.remove matches by equals, while addStar matches by identity.
     */
    void removeStar(Sun star) {
        stars.remove(star);
    }

    /**
     * The caller must call start before addPoint or draw, because draw reads stars.firstElement().
     */
    public static FingerPath obtain(GameWorld universe) {
        FingerPath path;

        if (!freePaths.isEmpty()) {
            path = (FingerPath) freePaths.lastElement();
            freePaths.setSize(freePaths.size() - 1);
        } else {
            path = new FingerPath();
        }

        path.universe = universe;
        return path;
    }

    /**
     * Only the points are released; stars and vertices stay until the next start.
     */
    public static void recycle(FingerPath path) {
        path.recyclePoints();
        freePaths.add(path);
    }

    /**
     * pathPoints is not cleared here, so it must already be empty, as on a new path or after
     * recycle.
     */
    public void start(float x, float y, Sun star) {
        finished = false;
        stars.clear();
        // The star is added directly, so the addStar call below returns false and maxSize stays 0.
        stars.add(star);
        maxSize = 0;
        vertices.clear();
        arrowVertices.clear();

        if (!star.isThawed()) {
            universe.getStatsBoard().logEvent(universe, "FinProloguePath");
        }

        addStar(star);
        // The first call takes the empty-list branch and stores the star centre; the second call
        // adds the finger position.
        addPoint(star.getX(), star.getY());
        addPoint(x, y);
        star.attachTo(this);
    }

    /**
     * Looks up a Sun at a sample point and attaches it if it is new, logging the prologue event
     * for a star that is not thawed.
     */
    private void touchStarAt(float x, float y) {
        Sun star = universe.findCellWithin(x, y, 0);

        if (star != null && addStar(star)) {
            if (!star.isThawed()) {
                universe.getStatsBoard().logEvent(universe, "FinProloguePath");
            }

            star.attachTo(this);
        }
    }

    public boolean isComplete() {
        return finished;
    }

    /**
     * True while the finger is still drawing the path.
     */
    public boolean isActive() {
        return !finished;
    }

    /**
     * The tail point follows the finger until it lies farther than the step, then it is pinned one
     * step away and more points are added every 0.18; the method returns false on every path.
     */
    public boolean addPoint(float x, float y) {
        if (pathPoints.size() == 0) {
            pathPoints.add(obtainPoint(x, y));
        } else {
            // While only the start star is attached and there are at most two points, point 0
            // snaps back to the star centre; with a single point, rebuildSegment(1) returns at
            // once.
            if (stars.size() == 1 && pathPoints.size() <= 2) {
                Sun star = (Sun) stars.get(0);
                if (star.getPathIndex() <= 1) {
                    Position point = (Position) pathPoints.get(0);
                    point.x = star.x;
                    point.y = star.y;
                    rebuildSegment(1);
                }
            }

            int index = pathPoints.size();

            if (index == 1) {
                // Add the second point so we can draw a line segment.
                pathPoints.add(obtainPoint(x, y));
                index++;
            }

            // The tail point moves to the finger; last is the fixed point before it.
            Position point = (Position) pathPoints.get(index - 1);
            point.x = x;
            point.y = y;

            Position last = (Position) pathPoints.get(index - 2);

            // Compute the next segment vector
            float dx = x - last.x;
            float dy = y - last.y;
            float squared = dx * dx + dy * dy;

            float step;

            // The first segment uses 20.25/56.25 = 0.36; later segments use 10.125/56.25 = 0.18.
            if (index == 2) {
                step = 20.25f / 56.25f;
            } else {
                step = 10.125f / 56.25f;
            }

            // Example on a new path from (0,0) to (1,0): the tail is pinned at 0.36, points are
            // added at 0.54, 0.72 and 0.90 while dist falls from 0.64 to 0.10, then (1,0) becomes
            // the new tail.
            if (squared > step * step) {
                float dist = (float) Math.sqrt(squared);
                float ratio = step / dist;
                dx *= ratio;
                dy *= ratio;
                float lx = last.x + dx;
                float ly = last.y + dy;
                point.setPosition(lx, ly);
                rebuildSegment(lastIndex());
                touchStarAt(lx, ly);
                dist -= step;

                if (step != 10.125f / 56.25f) {
                    // Following points use the regular step length.
                    float scale = (10.125f / 56.25f) / step;
                    dy = scale * dy;
                    dx *= scale;
                    step = 10.125f / 56.25f;
                }

                while (dist >= step) {
                    last = (Position) pathPoints.lastElement();
                    lx = last.x + dx;
                    ly = last.y + dy;
                    pathPoints.add(obtainPoint(lx, ly));
                    rebuildSegment(lastIndex());
                    touchStarAt(lx, ly);
                    dist -= step;
                }

                // Explicitly add the last point in the segment
                touchStarAt(x, y);
                pathPoints.add(obtainPoint(x, y));
                rebuildSegment(lastIndex());
                return false;
            } else {
                // For a short move, only the tail segment is rebuilt and the finger position is
                // checked for a star.
                touchStarAt(x, y);
                rebuildSegment(lastIndex());
            }
        }

        return false;
    }

    public void finish() {
        finished = true;
    }

    /**
     * Writes one segment as two triangles in vertex slots index to index+5: a quad 0.014 wide, cut
     * 0.03 short at each end, so adjacent segments sit 0.06 apart.
     */
    public void buildSegment(int index, float x1, float y1, float x2, float y2) {
        index += 6;

        if (vertices.count < index) {
            vertices.reserve(index);
        }

        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        dx /= len;
        dy /= len;

        float wx = -dy * 0.007f;
        float wy = 0.007f * dx;

        float lx = dx * 0.03000000100f;
        float ly = dy * 0.03000000100f;

        float xa = (x1 - wx) + lx;
        float ya = (y1 - wy) + ly;
        float xb = (x2 + wx) - lx;
        float yb = (y2 + wy) - ly;

        // Triangles are (A, C, B) and (A, B, D), with A and D the start corners and B and C the
        // end corners.
        vertices.write(index - 6, builder.obtain(xa, ya));
        vertices.write(index - 5, builder.obtain(x2 - wx - lx, y2 - wy - ly));
        vertices.write(index - 4, builder.obtain(xb, yb));
        vertices.write(index - 3, builder.obtain(xa, ya));
        vertices.write(index - 2, builder.obtain(xb, yb));
        vertices.write(index - 1, builder.obtain((x1 + wx) + lx, (y1 + wy) + ly));
    }

    /**
     * Segment k runs from point k-1 to point k and goes to vertex slot 6k; index 0 or an index
     * past the tail has no segment.
     */
    public void rebuildSegment(int index) {
        if (index == 0 || index > lastIndex()) {
            return;
        }

        float dx, dy, dist, px, py;
        Position start = (Position) pathPoints.get(index - 1);
        Position end = (Position) pathPoints.get(index);

        if (index == 1) {
            // First segment: split off a short leading piece when it is long enough.

            dx = end.x - start.x;
            dy = end.y - start.y;
            dist = (float) Math.sqrt(dx * dx + dy * dy);
            float step = 10.125f / 56.25f;

            // When longer than 0.18, slot 0 gets the first 0.18 and slot 6 the rest; otherwise
            // only slot 0 is rewritten and slot 6 keeps its old vertices.
            if (dist > step) {
                dx *= step / dist;
                dy *= step / dist;
                px = start.x + dx;
                py = start.y + dy;

                buildSegment(0, start.x, start.y, px, py);
                buildSegment(6, px, py, end.x, end.y);
            } else {
                buildSegment(0, start.x, start.y, end.x, end.y);
            }
            return;
        }

        buildSegment(index * 6, start.x, start.y, end.x, end.y);
    }

    /**
     * Draws translucent light-blue triangles from startIndex up to drawCount, with texture and
     * colour arrays switched off.
     */
    public void draw(RenderContext context) {
        GL10 gl = context.getGl();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);

        gl.glEnable(GL10.GL_BLEND);                // Turn Blending On
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glColor4f(0.8f, 0.8f, 1.0f, 0.7f);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices.buffer);

        Sun star;
        int startIndex, vertexCount;

        // Get the number of vertices to draw.
        star = (Sun) stars.firstElement();
        int offset = star.getPathIndex();
        if (!finished) {
            drawCount = (pathPoints.size() + 1) * 6;
        }

        // Skips segments before the first star: pathIndex 0 starts at 0; pathIndex 1 skips the
        // leading piece when point 1 is within 0.18 of the star; pathIndex k ≥ 2 starts at
        // (k+1)*6, e.g. 18 for k = 2.
        if (offset == 0) {
            startIndex = 0;
        } else if (offset == 1) {
            Position point = (Position) pathPoints.get(offset);
            float dx = (star.getX() - point.x);
            float dy = (star.getY() - point.y);

            if (dy * dy + dx * dx > 0.18f * 0.18f) {
                startIndex = 0;
            } else {
                startIndex = 6;
            }
        } else {
            startIndex = (offset + 1) * 6;
        }

        // After finish with several stars, the range ends at the last star: pathIndex 0 keeps 6 or
        // 12 vertices by the same 0.18 test, otherwise (k+2)*6, e.g. 24 for k = 2.
        if (stars.size() > 1 && finished) {
            // Offset to the last star
            star = (Sun) stars.lastElement();
            offset = star.getPathIndex();

            if (offset == 0) {
                Position point = (Position) pathPoints.get(0);
                float dx = (star.getX() - point.x);
                float dy = (star.getY() - point.y);

                if (dy * dy + dx * dx > 0.18f * 0.18f) {
                    drawCount = 12;
                } else {
                    drawCount = 6;
                }
            } else {
                drawCount = (offset + 2) * 6;

                if (drawCount > vertices.count) {
                    drawCount = vertices.count;
                }
            }
        }

        // Limit the draw to the number of vertices we have.
        if (drawCount > vertices.count) {
            drawCount = vertices.count;
        }
        // Nothing is drawn when the clamped end does not pass the start.
        if (drawCount > startIndex) {
            vertexCount = drawCount - startIndex;
            gl.glDrawArrays(GL10.GL_TRIANGLES, startIndex, vertexCount);
        }
    }

    /**
     * dest needs at least two elements, and index must be within pathPoints.
     */
    public void getPoint(int index, float[] dest) {
        Position point = (Position) pathPoints.get(index);
        dest[0] = point.x;
        dest[1] = point.y;
    }

    public int lastIndex() {
        return pathPoints.size() - 1;
    }

    /**
     * alpha is ignored; the colour is fixed inside draw(RenderContext).
     */
    public void draw(RenderContext renderContext, float alpha) {
        draw(renderContext);
    }
}
