package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.ColorPalette;
import com.dallerix.spaceguru.utils.VertexBuffer;
import com.dallerix.spaceguru.utils.math.Point2;
import com.dallerix.spaceguru.utils.math.Point4;

import java.util.Vector;

/**
 * Contains the vertex buffers and other render structures for the suns.
 */
public class SunRenderData {

    /** Triangle fan of the unit circle: centre point followed by the rim */
    public static VertexBuffer glowMesh = new VertexBuffer( 2, 54 );

    /** Rim points of the unit circle */
    public static VertexBuffer rayMesh = new VertexBuffer( 2, 50 );

    /** Colour buffers for each sun combination. Each bit in the index selects
     * one of the sun colours */
    public static VertexBuffer[] sunColors = new VertexBuffer[ 32 ];

    /** Ring from radius 1 to radius 1.8 */
    public static VertexBuffer outerGlow = new VertexBuffer( 2, 52 );

    /** Ring from radius 1 to radius 2 */
    public static VertexBuffer innerGlow = new VertexBuffer( 2, 52 );

    /** Glow colour buffers for each sun combination. Each bit in the index
     * selects one of the sun colours */
    public static VertexBuffer[] glowColors = new VertexBuffer[ 32 ];

    /** The sun textures */
    public static Vector sunTextures = new Vector();

    /** The image backdrop vertices */
    public static VertexBuffer quad;

    /** The image backdrop vertices flipped around*/
    public static VertexBuffer flippedQuad;

    /** All colors of the sun spectrum */
    public static float[][] colorTable;

    /** The glow color for each sun color */
    public static float[][] secondaryTable;

    /** How important each sun is in blending */
    public static float[] weights;

    /**
     * Scratch objects shared by the static initializer and buildSun; buildSun is only called from
     * that initializer.
     */
    private static float[] angleBuffer = new float[ 2 ];
    private static Point2 cornerPoint = new Point2();
    private static Point4 gradient = new Point4();
    private static Vector activeSuns = new Vector();

