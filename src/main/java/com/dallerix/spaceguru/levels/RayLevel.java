/*
 * Cycles through orbs with arguments 7, 10, 24 and 21, one per slow frame while the level is ready
 * and no solid cell exists. Each orb gets thaw time scale 2. The inherited spawning is bypassed,
 * and merges schedule the rules reminder.
 */
package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spacegurulite.R;

// - CLASS IMPLEMENTATION ---------------------------------------------------

public class RayLevel extends SpawnLevel
{
	/**
	 * Selects the orb by counter modulo 4; for example, a counter of 6 gives case 2, which is
	 * argument 24.
	 */
	int counter = 0;
	
	public RayLevel(GameWorld scene, String name, int titleId,	float startEnergy, float lowerBound, float ease, float leak, float gain)
	{
		super(scene, name, titleId, startEnergy, lowerBound, ease, leak, gain);
	}
	
	// - PROTECTED METHODS -------------------------------------------------

	@Override
	protected void onSlowFrame(float deltaTime, RenderContext context)
	{
		if (getScene().hasSolidCell() || !isReady())
			return;
		
		Sun sun;
		switch (counter % 4)
		{
			case 0 : sun = new Orb2(getScene(), 7);		break;
			case 1 : sun = new Orb2(getScene(), 10);	break;
			case 2 : sun = new Orb2(getScene(), 24);	break;
			default: sun = new Orb2(getScene(), 21);	break;
		}
		
		counter++;
		getScene().addCell(sun);
		// The thaw scale is applied to every spawned orb once it is in the scene.
		sun.setThawTimeScale(2F);
	}
	
	
	@Override
	public void onMerge(Orb2 orb1, Orb2 orb2)
	{
		// Each merge queues a new reminder at 0.5 that is shown for 7 in opaque white.
		showStyledText(0.5f, 7, new float[] { 1F, 1F, 1F, 1F }, R.string.FirstSteps_RemRules);
	}
}
