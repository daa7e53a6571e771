/*
 * Draws one localized text that waits out a delay, fades in, holds and fades out over a fixed
 * duration. update accumulates time and derives opacity from the two fade windows. On the first
 * visible frame it builds the LocalizedText, then draws it with alpha blending under a translated,
 * scaled matrix. isFinished reports once delay plus duration has passed.
 */
package com.dallerix.spaceguru.utils;

import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;

import javax.microedition.khronos.opengles.GL10;

class FadeAnimation extends Animation {
	float posX;
	float posY;

	float red = 1;
	float green = 1;
	float blue = 1;

	int resourceId;

	Object[] args;
	float startTime;
	float duration;
	float elapsed;
	float fadeInTime;
	float fadeOutTime;
	float scale;
	Alignment horizontalAlign;
	VerticalAlignment verticalAlign;
	TextBlueprint style;
	LocalizedText localized;

	FadeAnimation(EffectLayer owner, float x, float y, int resourceId,
			Object[] args, float duration, float scale, float delay,
			TextBlueprint style) {
		super(owner);

		posX = x;
		posY = y;

		// Fade-in spans the first 30% and fade-out the last 40% of the duration, so the windows
		// never overlap; duration 2 gives 0.6 s in and 0.8 s out.
		fadeInTime = 0.3f * duration;
		fadeOutTime = 0.4f * duration;
		this.resourceId = resourceId;
		this.args = args;
		this.startTime = delay;
		this.duration = duration;
		this.elapsed = 0;

		this.scale = scale;

		this.style = style;
	}

	@Override
	boolean isFinished() {
		return (elapsed - startTime) >= duration;
	}

	@Override
	void update(RenderContext gl, float deltaTime) {

		float screenWidth = 0;
		float screenHeight = 0;

		elapsed += deltaTime;

		// Nothing is drawn while the delay runs, but elapsed keeps counting from the first call.
		if (!((elapsed - startTime) < 0)) {
			float time = (elapsed - startTime);
			float s = scale;

			float opacity = time < fadeInTime ? time / fadeInTime : 1;

			// With duration 2, at time 0.3 opacity is 0.5 from the fade-in; at 1.6, 1.6 + 0.8
			// exceeds 2, so opacity is (2 - 1.6) / 0.8 = 0.5.
			if ((time + fadeOutTime) > duration) {
				opacity = (duration - time) / fadeOutTime;
			}

			if (opacity < 0)
				opacity = 0;

			if (opacity > 1)
				opacity = 1;

			boolean standardTextAlignment = horizontalAlign == Alignment.Center
					&& verticalAlign == VerticalAlignment.Center;

			if (standardTextAlignment) {
				// Centred text gets a box 2 × aspect minus 0.3 wide and 1.8 high; the translate
				// below shifts by half of each.
				screenWidth = 2 * gl.getAspectRatio() - 0.3f;
				screenHeight = 1.8f;
			}

			// Built once, on the first frame past the delay, because it needs a live
			// RenderContext.
			if (localized == null) {
				// Text added before the layer's first draw has no style yet and takes the layer's.
				if (style == null)
					style = owner.defaultStyle;
				localized = style.create(gl);

				localized.setAlignment(horizontalAlign, verticalAlign);

				if (standardTextAlignment) {
					localized.setPosition(screenWidth, screenHeight);
					localized.setText(true, resourceId, args);
				} else {
					localized.setText(resourceId, args);
				}
			}

			GL10 g = gl.getGl();

			g.glEnable(GL10.GL_TEXTURE_2D);
			g.glEnable(GL10.GL_BLEND);
			g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			g.glColor4f(red, green, blue, opacity);

			g.glPushMatrix();
			g.glTranslatef(posX - 0.5f * screenWidth, 0.5f * screenHeight
					+ posY, 0);
			g.glScalef(s, s, 1);

			localized.draw(gl);

			g.glPopMatrix();
		}
	}

}
