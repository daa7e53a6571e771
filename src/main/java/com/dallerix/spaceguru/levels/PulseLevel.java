/*
 * Cycles through orbs with arguments 2, 8, 16 and 1, adding one per slow frame while the level is
 * ready and no solid cell exists; the inherited spawning is bypassed. Each merge schedules the
 * rules reminder at 0.5 for 7 in white.
 */
package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spacegurulite.R;

// - CLASS IMPLEMENTATION ---------------------------------------------------

public class PulseLevel extends SpawnLevel
{
	/**
	 * Counter modulo 4 picks the orb; for example, a counter of 5 gives case 1, which is argument
	 * 8.
	 */
	int counter = 0;
	
	public PulseLevel(GameWorld scene, String name, int titleId,	float startEnergy, float lowerBound, float ease, float leak, float gain)
	{
		super(scene, name, titleId, startEnergy, lowerBound, ease, leak, gain);
	}
	
	// - PROTECTED METHODS -------------------------------------------------

	@Override
	protected void onSlowFrame(float deltaTime, RenderContext context)
	{
		if (getScene().hasSolidCell() || !isReady())
			return;
		
		Orb2 orb2;
		switch (counter % 4)
		{
			case 0 : orb2 = new Orb2(getScene(), 2);				break;
			case 1 : orb2 = new Orb2(getScene(), 8);				break;
			case 2 : orb2 = new Orb2(getScene(), 16);				break;
			default: orb2 = new Orb2(getScene(), 1);				break;		
		}
		
		// Only frames that actually spawn reach this line, so the four-step cycle never skips an
		// entry.
		counter++;
		getScene().addCell(orb2);
	}
	
	
	@Override
	public void onMerge(Orb2 orb1, Orb2 orb2)
	{
		showStyledText(0.5f, 7, new float[] { 1F, 1F, 1F, 1F }, R.string.FirstSteps_RemRules);
	}
}