    static {
        // The image background
        quad = new VertexBuffer( 2, 4 );
        quad.add( cornerPoint.obtain( 0.0f, 0.0f ) );
        quad.add( cornerPoint.obtain( 1.0f, 0.0f ) );
        quad.add( cornerPoint.obtain( 1.0f, 1.0f ) );
        quad.add( cornerPoint.obtain( 0.0f, 1.0f ) );
        flippedQuad = new VertexBuffer( 2, 4 );
        // A 2x2 square centred on the origin, listed from the top-left, unlike quad's 0..1 square
        // that starts at the origin.
        flippedQuad.add( cornerPoint.obtain( -1.0f, 1.0f ) );
        flippedQuad.add( cornerPoint.obtain( 1.0f, 1.0f ) );
        flippedQuad.add( cornerPoint.obtain( 1.0f, -1.0f ) );
        flippedQuad.add( cornerPoint.obtain( -1.0f, -1.0f ) );

        // The sun images
        sunTextures.add( new BitmapTexture( "img/sun1.png" ) );
        sunTextures.add( new BitmapTexture( "img/sun2.png" ) );
        sunTextures.add( new BitmapTexture( "img/sun3.png" ) );
        sunTextures.add( new BitmapTexture( "img/sun4.png" ) );

        // Six entries: the five sun colours, then grey at index 5, which buildSun uses only when
        // no sun bit is set.
        colorTable = new float[ 6 ][ 4 ];
        secondaryTable = new float[ 6 ][ 4 ];
        weights = new float[ 6 ];

        // First sun value
        int pos = 0;
        // A palette component of 255 with min 0 and strength 1.0 gives 1.0; with strength 0.8 it
        // gives 0.8.
        fillColor( colorTable[ pos ], 10, 0.0f, 1.0f );
        fillColor( secondaryTable[ pos ], 10, 0.0f, 0.8f );
        weights[ pos++ ] = 1.0f;

        // Second sun value
        fillColor( colorTable[ pos ], 6, 0.0f, 0.8f );
        fillColor( secondaryTable[ pos ], 6, 0.0f, 0.8f );
        weights[ pos++ ] = 1.0f;

        // Third sun value
        fillColor( colorTable[ pos ], 17, 0.0f, 0.3f );
        fillColor( secondaryTable[ pos ], 17, 0.0f, 0.7f );
        weights[ pos++ ] = 2.0f;

        // Fourth sun value
        fillColor( colorTable[ pos ], 21, 0.0f, 0.7f );
        fillColor( secondaryTable[ pos ], 21, 0.0f, 0.9f );
        weights[ pos++ ] = 1.0f;

        // Fifth sun value
        fillColor( colorTable[ pos ], 0, 0.0f, 0.5f );
        fillColor( secondaryTable[ pos ], 0, 0.0f, 0.5f );
        weights[ pos++ ] = 1.0f;

        // Sixth value; the generic grey color
        weights[ pos ] = 1.0f;
        colorTable[ pos ][ 0 ] = 0.3f;
        colorTable[ pos ][ 1 ] = 0.3f;
        colorTable[ pos ][ 2 ] = 0.3f;
        colorTable[ pos ][ 3 ] = 1.0f;

        // The centre comes first; k = 0 and k = 25 give the same angle, closing the fan. glowMesh
        // ends with 27 points, rayMesh with 25 distinct rim points.
        angleBuffer[ 0 ] = 0;
        angleBuffer[ 1 ] = 0;
        glowMesh.add( angleBuffer );
        for ( int k = 0; k <= 25; ++k ) {
            // 2 * PI / 25 per step
            float angle = k * 0.25132743f;
            angleBuffer[ 0 ] = (float) Math.cos( angle );
            angleBuffer[ 1 ] = (float) Math.sin( angle );
            if ( k < 25 ) {
                rayMesh.add( angleBuffer );
            }
            glowMesh.add( angleBuffer );

            // The glow rings alternate inner and outer rim points, 26 pairs each, 52 points in
            // all.
            outerGlow.add( angleBuffer );
            innerGlow.add( angleBuffer );
            angleBuffer[ 0 ] *= 1.8f;
            angleBuffer[ 1 ] *= 1.8f;
            outerGlow.add( angleBuffer );
            // Scaling by 2 / 1.8 turns the 1.8 point into a radius-2 point without recomputing sin
            // and cos.
            angleBuffer[ 0 ] *= 2.0f / 1.8f;
            angleBuffer[ 1 ] *= 2.0f / 1.8f;
            innerGlow.add( angleBuffer );
        }

        // Each bitmask is an interpolated map of the color table.
        for ( int k = 0; k < 32; ++k ) {
            buildSun( k );
        }
    }

    /**
     * Lifts each palette component above the floor min, then scales by strength / 255; alpha is
     * always 1.
     */
    static void fillColor( float[] buf, int triplet,
                           float min, float strength ) {
        float diff = 1.0f - min;
        float p = strength / 255.0f;
        buf[ 0 ] = ( min + ColorPalette.COLORS[ triplet ][ 0 ] *
                diff ) * p;
        buf[ 1 ] = ( min + ColorPalette.COLORS[ triplet ][ 1 ] *
                diff ) * p;
        buf[ 2 ] = ( min + ColorPalette.COLORS[ triplet ][ 2 ] *
                diff ) * p;
        buf[ 3 ] = 1.0f;
    }

