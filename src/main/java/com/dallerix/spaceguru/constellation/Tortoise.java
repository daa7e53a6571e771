/*
 * Defines a timed constellation that spends its Qi cost, passes its stage duration to addTime and
 * shows an activation message. On each consumeTime tick it cuts the world's time-control speed by
 * up to 80 percent according to intensity, and multiplies accel by 3 and decay by 2. render tints
 * the view with a translucent green quad whose alpha follows the same intensity.
 */
package com.dallerix.spaceguru.constellation;

import com.dallerix.spaceguru.Constellation;
import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.SunRenderData;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.math.Path;
import com.dallerix.spacegurulite.R;

import javax.microedition.khronos.opengles.GL10;

public class Tortoise extends Constellation {
	public Tortoise() {
		addStages(4, 42, 2, 45, 3, 20, 2, 2.5f);
	}

	@Override
	public int getNameId() {
		return R.string.Tortoise_Name;
	}

	@Override
	public KeyedArgs getRequirementInfo() {
		return new KeyedArgs(R.string.Tortoise_Desc);
	}

	@Override
	public void applyStyle(Path p) {
		// The end points run (0,0), (-1,0), (-1,.5), (-.5,.5), (-.5,0) with zero control points.
		p.moveTo(effectsPoolA.obtain(0, 0));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(-1, 0));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(-1, .5f));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(-.5f, .5f));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(-.5f, 0));
	}

	@Override
	public void apply(GameWorld world) {
		// and deduct the cost from the player
		world.getActiveLevel().spendQi(getCost(world.getDifficultyInfo().getIndex()));
		addTime(getStageDuration());
		world.getRightPanel().showMessage(0, 0, 3, 0, .7f,
				R.string.Tortoise_Activated);
		recordUse(world);
	}

	@Override
	public void render(RenderContext context, float tpf) {
		GL10 gl = context.getGl();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(gl.GL_TEXTURE_2D);
		gl.glEnable(gl.GL_BLEND);
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
		// Alpha reaches its peak of .21 only at full intensity, and fades in and out along with
		// it.
		gl.glColor4f(.2f, .8f, .2f, .21f * getIntensity());
		gl.glVertexPointer(2, gl.GL_FLOAT, 0, SunRenderData.flippedQuad.buffer);
		gl.glPushMatrix();
		// Widens the quad horizontally by the aspect ratio, and the push and pop keep that scale
		// from reaching later drawing.
		gl.glScalef(context.getAspectRatio(), 1, 1);
		gl.glDrawArrays(gl.GL_TRIANGLE_FAN, 0, SunRenderData.flippedQuad.count);
		gl.glPopMatrix();
	}

	public float getIntensity() {
		// Same ramp as Mouse: intensity follows elapsed time at the start and a fifth of the
		// remaining time at the end, capped at 1.
		float result = Math.min(getRemainingTime() * .2f, getElapsedTime());
		return result > 1 ? 1 : result;
	}

	@Override
	protected void consumeTime(GameWorld world, float tpf) {
		super.consumeTime(world, tpf);
		// Full intensity gives a scale of .2, so speed drops to a fifth; the accel and decay
		// factors apply on each tick whatever the intensity.
		float scale = 1 - .8f * getIntensity();
		world.getTimeControl().speed *= scale;
		world.getTimeControl().accel *= 3;
		world.getTimeControl().decay *= 2;
	}
}
