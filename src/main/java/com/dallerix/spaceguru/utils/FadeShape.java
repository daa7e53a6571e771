/*
 * Draws one fading ring with EffectLayer's shared ring geometry at x, y. It waits until age
 * reaches lifetime, then grows and fades until scale passes maxAlpha.
 */
package com.dallerix.spaceguru.utils;

import javax.microedition.khronos.opengles.GL10;

class FadeShape extends Animation {

	float x, y, scale=0, startScale = 0, growth = 1, maxAlpha = 0.7f, age, lifetime;
	float[] color = new float[4];

	FadeShape(EffectLayer layer,float x, float y, float size, float[] color, float alpha, float grow, float dur) {
		super(layer);
		this.x = x; this.y = y; this.startScale = size; scale = 0;
		this.color[0] = color[0]; this.color[1] = color[1]; this.color[2] = color[2]; this.color[3] = color[3];
		maxAlpha = alpha; growth = grow;
		lifetime = dur;
		age = 0f;
	}

	@Override
	void update(RenderContext kit, float dTime) {
		age += dTime;
		if(age < lifetime) return;
		// With startScale 0.2, growth 1 and maxAlpha 0.7, scale reaches 0.7 half a second after
		// lifetime, which leaves alpha at 0.
		scale = startScale + (age - lifetime) * growth;
		EffectLayer.color[0] = color[0];EffectLayer.color[1] = color[1];EffectLayer.color[2] = color[2];
		// This writes EffectLayer's shared color scratch array, which is read right away for
		// glColor4f.
		EffectLayer.color[3] = color[3] * (maxAlpha - scale);
		if(EffectLayer.color[3] < 0) return;
		float[] rgba = EffectLayer.color;

		GL10 gl = kit.getGl();
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		gl.glScalef(scale, scale, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, EffectLayer.circleVertices.buffer);
		gl.glColor4f(rgba[0], rgba[1], rgba[2], rgba[3]);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, EffectLayer.circleVertices.count);
		gl.glPopMatrix();
	}


	@Override
	boolean isFinished() {
		// This stays false while the ring is waiting, because scale is still 0.
		return scale > maxAlpha;
	}
}
