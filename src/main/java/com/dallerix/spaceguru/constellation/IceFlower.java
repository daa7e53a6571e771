/*
 * Defines a targeted constellation. apply passes 5 to addTime and makes this the tracker's current
 * constellation; onUpdate then receives the chosen sun. If that sun exists, is solid and the level
 * holds the required Qi, it spends the cost, freezes the sun for the stage duration and records
 * the use; otherwise it shows the first failed reason. render draws a freeze label whose colour
 * pulses with elapsed time.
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

public class IceFlower extends Constellation {
	public IceFlower() {
		addStages(10, 36, 2, 40, 2, 6, 2, 2.1f);
	}

	@Override
	public void apply(GameWorld world) {
		// Unlike the instant constellations, no Qi is spent here; the cost is taken in onUpdate
		// only once a valid sun passes every check.
		addTime(5);
		world.getConstellationTracker().setCurrentConstellation(this);
	}

	@Override
	public int getNameId() {
		return R.string.IceFlower_Name;
	}

	@Override
	public KeyedArgs getRequirementInfo() {
		return new KeyedArgs(R.string.IceFlower_Desc);
	}

	@Override
	public void onUpdate(Sun guruCell, GameWorld world) {
		// The checks run in order, so a missing sun is reported before solidity, and solidity
		// before Qi.
		if (guruCell == null)
			world.getRightPanel().showMessage(0, 0, 3, 0, .7f, R.string.IceFlower_NoSun);
		else if (!guruCell.isSolid())
			world.getRightPanel().showMessage(0, 0, 3, 0, .7f,
					R.string.IceFlower_CannotFreeze);
		else if (world.getActiveLevel().getEnergy() < this
				.getRequiredQi(world.getDifficultyInfo().getIndex()))
			world.getRightPanel().showMessage(0, 0, 3, 0, .7f,
					R.string.Constellation_NotEnoughQi);
		else {
			world.getActiveLevel().spendQi(getCost(world.getDifficultyInfo().getIndex()));
			guruCell.freeze(getStageDuration());
			recordUse(world);
		}
		// Runs after every branch, so the remaining time drops to zero after a single onUpdate,
		// whether or not the freeze happened.
		setRemainingTime(0);
	}

	@Override
	public void render(RenderContext context, float tpf) {
		// fontAtlas is static, so the font is fetched once and shared by all IceFlower instances;
		// label belongs to each instance and is built on its first render.
		if (fontAtlas == null)
			fontAtlas = context.getFontCache().getFont(context,
					SpaceGuruActivity.mediumFontPath,
					SpaceGuruActivity.rewardTextSize);
		if (label == null) {
			label = fontAtlas.create(context);
			label.setAlignment(Alignment.Center, VerticalAlignment.Center);
			label.setText(R.string.IceFlower_FreezeText);
		}
		GL10 gl = context.getGl();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnable(gl.GL_TEXTURE_2D);
		gl.glEnable(gl.GL_BLEND);
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
		// value swings between 0 and .6, so red and green run between 1 and .4 while blue stays at
		// 1: at .6 the colour is (.4, .4, 1) at alpha .8.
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
		// The end points run (0,0), (0,.6), (-.6,.6), (-.6,1.2), (0,1.2) with zero control points.
		p.moveTo(effectsPoolA.obtain(0, 0));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(0, .6f));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(-.6f, .6f));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(-.6f, 1.2f));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(0, 1.2f));
	}
}
