/*
 * A spawn level that keeps all the inherited spawning and adds one reaction. Each merge of two
 * orbs schedules the rules reminder text at 0.5, shown for 7 in opaque white.
 */
package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spacegurulite.R;

// - CLASS IMPLEMENTATION ---------------------------------------------------

public class FirstStepsLevel extends SpawnLevel
{
	//- PUBLIC METHODS -----------------------------------------------------

	public FirstStepsLevel(GameWorld scene, String name, int titleId, 
												 	 float startEnergy, float lowerBound, float ease, float leak, float gain)
	{
		super(scene, name, titleId, startEnergy, lowerBound, ease, leak, gain);
	}
	
	@Override
	public void onMerge(Orb2 orb1, Orb2 orb2)
	{
		// Every merge adds a new callback, so several quick merges queue several copies of the
		// reminder.
		showStyledText(0.5f, 7, new float[] { 1F, 1F, 1F, 1F }, R.string.FirstSteps_RemRules);
	}
}
