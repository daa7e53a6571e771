/*
 * Names an asset image and holds its GL texture id, which stays -1 until the shared TextureCache
 * uploads it.
 */
package com.dallerix.spaceguru.utils;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BitmapTexture implements Serializable {

	String name;
	transient Bitmap bitmap;
	transient RenderContext renderContext;
	transient int width;
	transient int height;

	transient int textureId = -1;

	public BitmapTexture(String name) {
		this.name = name;
	}

	public int bind(RenderContext gl) {

		// Identity check: a new RenderContext after a surface change forces a fresh upload on the
		// next bind.
		if (gl != renderContext) {

			gl.getTextureCache().loadTexture(this, gl);
		}

		return textureId;
	}
}
