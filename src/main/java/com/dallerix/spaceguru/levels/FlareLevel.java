/*
 * Replaces the inherited slow frame completely, so SpawnLevel's scheduled events and picker
 * filling never run here.
 */
package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.RenderContext;

// - CLASS IMPLEMENTATION ---------------------------------------------------

public class FlareLevel extends SpawnLevel
{
	
	//- PUBLIC METHODS -----------------------------------------------------
	
	public FlareLevel(GameWorld scene, String name, int titleId,	float startEnergy, float lowerBound, float ease, float leak, float gain)
	{
		super(scene, name, titleId, startEnergy, lowerBound, ease, leak, gain);
	}
	
	// - PROTECTED METHODS -------------------------------------------------

	@Override
	protected void onSlowFrame(float deltaTime, RenderContext context)
	{
		// This check is the only throttle: at most one orb with argument 2 is added per slow
		// frame, and only while no solid cell is present.
		if (getScene().hasSolidCell() || !isReady())
			return;

		Orb2 orb2 = new Orb2(getScene(), 2);
		getScene().addCell(orb2);
	}
}
