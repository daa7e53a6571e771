/*
 * Defines a constellation that hands a new YinYang to the active level's spawn picker as its
 * pending action. It then spends its Qi cost for the current difficulty, shows an activation
 * message and records the use. applyStyle traces its three-curve shape from pooled points.
 */
package com.dallerix.spaceguru.constellation;

import com.dallerix.spaceguru.Constellation;
import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.enemies.YinYang;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.math.Path;
import com.dallerix.spacegurulite.R;

public class CallYinYang extends Constellation {
	public CallYinYang() {
		addStages(10, 31, 1, 75, 5, 0, 0, 2.1f);
	}

	/**
	 * Summons a YinYang into the world.
	 */
	@Override
	public void apply(GameWorld world) {
		// Passes zero to addTime, whereas Mouse and Tortoise pass their stage duration.
		addTime(0);
		world.getActiveLevel().getSpawnPicker().setPendingAction(new YinYang(world));

		// and deduct the cost from the player
		world.getActiveLevel().spendQi(getCost(world.getDifficultyInfo().getIndex()));
		world.getRightPanel().showMessage(0, 0, 3, 0, .7f,
				R.string.CallYinYang_Activated);
		recordUse(world);
	}

	@Override
	public int getNameId() {
		return R.string.CallYinYang_Name;
	}

	@Override
	public KeyedArgs getRequirementInfo() {
		return new KeyedArgs(R.string.CallYinYang_Desc);
	}

	@Override
	public void applyStyle(Path path) {
		// All control points are zero, so only the end points shape the path: (0,1), then
		// (.25,.75), (0,.25) and (.25,0).
		path.moveTo(effectsPoolA.obtain(0, 1));
		path.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(.25f, .75f));
		path.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(0, .25f));
		path.curveTo(effectsPoolB.obtain(0, 0), effectsPoolC.obtain(0, 0),
				effectsPoolD.obtain(.25f, 0));
	}
}
