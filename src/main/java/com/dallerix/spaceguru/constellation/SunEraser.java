/*
 * Defines a targeted constellation. apply passes 5 to addTime and makes this the tracker's current
 * constellation, and onUpdate then receives the chosen sun. If that sun exists, is dangerous and
 * the level holds the required Qi, it spends the cost, starts the sun fading and records the use;
 * otherwise it shows the message for the first check that failed. render draws an erase label
 * whose colour pulses with elapsed time.
 */
package com.dallerix.spaceguru.constellation;

import com.dallerix.spaceguru.Constellation;
import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.SpaceGuruActivity;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.SunRenderData;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.LocalizedText;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.math.Path;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spacegurulite.R;

import javax.microedition.khronos.opengles.GL10;

public class SunEraser extends Constellation {
	public SunEraser() {
		addStages(10, 41, 1, 35, 3, 0, 0, 2f);
	}

	@Override
	public void apply(GameWorld world) {
		// No Qi is spent on activation; the cost is taken in onUpdate only after a dangerous sun
		// is chosen and enough Qi is held.
		addTime(5);
		world.getConstellationTracker().setCurrentConstellation(this);
	}

	@Override
	public int getNameId() {
		return R.string.SunEraser_Name;
	}

	@Override
	public KeyedArgs getRequirementInfo() {
		return new KeyedArgs(R.string.SunEraser_Desc);
	}

	@Override
	public void onUpdate(Sun guruCell, GameWorld world) {
		// The checks run in order: a missing sun, then a sun that is not dangerous, then too
		// little Qi, each with its own message.
		if (guruCell == null)
			world.getRightPanel().showMessage(0, 0, 3, 0, .7f,
					R.string.SunEraser_NoSun);
		else if (!guruCell.isDangerous())
			world.getRightPanel().showMessage(0, 0, 3, 0, .7f,
					R.string.SunEraser_CannotRemove);
		else if (world.getActiveLevel().getEnergy() < this
				.getRequiredQi(world.getDifficultyInfo().getIndex()))
			world.getRightPanel().showMessage(0, 0, 3, 0, .7f,
					R.string.Constellation_NotEnoughQi);
		else {
			world.getActiveLevel().spendQi(getCost(world.getDifficultyInfo().getIndex()));
			// Uses the same fade call that GreatAbyss applies to every dangerous sun, here limited
			// to the one chosen sun.
			guruCell.startFade(+1);
			recordUse(world);
		}
		// Runs after every branch, so one onUpdate brings the remaining time to zero, whether or
		// not the sun was erased.
		setRemainingTime(0);
	}

	@Override
	protected void consumeTime(GameWorld world, float time) {
		super.consumeTime(world, time);
	}

	@Override
	public void render(RenderContext context, float tpf) {
		// fontAtlas is static, so it is fetched once and shared by all SunEraser instances; each
		// instance builds its own label on first render.
		if (fontAtlas == null)
			fontAtlas = context.getFontCache().getFont(context,
					SpaceGuruActivity.mediumFontPath,
					SpaceGuruActivity.rewardTextSize);
		if (label == null) {
			label = fontAtlas.create(context);
			label.setAlignment(Alignment.Center, VerticalAlignment.Center);
			label.setText(R.string.SunEraser_EraseText);
		}
		GL10 gl = context.getGl();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnable(gl.GL_TEXTURE_2D);
		gl.glEnable(gl.GL_BLEND);
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
		// value swings between 0 and .6, so red and green range from 1 down to .4 while blue stays
		// at 1, giving a pale to deep blue pulse at alpha .8.
		float value = (float) Math.abs(Math.sin(getElapsedTime() * 5) * .6f);
		gl.glColor4f(1 - value, 1 - value, 1, .8f);
		gl.glVertexPointer(2, gl.GL_FLOAT, 0, SunRenderData.flippedQuad.buffer);
		gl.glPushMatrix();
		label.draw(context);
		gl.glPopMatrix();
	}

	transient LocalizedText label;
	static transient TextBlueprint fontAtlas;

	@Override
	public void applyStyle(Path p) {
		// The end points trace a closed square from (0,1) through (0,0), (1,0) and (1,1) back to
		// (0,1), which is then scaled by .6.
		p.moveTo(effectsPoolA.obtain(0, 1));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(0, 0));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(1, 0));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(1, 1));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(0, 1));
		p.scale(.6f);
	}
}
