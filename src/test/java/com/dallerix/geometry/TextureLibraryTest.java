/*
 * Exercises the texture pipeline: noise sources and operators sampled cell by cell, colour ramps
 * turning values into ARGB, and scene presets painting a box's faces through Renderers. Small
 * hand-built sources (Dot) give known inputs, Face records what a preset renders, and reflection
 * reaches the private spline points a preset builds so their order can be checked.
 */
package com.dallerix.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallerix.noise.ColorRamp;
import com.dallerix.noise.NoiseSource;
import com.dallerix.noise.Renderer;
import com.dallerix.noise.ShadedSource;
import com.dallerix.noise.SpeckleNoise;
import com.dallerix.operators.AddOperator;
import com.dallerix.operators.CachedOperator;
import com.dallerix.operators.RandomSpots;
import com.dallerix.operators.ScaleOperator;
import com.dallerix.terrain.Generator;
import com.dallerix.terrain.GeneratorOperator;
import com.dallerix.terrain.HillField;
import com.dallerix.terrain.SplineCurve;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class TextureLibraryTest {

    /** A source that is 1 in one cell and 0 elsewhere. */
    static class Dot extends NoiseSource {
        final int x, y;
        Dot(int x, int y) { this.x = x; this.y = y; }
        /**
         * Any cell other than (x, y) samples 0, so sums and scales of dots have exactly
         * predictable values.
         */
        @Override public float sample(int i, int j) { return i == x && j == y ? 1f : 0f; }
    }

    /** Paints each source it is given into a 32x32 ARGB grid through the ramp. */
    static class Face implements Renderer {
        int renders;
        final Set<Integer> colours = new HashSet<>();
        final List<NoiseSource> sources = new ArrayList<>();
        /**
         * Calls init(5) and buildTable(1f) before sampling, so each source must be ready right
         * after init; every distinct ARGB value seen goes into colours.
         */
        @Override public void render(NoiseSource source, ColorRamp ramp) {
            renders++;
            sources.add(source);
            source.init(5);
            ramp.buildTable(1f);
            for (int y = 0; y < 32; y++)
                for (int x = 0; x < 32; x++)
                    colours.add(ramp.lookup(source.sample(x, y)));
        }
        @Override public void renderLayer(ShadedSource layer) { render(layer.source, layer.ramp); }
    }

    /**
     * Looks only at fields declared by the object's own class, not by its superclasses, unlike
     * GameHost.read.
     */
    static Object read(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Adds the spline curves found through the fields of a source's operators and generators. */
    static void collectSplines(Object node, List<SplineCurve> found) throws ReflectiveOperationException {
        // Stops before Object, skips static fields and follows only values that are sources or
        // generators, so other objects held in fields are not searched.
        for (Class<?> c = node.getClass(); c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object v = f.get(node);
                if (v instanceof SplineCurve) found.add((SplineCurve) v);
                else if (v instanceof NoiseSource || v instanceof Generator) collectSplines(v, found);
            }
    }

    @Test
    public void colourRampInterpolatesBetweenStopsAndClamps() {
        ColorRamp ramp = new ColorRamp();
        ramp.addStop(0f, 0f, 0f, 1f, 0f);
        ramp.addStop(1f, 1f, 1f, 1f, 1f);
        ramp.buildTable(1f);
        // 0.5 lies halfway between the stops, so red lands at 127 of 255; both stops have alpha 1,
        // so the top byte is 255.
        assertEquals(127, (ramp.lookup(0.5f) >> 16) & 0xff);
        assertEquals(255, ramp.lookup(0.5f) >>> 24);
        // Inputs outside 0 to 1 clamp to the end stops.
        assertEquals(ramp.lookup(1f), ramp.lookup(7f));
        assertEquals(ramp.lookup(0f), ramp.lookup(-3f));
        // Rebuilding the table with exponent 2.2 moves the middle red value from 127 to 55.
        ramp.buildTable(2.2f);
        assertEquals(55, (ramp.lookup(0.5f) >> 16) & 0xff);
    }

    @Test
    public void hillPeaksAtItsHeight() {
        HillField hills = new HillField();
        hills.addHill(0.5f, 0.5f, 2f, 0.1f);
        hills.init(5);
        // The hill's centre (0.5, 0.5) falls on cell 16, 16 of the 32-cell side the other tests
        // sample; it peaks at its weight 2, and values fall away toward the corner.
        assertEquals(2f, hills.sample(16, 16), 1e-4f);
        assertTrue(hills.sample(0, 0) < hills.sample(12, 16));
    }

    @Test
    public void operatorsCombineCellByCell() {
        // Dot plus Dot gives 2 at (3, 4), the scale doubles it to 4, and every other cell stays 0
        // through all three operators.
        NoiseSource sum = new CachedOperator(new ScaleOperator(new AddOperator(new Dot(3, 4), new Dot(3, 4)), 2f));
        sum.init(4);
        assertEquals(4f, sum.sample(3, 4), 0f);
        assertEquals(0f, sum.sample(4, 3), 0f);
    }

    @Test
    public void speckleAsGeneratorMasksItsSource() {
        SpeckleNoise speckles = new SpeckleNoise(50, 1f, 0.1f, 7);
        // The anonymous Dot ignores its cell and samples 1 everywhere, so the scaled source is 3
        // in every cell and only the speckles decide which cells are non-zero.
        NoiseSource masked = new GeneratorOperator(new ScaleOperator(new Dot(-1, -1) {
            @Override public float sample(int i, int j) { return 1f; }
        }, 3f), speckles);
        masked.init(5);
        int lit = 0;
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++)
                if (masked.sample(x, y) != 0f) {
                    assertEquals(3f * speckles.sample(x, y), masked.sample(x, y), 1e-6f);
                    lit++;
                }
        // At least one cell must light up, and no more than the 50 passed to SpeckleNoise.
        assertTrue(lit > 0 && lit <= 50);
    }

    @Test
    public void randomSpotsLandWhereTheSourceWeighs() {
        // All the weight sits on (10, 12): the spot there samples 1, its neighbour gets a partial
        // value, and a distant cell gets nothing.
        RandomSpots spots = new RandomSpots(new Dot(10, 12), 5, 3, 0.1f, 0f);
        spots.init(5);
        assertEquals(1f, spots.sample(10, 12), 0f);
        assertTrue(spots.sample(11, 12) < 1f && spots.sample(11, 12) > 0f);
        assertEquals(0f, spots.sample(30, 30), 0f);
    }

    @Test
    public void randomSpotsFindEachTargetOfARowOnce() {
        // Both targets lie in row 3; each must get a full spot, not only the first one found.
        RandomSpots spots = new RandomSpots(new AddOperator(new Dot(5, 3), new Dot(20, 3)), 8, 3, 0.05f, 0f);
        spots.init(5);
        assertEquals(1f, spots.sample(5, 3), 0f);
        assertEquals(1f, spots.sample(20, 3), 0f);
    }

    @Test
    public void pickWeightedSkipsZeroWeightsAndTakesLastWhenAllZero() {
        Random rng = new Random(1);
        // With weights 0, 1, 0, index 1 is the only possible result, whatever the random draws
        // are.
        for (int i = 0; i < 20; i++)
            assertEquals(1, ScenePresets.pickWeighted(rng, 0f, 1f, 0f));
        // When every weight is zero, the last index is used.
        assertEquals(2, ScenePresets.pickWeighted(rng, 0f, 0f, 0f));
    }

    @Test
    public void presetPaintsTheFacesOfItsBox() {
        // One Box object is reused, and its Face fields are replaced on every create call, so the
        // checks below see the faces of the last box built.
        final Box box = new Box();
        ScenePresets.buildPreset1(new BoxFactory() {
            @Override public Box create(float width, float thickness, float texScale) {
                box.left = new Face(); box.right = new Face(); box.top = new Face();
                box.bottom = new Face(); box.near = new Face(); box.far = new Face();
                return box;
            }
        });
        // top is not in this loop; every other face must have been rendered and must show more
        // than one colour.
        for (Renderer face : new Renderer[] {box.left, box.right, box.bottom, box.near, box.far}) {
            assertTrue(((Face) face).renders > 0);
            assertTrue(((Face) face).colours.size() > 1);
        }
    }

    @Test
    public void seededPresetOneKeepsTheWaveDipBetweenItsBounds() throws Exception {
        // This one near Face is given to every box built, so it collects the sources of every near
        // face in the preset.
        final Face near = new Face();
        ScenePresets.buildPreset1Seeded(new BoxFactory() {
            @Override public Box create(float width, float thickness, float texScale) {
                Box box = new Box();
                box.left = new Face(); box.right = new Face(); box.top = new Face();
                box.bottom = new Face(); box.near = near; box.far = new Face();
                return box;
            }
        }, 1);
        List<SplineCurve> splines = new ArrayList<>();
        for (NoiseSource source : near.sources)
            collectSplines(source, splines);
        assertTrue(splines.size() > 1);
        // For each spline, the x values of its points, read through private fields, must never
        // decrease.
        for (SplineCurve spline : splines) {
            float last = -Float.MAX_VALUE;
            for (Object point : (Vector<?>) read(spline, "points")) {
                float x = (Float) read(point, "x");
                assertTrue(x + " follows " + last, x >= last);
                last = x;
            }
        }
    }
}
