/*
 * Checks the fill vertices of a 2 by 1 widget after setCornerInsets(0, 0.25f): four corners of x,
 * y, z each, going (0,0), (2,0), (2,-1), (0,-1), so the height runs toward negative y.
 */
package com.dallerix.spaceguru.utils.widget;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The outline a widget fills behind its content. */
public class WidgetOutlineTest {

    @Test
    public void oneZeroInsetGivesTheSquareRectangle()
    {
        Widget w = new Widget(0, 0, 2, 1, null);
        w.setCornerInsets(0, 0.25f);
        float[] corners = new float[12];
        w.fillVertices.buffer.get(0, corners);
        assertArrayEquals(new float[] {0, 0, 0, 2, 0, 0, 2, -1, 0, 0, -1, 0}, corners, 0f);
    }
}
