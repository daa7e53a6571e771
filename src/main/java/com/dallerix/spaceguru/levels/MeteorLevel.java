/*
 * Spawns one orb per slow frame while the level is ready and no solid cell exists, alternating
 * between arguments 3 and 24. SpawnLevel's own spawning is not called.
 */
package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.RenderContext;

// - CLASS IMPLEMENTATION ---------------------------------------------------

public class MeteorLevel extends SpawnLevel
{
	/**
	 * Parity picks the orb: even counts give 3, odd counts give 24. The counter only advances
	 * after a spawn, so skipped frames keep the alternation.
	 */
	int counter = 0;
	
	public MeteorLevel(GameWorld scene, String name, int titleId,	float startEnergy, float lowerBound, float ease, float leak, float gain)
	{
		super(scene, name, titleId, startEnergy, lowerBound, ease, leak, gain);
	}
	
	// - PROTECTED METHODS -------------------------------------------------

	@Override
	protected void onSlowFrame(float deltaTime, RenderContext context)
	{
		if (getScene().hasSolidCell() || !isReady())
			return;
		
		if (counter % 2 == 0)
		{
			Orb2 orb2 = new Orb2(getScene(), 3);
			getScene().addCell(orb2);
		
		}
		else
		{
			Orb2 orb2 = new Orb2(getScene(), 24);
			getScene().addCell(orb2);
		}
		counter++;
	}
}
