/*
 * Builds a rotating, fading background image from an ordered stack of noise layers. Layers arrive
 * through render or renderLayer and keep their order. Each frame, draw runs on the GL thread; the
 * first call queues this object once on a TaskRunner, whose worker calls buildBitmap to paint each
 * complete layer into one square bitmap. Once that bitmap is set, draw uploads it as a GL texture
 * for the current context and draws it on a rotated quad. release deletes the texture and makes
 * any build still running stop early.
 */
package com.dallerix.spaceguru.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.Log;

import com.dallerix.noise.ColorRamp;
import com.dallerix.noise.NoiseSource;
import com.dallerix.noise.Renderer;
import com.dallerix.noise.ShadedSource;
import com.dallerix.terrain.SplineCurve;
import com.dallerix.spaceguru.SunEffect;
import com.dallerix.spaceguru.SunRenderData;
import com.dallerix.spaceguru.utils.GLActivity;
import com.dallerix.spaceguru.utils.RenderContext;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class GradientTexture implements Renderer, Serializable {
	private SunEffect settings;
	private float tilt;
	private float angle;
	private SplineCurve progress;
	Vector layers = new Vector();
	/**
	 * Exponent of the bitmap side rather than a pixel count: a value of 9 gives 512 by 512 pixels.
	 * buildBitmap may lower it to the cap from settings, or by one after running out of memory.
	 */
	private int size;

	private transient float fade;
	private transient int[] textureIds;
	private transient RenderContext glContext;
	/**
	 * Written by the worker thread in buildBitmap and read by draw on the GL thread. It stays null
	 * until a build finishes without being cancelled or running out of memory.
	 */
	private transient volatile Bitmap bitmap;
	private transient volatile boolean cancelled;
	/**
	 * Set by draw under this object's lock before queuing, and cleared by TaskRunner after
	 * buildBitmap returns, so the texture is never queued twice at once.
	 */
	transient volatile boolean loading;
	volatile int buildMillis;

	public GradientTexture(float angle, int size, SplineCurve progress,
			float cloudDetail, float sparseness, float tilt, SunEffect settings) {
		this.size = size;
		this.settings = settings;
		this.angle = angle;
		this.progress = progress;
		this.tilt = tilt;
	}

	@Override
	public void render(NoiseSource source, ColorRamp ramp) {
		layers.add(new ShadedSource(source, ramp));
	}

	/**
	 * Adds a renderable layer to the background.
	 */
	@Override
	public void renderLayer(ShadedSource layer) {
		layers.add(layer);
	}

	/**
	 * Create an android Bitmap which contains all of the layers of this
	 * GradientTexture. This should be run on a background thread.
	 */
	public void buildBitmap() {
		progress.prepare(0);
		int maxSize = 0;
		Paint paint = new Paint();
		if (settings != null)
			maxSize = settings.getMinValue();
		// A positive stored value caps the exponent; zero, or no settings at all, leaves size as
		// given.
		if (maxSize > 0) // Avoid OOM
			size = Math.min(size, maxSize);
		// Exponents below 7, meaning sides under 128 pixels, build nothing, so bitmap stays null.
		if (size < 7)
			return;
		Bitmap bitmap = null;
		try {
			// Counts layers across both passes and is used only for timer labels: with two layers
			// the prepare timers read 1 and 2, and the colour timers 3 and 4.
			int complete = 0;
			for (Iterator itr = layers.iterator(); itr.hasNext();) {
				ShadedSource layer = (ShadedSource) itr.next();
				complete++;
				// Layers missing a ramp or a source are skipped, both here and in the drawing
				// pass.
				if (layer.ramp == null || layer.source == null)
					continue;
				if (cancelled)
					return;
				GLActivity.pushTimer();
				layer.source.init(size);
				layer.ramp.buildTable(2f);
				GLActivity.popTimer("Prepare ColorFunction" + complete);
			}
			// Each pass checks cancelled so that release can stop the build between layers;
			// returning early leaves the bitmap field untouched.
			if (cancelled)
				return;
			bitmap = Bitmap.createBitmap(1 << size, 1 << size,
					Bitmap.Config.ARGB_8888);
			int data[] = new int[(1 << size) * (1 << size)];
			Canvas canvas = new Canvas(bitmap);
			for (Iterator itr = layers.iterator(); itr.hasNext();) {
				ShadedSource layer = (ShadedSource) itr.next();
				complete++;
				if (layer.ramp == null || layer.source == null)
					continue;
				if (cancelled)
					return;
				ColorRamp fn = layer.ramp;
				NoiseSource src = layer.source;
				GLActivity.pushTimer();
				// Samples the source at every pixel and maps the sample through the ramp, storing
				// colours row by row in data, which is reused for each layer.
				for (int x = 0; x < (1 << size); x++)
					for (int y = 0; y < (1 << size); y++) {
						data[y * (1 << size) + x] = fn
								.lookup(src.sample(x, y));
					}
				GLActivity.popTimer("Creating colors " + complete);
				if (cancelled)
					return;
				// Draws this layer with its alpha over the ones before it, so later layers cover
				// earlier ones.
				canvas.drawBitmap(data, 0, 1 << size, 0, 0, 1 << size,
						1 << size, true, paint);
			}
		} catch (OutOfMemoryError ex) {
			Log.e("SpaceGuru", "OutOfMemoryError at pow: " + size, ex);
			// Leave the bitmap unset so that a smaller one is built next time
			bitmap = null;
			// The smaller exponent is also stored as the settings cap. TaskRunner then clears
			// loading, so the next draw queues a rebuild at half the side length.
			size--;
			if (settings != null)
				settings.setMinValue(size);
		}
		this.bitmap = bitmap;
	}

	public void uploadTexture(RenderContext context) {
		// A new texture is generated whenever the context differs from the one the texture was
		// uploaded to, including after release has cleared it.
		if (this.glContext != context) {
			GL10 gl = context.getGl();
			textureIds = new int[1];
			gl.glGenTextures(1, textureIds, 0);
			gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[0]);
			GLUtils.texImage2D(gl.GL_TEXTURE_2D, 0, bitmap, 0);
			gl.glTexParameterf(gl.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterf(gl.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterf(gl.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(gl.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);
			this.glContext = context;
		}
	}

	public synchronized void release() {
		if (glContext != null) {
			GL10 gl = glContext.getGl();
			gl.glDeleteTextures(1, textureIds, 0);
		}
		glContext = null;
		// Makes a build running on the worker return at its next check.
		cancelled = true;
	}

	public void draw(RenderContext context, TaskRunner runner, float tpf,
			float time, float progress, float screenFade) {
		if (bitmap == null) {
			synchronized (this) {
				// The check and the set happen under one lock, so two frames cannot queue the same
				// texture.
				if (loading || layers == null)
					return;
				loading = true;
				runner.enqueue(this);
			}
		} else {
			if (glContext != context)
				uploadTexture(context);
			// The fade-in completes once tpf has added up to 4. Alpha then uses the squared fade:
			// fade .5 with a curve value of 1 and a screenFade of 1 gives alpha .25.
			fade += .25f * tpf;
			if (fade > 1)
				fade = 1;
			float alpha = fade * fade * this.progress.lookup(progress)
					* screenFade * screenFade;
			if (alpha == 0)
				return;
			GL10 gl = context.getGl();
			gl.glColor4f(1, 1, 1, alpha);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			gl.glPushMatrix();
			gl.glRotatef(tilt, 1, 0, 0);
			// Tilts the quad about the x axis, then spins it about z by angle degrees per unit of
			// time.
			gl.glRotatef(angle * time, 0, 0, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, SunRenderData.flippedQuad.count);
			gl.glPopMatrix();
		}
	}
}
