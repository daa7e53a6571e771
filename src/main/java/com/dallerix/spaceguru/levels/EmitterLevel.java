package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.StarType;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.RenderContext;

public class EmitterLevel extends SpawnLevel
{
	//- PUBLIC METHODS -----------------------------------------------------
	
	public EmitterLevel(GameWorld scene, String name, int titleId, float startEnergy, float lowerBound, float ease, float leak, float gain, BurstPattern... bursts)
	{
		super(scene, name, titleId, startEnergy, lowerBound, ease, leak, gain);
		
		squareEase = false;
		this.bursts = bursts;
		
		// Suspended so the base class never fills the scene itself; all cells come from the burst
		// patterns.
		setSuspended(true);
	}
	
	// - PROTECTED METHODS -------------------------------------------------
	
	@Override
	protected void onSlowFrame(float delta, RenderContext context)
	{
		// bursts must hold at least one pattern. The burst is taken before index advances, so each
		// call uses the pattern index held on entry.
		BurstPattern burst = this.bursts[this.index];

		// Low star types use the speed of star type 2 instead.
		
		StarType current = getScene().getDifficultyInfo();
		if (current.getIndex() <= 1)
			current = getScene().getGame().getActivity().getDifficultyInfo(2);
			
		float burstSpeed = current.getSpeed() * burst.speed * getScene().getTimeControl().factor * getOpacity();
		
		// Emit only after a seventh of that speed has been travelled since the last burst.
		
		float spacingFactor = 1F / 7F;
		// Example: with burstSpeed 14, a burst fires only once the distance has grown by 2
		// since lastEmit.
		if (this.getDistance() - this.lastEmit < spacingFactor * burstSpeed)
			return;

		this.lastEmit = this.getDistance();
		
		// Launch speed depends only on the scene's qi; the burst's speed factor only sets the
		// spacing between bursts.
		float speed = 0.08F * getScene().getQi();
		
		// Advance the index to the next pattern in the set.
		this.index = (this.index + 1) % this.bursts.length;
		
		for (int i = 0; i < burst.angles.length; i++)
		{
			Sun sun;
			
			// A pattern without a picker takes its cells from the level's own position source.
			if (burst.kind == null)
				sun = this.getSpawnPicker().createAction(getScene());
			else
				sun = burst.kind.createAction(getScene());
				
			getScene().addCell(sun);
	
			// Ask the scene for the location at the specified angle.
			
			float angle = burst.angles[i];
			
			// emitPos is one shared buffer for all cells, so it is read right after this call.
			getScene().positionOnPath(this.emitPos, angle);
			
			float direction = GameWorld.angleOf(angle);
			
			sun.clearIce();
			sun.setAngle(0);
			sun.setPosition(emitPos[0], emitPos[1]);
			sun.setVelocity((float) Math.cos(direction) * speed, (float) Math.sin(direction) * speed);
		}
	}

	//- PRIVATE VARIABLES -------------------------------------------------

	private float[] emitPos = new float[2];
	private float lastEmit;
	private int index = 0;
	
	//- VARIABLES ---------------------------------------------------------

	BurstPattern[] bursts;
}
