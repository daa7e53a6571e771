/**
 * The game's start and jobs under Robolectric. The host draws with Robolectric's native graphics:
 * the game sizes its glyph bitmaps from Paint's font metrics, which legacy graphics report as 0.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.dallerix.spaceguru;

import org.robolectric.annotation.GraphicsMode;
