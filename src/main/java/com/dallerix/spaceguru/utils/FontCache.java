/*
 * Shares font renderers between TextBlueprint instances keyed by asset name and size. getFont
 * returns the cached blueprint or creates and stores one, then binds it to the context. loadFont
 * caps the glyph pixel size and redirects a duplicate blueprint to the cached one's renderer. It
 * builds a FontRenderer whenever a blueprint's screen differs from the current context.
 */
package com.dallerix.spaceguru.utils;

import android.app.Activity;

import com.dallerix.spaceguru.utils.text.FontRenderer;
import com.dallerix.spaceguru.utils.text.FontStyle;

import java.util.HashMap;

public class FontCache {
	transient Activity activity;

	public FontCache(Activity activity) {
		this.activity = activity;
	}

	/**
	 * One static lookup key is mutated for each query to avoid allocating; stored entries get
	 * their own FontKey, since a stored key that later changed would break the map.
	 */
	private static FontKey key = new FontKey();

	public TextBlueprint getFont(RenderContext gl, String font, float baseScale) {

		key.fontName = font;
		key.size = baseScale;

		TextBlueprint composition = (TextBlueprint) fonts.get(key);
		if (composition == null) {

			composition = new TextBlueprint(gl, font, baseScale);

			FontKey savedKey = new FontKey();
			savedKey.fontName = font;
			savedKey.size = baseScale;

			fonts.put(savedKey, composition);
		}

		composition.bindScreen(gl);

		return composition;
	}

	private HashMap fonts = new HashMap();

	public void loadFont(TextBlueprint composition, RenderContext gl) {

		// Pixel size is half the view height times baseScale, rounded up: a 720-pixel view with
		// baseScale 0.1 gives 36; with 0.2 it gives 72, which is capped to 56, and baseScale
		// becomes 56/360 ≈ 0.156.
		int pixelSize = (int) Math.ceil(gl.getViewHeight() * 0.5f
				* composition.baseScale);

		int maxPixelSize = 56;

		if (pixelSize > maxPixelSize) {
			GLActivity
					.logDebug("SpaceGuru", "Maxpixelsize:" + maxPixelSize + "<"
							+ pixelSize);
			pixelSize = maxPixelSize;
			composition.baseScale = pixelSize / (gl.getViewHeight() * 0.5f);
		}

		key.fontName = composition.assetName;
		key.size = composition.baseScale;

		TextBlueprint cached = (TextBlueprint) fonts.get(key);
		// A different blueprint already stored under this name and size lends its renderer,
		// screen, scale and pixel size, once it is initialised for this context itself.
		if (cached != composition) {
			if (cached != null) {
				GLActivity.logDebug("FullSpectrum", "Reusing "
						+ cached.assetName + " " + cached.baseScale);

				// Reuse cached font instead of adding it
				if (cached.screen != gl) {
					// recurse back, screen needs to be initialized
					loadFont(cached, gl);
				}

				composition.renderer = cached.renderer;
				composition.screen = cached.screen;
				composition.baseScale = cached.baseScale;
				composition.pixelSize = cached.pixelSize;
				return;
			} else {

				GLActivity.logDebug("FullSpectrum", "Font not found "
						+ composition.assetName + " " + composition.baseScale);

				FontKey savedKey = new FontKey();
				savedKey.fontName = composition.assetName;
				savedKey.size = composition.baseScale;

				fonts.put(savedKey, composition);
			}
		}

		// A blueprint whose screen is not this context, including one just stored above, gets a
		// new FontRenderer with ASCII glyphs cached up front.
		if (gl != composition.screen) {
			composition.screen = gl;

			composition.pixelSize = pixelSize;

			composition.renderer = new FontRenderer(gl.getGl(),
					activity.getAssets(), composition.assetName,
					composition.pixelSize, FontStyle.Plain);

			composition.renderer.cacheAscii();

			GLActivity.logDebug("FullSpectrum", "Init Font "
					+ composition.assetName + " " + composition.baseScale);
		}

	}
}
