/*
 * Defines a constellation that starts a fade on every sun in the world that reports itself
 * dangerous, then records the use and spends the Qi cost for the current difficulty.
 */
package com.dallerix.spaceguru.constellation;

import com.dallerix.spaceguru.Constellation;
import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.math.Path;
import com.dallerix.spacegurulite.R;

public class GreatAbyss extends Constellation {
	
	public GreatAbyss() {
		addStages(10, 52, 1, 200, 15, 0, 0, 2f);
	}
	
	@Override
	public void apply(GameWorld world) {
		// Every dangerous sun is affected in a single apply, while SunEraser fades only the one
		// sun chosen in onUpdate.
		for (Sun cell: world.getCells()) {
			if (cell.isDangerous())
				cell.startFade(+1);
		}
		addTime(0);
		recordUse(world);
		// and deduct the cost from the player
		world.getActiveLevel().spendQi(getCost(world.getDifficultyInfo().getIndex()));
	}

	@Override
	public int getNameId() {
		return R.string.GreatAbyss_Name;
	}

	@Override
	public KeyedArgs getRequirementInfo() {
		return new KeyedArgs(R.string.GreatAbyss_Desc);
	}
	
	@Override
	public void applyStyle(Path path) {
		// The end points run (0,0), (1,0), (1,1), (2,1), with zero control points, and the whole
		// path is then scaled by .6.
		path.moveTo(effectsPoolA.obtain(0,0));
       	path.curveTo(effectsPoolB.obtain(0,0), effectsPoolC.obtain(0,0), effectsPoolD.obtain(1,0));
       	path.curveTo(effectsPoolB.obtain(0,0), effectsPoolC.obtain(0,0), effectsPoolD.obtain(1,1));
       	path.curveTo(effectsPoolB.obtain(0,0), effectsPoolC.obtain(0,0), effectsPoolD.obtain(2,1));
       	path.scale(.6f);
	}
	Sun target = null;
}