    /**
     * Builds the colour and glow buffers for one combination of sun colours.
     * Each set bit of the index selects one of the first five colours; when no
     * bit is set, a default grey color is used.
     *
     * @param starIndex Index from 0 to 31, where each bit selects a sun colour.
     */
    @SuppressWarnings ( "ArithmeticOnVolatileField" )
    private static void buildSun( int starIndex ) {

        // interp holds the centre colour plus 26 rim colours, matching glowMesh's 27 points. other
        // holds two colours per rim point, matching the glow rings' pairs.
        final VertexBuffer interp = new VertexBuffer( 4, 54 );
        final VertexBuffer other = new VertexBuffer( 4, 54 );
        SunRenderData.sunColors[ starIndex ] = interp;
        SunRenderData.glowColors[ starIndex ] = other;

        int spots = 0;
        activeSuns.clear();
        float r = 0, g = 0, b = 0;
        for ( int i = 0; i < 5; ++i ) {
            if ( ( 1 << i & starIndex ) != 0 ) {
                ++spots;
                activeSuns.add( i );
                r += colorTable[ i ][ 0 ];
                g += colorTable[ i ][ 1 ];
                b += colorTable[ i ][ 2 ];
            }
        }

        // An index of 0 has no active suns, so spots is 0; the averaging division below is skipped
        // and a fixed grey centre is used instead.
        if ( starIndex == 0 ) {
            interp.add( gradient.set( 0.6f, 0.6f, 0.6f, 1 ) );
        }
        else {
            // The centre is 40% white plus 60% of the averaged colour; an average red of 0.5 gives
            // 0.7.
            final float m = 1.0f - 0.4f;
            interp.add( gradient.set(
                    0.4f + ( r / spots ) * m,
                    0.4f + ( g / spots ) * m,
                    0.4f + ( b / spots ) * m,
                    1 ) );
        }

        // Only index 0 takes this branch, and its glow buffer stays empty.
        if ( activeSuns.isEmpty() ) {
            for ( int k = 0; k < 26; ++k ) {
                interp.add( colorTable[ 5 ] );
            }
        }
        else {
            for ( int k = 0; k < 26; ++k ) {

                // Find the two suns to blend for this point
                float blend = 0;
                float q = 1;
                int sun1 = 0, sun2 = 0;
                // pos runs from 0 to spots around the rim, stepping 1/25 of the way per point.
                // With 2 suns, k = 10 gives pos 0.8: sun1 0, sun2 1, blend 0.8. The ends k = 0 and
                // k = 25 stay on active sun 0.
                if ( k > 0 && k < 25 ) {
                    float pos = k * 0.04f * spots;
                    sun1 = (int) pos;
                    sun2 = sun1 + 1;
                    // After the last active sun the rim wraps back to the first, closing the ring.
                    if ( sun2 == spots ) {
                        sun2 = 0;
                    }
                    blend = pos - sun1;
                    q = 1.0f - blend;
                }

                final float a1 = weights[ (Integer) activeSuns.get( sun1 ) ];
                final float a2 = weights[ (Integer) activeSuns.get( sun2 ) ];
                final float[] c1 = colorTable[ (Integer) activeSuns.get( sun1 ) ];
                final float[] c2 = colorTable[ (Integer) activeSuns.get( sun2 ) ];
                final float[] targetBuffer = gradient.getValues();

                // Compute the sun blend to use later
                float t2 = ( blend == 0 ) ? 1 : 0;
                // Each weight falls with the cube of the distance from its sun. For blend 0.8, q
                // 0.2 and weights of 1, w1 ≈ 1.95 and w2 = 125, so t2 ≈ 0.015 and the colour is
                // almost entirely c2. A point on sun1 itself (blend 0) takes c1 alone.
                if ( ( blend != 0 ) && ( q != 0 ) ) {
                    float wght1Peak = a1 / ( blend * blend * blend );
                    float wght2Peak = a2 / ( q * q * q );
                    t2 = wght1Peak / ( wght1Peak + wght2Peak );
                }
                float t1 = 1.0f - t2;

                targetBuffer[ 0 ] = c1[ 0 ] * t2 + c2[ 0 ] * t1;
                targetBuffer[ 1 ] = c1[ 1 ] * t2 + c2[ 1 ] * t1;
                targetBuffer[ 2 ] = c1[ 2 ] * t2 + c2[ 2 ] * t1;
                targetBuffer[ 3 ] = 1.0f;
                interp.add( targetBuffer );

                // Add the glow to this sub-star
                final float[] glow1 = secondaryTable[ (Integer) activeSuns.get( sun1 ) ];
                final float[] glow2 = secondaryTable[ (Integer) activeSuns.get( sun2 ) ];
                targetBuffer[ 0 ] = glow1[ 0 ] * t2 + glow2[ 0 ] * t1;
                targetBuffer[ 1 ] = glow1[ 1 ] * t2 + glow2[ 1 ] * t1;
                targetBuffer[ 2 ] = glow1[ 2 ] * t2 + glow2[ 2 ] * t1;
                // The inner glow vertex has alpha 0.7 and the outer one 0, so the glow fades to
                // nothing across the ring.
                targetBuffer[ 3 ] = 0.7f;
                other.add( targetBuffer );
                targetBuffer[ 3 ] = 0.0f;
                other.add( targetBuffer );
            }
        }
    }

}
