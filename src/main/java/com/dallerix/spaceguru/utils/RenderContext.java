/*
 * Handle passed to drawing code that forwards GL, view size, aspect ratio and both caches to its
 * GLActivity. A new one is made on each surface change. Textures and fonts compare it by identity
 * to know when to upload again.
 */
package com.dallerix.spaceguru.utils;

import javax.microedition.khronos.opengles.GL10;

public class RenderContext {

	private GLActivity activity;

	RenderContext(GLActivity activity) {
		this.activity = activity;
	}

	public GL10 getGl() {
		return activity.getGl();
	}

	public GLActivity getActivity() {
		return activity;
	}

	public float getViewHeight() {
		return activity.getViewHeight();
	}

	public float getViewWidth() {
		return activity.getViewWidth();
	}

	public float getAspectRatio() {
		return activity.getAspectRatio();
	}

	public TextureCache getTextureCache (){
		return activity.getTextureCache();
	}
	
	public FontCache getFontCache() {
		return activity.getFontCache();
	}

}
