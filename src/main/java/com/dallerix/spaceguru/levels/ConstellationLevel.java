package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.Constellation;
import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.StrokeTrail;
import com.dallerix.spaceguru.SpawnOptions;
import com.dallerix.spaceguru.constellation.Tortoise;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spacegurulite.R;

// - CLASS IMPLEMENTATION ---------------------------------------------------

public class ConstellationLevel extends SpawnLevel
{
	
	//- PUBLIC METHODS -----------------------------------------------------
	
	public ConstellationLevel(GameWorld scene, String name, int titleId,
			float startEnergy, float lowerBound, float ease, float leak, float gain)
	{
		super(scene, name, titleId, startEnergy, lowerBound, ease, leak, gain);
		
		// Apply the class the HUD panel holds for the tortoise constellation.
		
		Constellation con = new Tortoise();
		
		// The HUD class is looked up by the constellation's class name.
		con.setLevel(scene.getGame().getActivity().getPlayerData().getConstellationClass(Tortoise.class.getName()));
		
		this.tracker = new StrokeTrail(con);

		this.addText(R.string.Constellations_DoubleTab, 6);
		
		// All four texts are due 6 after construction and share the tracker trail.
		this.scheduleAction(tracker.getTarget().getRequirementInfo(), 6, null, tracker);

		this.scheduleAction(tracker.getTarget().getRequirement(scene.getGame().getDifficulty()), 6, null, tracker);
		
		this.addTextWith(R.string.Constellations_RightOrder, 6, null, tracker);
		
		// Suspended until spawnDemoOrbs, so the base fill waits for the demo orbs.
		this.setSuspended(true);

		state = ConstellationState.WaitForBadAction;
	}


	public void spawnDemoOrbs()
	{
		SpawnOptions params = new SpawnOptions();
		params.autoPlace = false;
		
		Orb2 orb2;

		orb2 = new Orb2(getScene(), 7);
		orb2.clearIce();
		
		params.offset = 0F;
		getScene().addCellWithOptions(orb2, params);

		orb2 = new Orb2(getScene(), 14);
		
		// The same params object is reused, so the second orb gets offset 0.5 with automatic
		// placement still off.
		params.offset += 0.5F;
		orb2.clearIce();

		getScene().addCellWithOptions(orb2, params);

		this.setSuspended(false);
	}

	public void remindToDraw(float delay)
	{
		float textDuration = 2.5F;
		
		showText(delay, textDuration, R.string.Constellations_GoodTime);
		// Example: delay 2 at distance 8 gives nextTime 12.5; the reminder then repeats once the
		// distance passes 18.5.
		nextTime = this.getDistance() + delay + textDuration;
		
	}	
	
	@Override
	public void onSlowFrame(float deltaTime, RenderContext context)
	{
		// The base step runs first, so scheduled events and fill happen before the state step.
		super.onSlowFrame(deltaTime, context);
		
		switch (state)
		{
			case WaitForBadAction:
				
				// Once past distance 8, spawn the demo orbs and move on.
				
				if (getDistance() > 8)
				{
					spawnDemoOrbs();
					remindToDraw(2F);
					state = ConstellationState.WaitForConstellation;
				}
				break;
			case WaitForConstellation:
				
				// Phase 1 ends the tutorial steps; order changes are not checked in that frame.
				if (this.getScene().getCounters().phase == 1)
				{
					state = ConstellationState.JustPlay;
					break;
				}

				int orders = this.getScene().getCounters().order;
				// lastOrder starts at 0, so a nonzero order count on the first check shows the
				// failure texts; the reminder is skipped that frame.
				if (lastOrder != orders)
				{
					lastOrder = orders;
					addTextWith(R.string.Constellations_FailedOrder, 2F, null, tracker);
					addTextWith(R.string.Constellations_FailedRush, 2F, null, tracker);
		 			break;
				}
				
				// Repeat the reminder when enough distance has passed since the last one.
				
				if (getDistance() - nextTime > 6)
					remindToDraw(0F);

				
				break;
			case JustPlay:
				break;
			case NoState:
				break;
		}
	}	
	
	// - VARIABLES ---------------------------------------------------------
	
	StrokeTrail tracker;
	ConstellationState state;
	int lastOrder = 0;
	float nextTime = 0F;
}
