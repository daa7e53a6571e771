/*
 * Keeps one BitmapTexture per asset name and uploads images as GL textures on demand. getTexture
 * only creates or returns the named entry. loadTexture, reached through BitmapTexture.bind,
 * decodes the PNG once, rescales it to power-of-two sides and uploads it into the given context. A
 * duplicate texture of the same name copies the cached one's data instead.
 */
package com.dallerix.spaceguru.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class TextureCache {

	private transient Activity activity;

	public TextureCache(Activity activity) {
		this.activity = activity;
	}

	private HashMap textures = new HashMap();

	/**
	 * Static scratch array that receives each generated texture name; all instances share it.
	 */
	private static int[] textureIds =  new int[1];

	public BitmapTexture getTexture(String texturePng) {

		BitmapTexture texture = (BitmapTexture)textures.get(texturePng);

		if (texture == null) {
			texture = new BitmapTexture(texturePng);
			textures.put(texturePng,  texture);
		}

		return texture;
	}

	final void loadTexture(BitmapTexture texture, RenderContext gl)	{

		BitmapTexture cached = (BitmapTexture)textures.get(texture.name);

		if (cached != texture) {
			if (cached != null) {
				// A cached entry tied to another context is uploaded into this one first, so the
				// copy receives an id valid here.
				if (cached.renderContext != gl) {
					loadTexture(cached, gl);
				}

				texture.bitmap = cached.bitmap;
				texture.renderContext = cached.renderContext;
				texture.width = cached.width;
				texture.height = cached.height;
				texture.textureId = cached.textureId;

				return;
			}
			else textures.put(texture.name, texture);
		}

		try {

			// The decoded bitmap is kept, so a later context repeats only the GL upload, not the
			// decode.
			if (texture.bitmap == null) {

				InputStream input = activity.getAssets().open(texture.name);
				Bitmap originalBitmap = BitmapFactory.decodeStream(input);
				input.close();

				texture.width = originalBitmap.getWidth();
				texture.height = originalBitmap.getHeight();

				// Sides round up to powers of two and stretch to fit: 300×100 becomes 512×128,
				// while any side of 512 or more becomes 512.
				int ew = nextPowerOfTwo(texture.width);
				int eh = nextPowerOfTwo(texture.height);

				texture.bitmap = Bitmap.createScaledBitmap(originalBitmap, ew, eh, true);
			}

			GL10 g = gl.getGl();
			g.glGenTextures(1, textureIds, 0);
			texture.textureId = textureIds[0];

			g.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture.bitmap, 0);

			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

			texture.renderContext = gl;

		}

		catch (Exception e) {
			// On failure renderContext is left unchanged, so bind retries on every later call.
			texture.textureId = -1;
			Log.e("SpaceGuru", "Could not load " + texture.name, e);
		}
	}

	// Smallest power of two not below the given size, capped at 512.
	private static int nextPowerOfTwo(int given) {

		// 100 gives 128, 128 stays 128, 0 or 1 give 1, and 700 gives 512.
		int min = 512;

		if (given < min) {
			min = 1;

			while (min < given) {
				min = min * 2;
			}
		}

		return min;
	}

}
