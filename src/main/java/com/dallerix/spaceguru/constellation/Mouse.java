/*
 * Defines a timed constellation that spends its Qi cost, passes its stage duration to addTime and
 * shows an activation message. On each consumeTime tick it scales the world's time-control
 * friction, speed and rate by the same factor, cutting them by up to 35 percent according to its
 * intensity.
 */
package com.dallerix.spaceguru.constellation;

import com.dallerix.spaceguru.Constellation;
import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.math.Path;
import com.dallerix.spacegurulite.R;

public class Mouse extends Constellation {

	public Mouse() {
		addStages(6, 70, 2, 85, 5, 20, 3, 2.3f);
	}

	@Override
	protected void apply(GameWorld world) {
		// and deduct the cost from the player
		world.getActiveLevel().spendQi(getCost(world.getDifficultyInfo().getIndex()));
		addTime(getStageDuration());
		world.getRightPanel().showMessage(0, 0, 3, 0, .7f,
				R.string.Mouse_Activated);
		recordUse(world);
	}

	@Override
	public int getNameId() {
		return R.string.Mouse_Name;
	}

	@Override
	public KeyedArgs getRequirementInfo() {
		return new KeyedArgs(R.string.Mouse_Desc);
	}

	public float getIntensity() {
		// Intensity rises with elapsed time and falls over the last five units of remaining time,
		// capped at 1. With 2 remaining and 3 elapsed it is min(.4, 3) = .4.
		float result = Math.min(getRemainingTime() * .2f, getElapsedTime());
		return result > 1 ? 1 : result;
	}

	@Override
	protected void consumeTime(GameWorld world, float tpf) {
		super.consumeTime(world, tpf);
		// Full intensity gives a scale of .65; an intensity of .4 gives .86.
		float scale = 1 - .35f * getIntensity();
		world.getTimeControl().friction *= scale;
		world.getTimeControl().speed *= scale;
		world.getTimeControl().rate *= scale;
	}

	@Override
	public void applyStyle(Path p) {
		// The end points run (0,0), (1,-1), (2,0), making a V shape that is then scaled by .5.
		p.moveTo(effectsPoolA.obtain(0, 0));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(1f, -1f));
		p.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(2f, 0));
		p.scale(.5f);
	}
}
