package com.dallerix.spaceguru.utils;

import com.dallerix.spaceguru.utils.text.FontRenderer;

import java.io.Serializable;

/**
 * Font asset name and size used to create text, bound to a render context.
 */
public class TextBlueprint implements Serializable {
	/** Screen the font is currently bound to */
	transient RenderContext screen;
	transient int pixelSize;
	/** Font loaded for this style */
	transient FontRenderer renderer;
	/** Requested text size */
	float baseScale;
	/** Font asset name */
	String assetName;


	////////////////////////////////////////////////////////////////
	// CONSTRUCTION
	////////////////////////////////////////////////////////////////

	TextBlueprint(RenderContext context, String asset, float size) {
		baseScale = size;
		assetName = asset;
		bindScreen(context);
	}

	////////////////////////////////////////////////////////////////
	// INTERFACE
	////////////////////////////////////////////////////////////////

	/**
	 * Binds this style to the given screen through the screen's font cache, unless it is already
	 * bound to it.
	 */
	public void bindScreen(RenderContext newScreen) {
		//early exit if the screen has not changed
		if(screen != newScreen) {
			// screen is never assigned in this class, so the early exit depends on the font cache
			// recording the bound screen.
			newScreen.getFontCache().loadFont(this, newScreen);
		}
	}

	public LocalizedText create(RenderContext context) {
		bindScreen(context);
		return new LocalizedText(context, this);
	}

	/** Scale from font units to the requested size, 1 while unbound */
	public float getScale() {
		// For example, baseScale 24 over a line height of 48 gives 0.5; after deserialization
		// screen is null, so the scale is 1 until rebound.
		return screen == null ? 1: baseScale / renderer.getLineHeight();
	}
}
