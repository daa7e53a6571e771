package com.dallerix.spaceguru.utils;

import javax.microedition.khronos.opengles.GL10;

class FloatingParticle extends Animation {
    float fadeInTime;
    float fadeOutTime;
    float startX;
    float startY;
    float targetX;
    float targetY;

    float startTime; // delay in displaying
    float duration; // total duration of this sprite
    float elapsed; // time since creation, including the delay
    LocalizedText sprite;
    int resourceId;
    Object[] resourceArgs; // format args
    float scale;

    float spinDirection;
    float spinSpeed;
    float spinAmplitude;

    FloatingParticle(EffectLayer o, float x, float y, int resourceId, Object[] resourceArgs,
                     float duration, float delay, float scale) {
        super(o);
        startX = x;
        startY = y;

        // adjust the current position so that particles come from
        // a greater magnitude
        // compute the magnitude
        float r;
        r = (float) Math.sqrt(startX * startX + startY * startY);
        // Within 0.11 of the origin the target snaps to the origin, so we never divide by a
        // near-zero magnitude.
        if (r > 0.01f + 0.1f) {
            // find the percentage of the new distance
            float k = (r - 0.1f) / r;
            // scale the vector
            targetX = startX * k;
            targetY = k * startY;
        } else {
            targetX = 0;
            targetY = 0;
        }

        // Fade-in takes the first 30% and fade-out the last 40%, leaving 30% at full alpha; dur=2
        // gives 0.6s and 0.8s.
        fadeInTime = duration * 0.3f;
        fadeOutTime = duration * 0.4f;

        this.resourceId = resourceId;
        this.resourceArgs = resourceArgs;
        startTime = delay;
        this.duration = duration;
        elapsed = 0;
        this.scale = scale;

        if (Math.random() > 0.5f) {
            spinDirection = 1f;
        } else {
            spinDirection = -1f;
        }
        spinSpeed = 0.7f;
        spinAmplitude = (float) (20f + Math.random() * 8f);
    }

    @Override
    boolean isFinished() {
        // Measured from startTime, so the full lifetime is the delay plus duration.
        return (this.elapsed - this.startTime) >= duration;
    }

    @Override
    void update(RenderContext context, float elapsedSeconds) {
        elapsed += elapsedSeconds;

        if (elapsed - startTime < 0) {
            // time hasn't started for this particle, so we won't render it
            // yet
            return;
        }

        float x; // display position of the particle
        float y;
        float alpha; // the alpha (transparency) of the particla
        float fadeElapsed = elapsed - startTime;
        float scaleSize = 1;
        // if we're fading in
        if (fadeElapsed < fadeInTime) {
            // During fade-in alpha also drives position and scale, so the particle grows from zero
            // while sliding in.
            alpha = (fadeElapsed / fadeInTime);
            x = startX * (1 - alpha) + targetX * alpha;
            y = startY * (1 - alpha) + targetY * alpha;
            scaleSize = alpha;

        } else {
            alpha = 1;
            x = targetX;
            y = targetY;
        }

        // if we're fading out
        if (fadeElapsed + fadeOutTime > duration) {
            // Overrides the fade-in alpha only; position and scale still follow the fade-in
            // branch.
            alpha = (duration - fadeElapsed) / fadeOutTime;
        }

        // The last frame can run past duration and give a negative alpha before isFinished is
        // checked.
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }

        // instantiate the sprite
        if (sprite == null) {
            sprite = owner.textStyle.create(context);
            sprite.setAlignment(com.dallerix.spaceguru.utils.text.Alignment.Center, com.dallerix.spaceguru.utils.text.VerticalAlignment.Center);
            sprite.setText(resourceId, resourceArgs);
        }

        GL10 gl = context.getGl();

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(0.5f, 0.5f, 0.5f, alpha);

        // save render matrix
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0); // send to final location
        // Uses elapsed, including the delay, and swings between plus and minus spinAmplitude
        // degrees.
        gl.glRotatef((float) (spinDirection * Math.sin(elapsed * spinSpeed) * spinAmplitude), 0, 0, 1);
        gl.glScalef(scale * scaleSize, scale * scaleSize, 1);

        sprite.draw(context);
        // Must pair with glPushMatrix above or the transform leaks into later draws.
        gl.glPopMatrix(); // return to original state
    }
}
