/*
 * Fields take Java's default values, so row starts at 0 and the three references start as null
 * until they are set.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.widget.Widget;

/**
 * Plain holder for building a stats table: parent, font, render context and the next row.
 */
class StatsTable {
    RenderContext context;
    Widget parent;
    TextBlueprint blueprint;
    int row;
}
