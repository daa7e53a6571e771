package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Star;
import com.dallerix.spaceguru.StrokeTrail;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spacegurulite.R;

import java.util.Iterator;
import java.util.Vector;

// - CLASS IMPLEMENTATION ---------------------------------------------------

/**
 * A level that runs scheduled spawn events. Each event has a delay, an interval, a maximum count of live
 * instances and a count per step, and spawns through its factory. Unless suspended, the level also keeps
 * filling the scene with new cells.
 */

public class SpawnLevel extends Star
{
	//- PUBLIC METHODS -----------------------------------------------------

	public SpawnLevel(GameWorld scene, String name, int titleId,	float startEnergy, float lowerBound, float ease, float leak, float gain)
	{
		super(scene, name, titleId, startEnergy, lowerBound, ease, leak, gain);
		// Default visible threshold for every spawn level; subclasses inherit it.
		this.setDriftThreshold(5F);
	}
	
	/**
	 * Suspend state of the level. A suspended level does not fill the scene with new cells on its own.
	 */
	
	public void setSuspended(boolean suspended)
	{
		this.suspended = suspended;
	}
	
	/**
	 * Schedules a localized text.
	 * 
	 * @param resId Given resource ID of a localized string.
	 * @param delay Relative delay from the point of calling.
	 */
	
	public void addText(int resId, float delay)
	{
		KeyedArgs text = new KeyedArgs(resId);
		scheduleAction(text, delay, null, null);
	}

	/**
	 * Schedules a localized text together with an optional marked sun and trail stroke.
	 * 
	 * @param resId Given resource ID of a localized string.
	 * @param delay Relative delay from the point of calling.
	 * @param mark An optional sun to mark.
	 * @param trail An optional trail stroke.
	 */
	
	
	public void addTextWith(int resId, float delay, Sun mark, StrokeTrail trail)
	{
		KeyedArgs text = new KeyedArgs(resId);
		scheduleAction(text, delay, mark, trail);
	}

	public void scheduleAction(KeyedArgs text, float delay, Sun mark, StrokeTrail trail)
	{
		addCallbackAt(delay, new ScheduledAction(this, this, text, mark, trail));
	}

	
	/**
	 * Shows the text label in the default color.
	 */
	
	public void showText(float time, float duration, int textId, Object... args)
	{
		showStyledText(time, duration, null, textId, args);
	}

	/**
	 * Shows the text label in the specified color.
	 */
	
	public void showStyledText(float time, float duration, float[] color, int textId, Object... args)
	{
		addCallbackAt(time, new TextAction(this, this, color, duration, textId, args));
	}

	// - PROTECTED METHODS -------------------------------------------------

	@Override
	protected void onFrame(float deltaTime, RenderContext context)
	{
		// getIndex is used here as a string resource ID for the title.
		String title = context.getActivity().getResources().getString(getTitleId());
	
		getScene().getRightPanel().showLabel(3F, 1F, 0F, R.string.QiBaseLevel_Titel, new Object[] { getName(), title });
	}
		
	@Override
	protected void onSlowFrame(float deltaTime, RenderContext context)
	{
		// Run the scheduled spawn events.
		
		if (isReady())
			computeProgress();  
		
		// Nothing more to spawn while a solid cell is present, before ready or while suspended.
			 
		if (getScene().hasSolidCell() || !isReady() || suspended)
			return;

		// Fill the scene with more enemies...

		for (int i = 0, n = this.getSpawnPicker().next(); i < n; i++)
			getScene().addCellWithOptions(this.getSpawnPicker().createAction(getScene()), null);
	}
	
	// - PRIVATE METHODS ---------------------------------------------------

	private void computeProgress()
	{
		// Each event fires once its delay is reached, then again every interval while fewer than
		// maxCount instances of its type are alive.
		for (Iterator i = this.pending.iterator(); i.hasNext();)
		{
			ScheduledEvent pend = (ScheduledEvent) i.next();

			// Exhausted events stay in the list but are skipped.
			if (pend.remaining <= 0)
				continue;

			// First firing waits for the delay.
			
			if (pend.ready)
			{
				if (this.getDistance() >= pend.delay)
				{
					if (tryFire(pend))
						pend.lastTime = this.getDistance();
					// ready is cleared even when nothing spawned; lastTime then keeps its old
					// value, so with delay 5, interval 3 and lastTime 0 the next frame may fire at
					// once.
					pend.ready = false;
				}
				continue;
			}

			int liveCount = getScene().countInstances(pend.spawner.getType());
			if (liveCount >= pend.maxCount)
			{
				// While at the cap, lastTime follows the distance, so the interval counts from
				// when room appears, not from the last spawn.
				pend.lastTime = this.getDistance();
				continue;
			}

			// Fire again once the interval has passed.

			if ((this.getDistance() - pend.lastTime) >= pend.interval)
			{
				if (tryFire(pend))
					pend.lastTime = this.getDistance();
			}
		}
	}
	
	
	/**
	 * Spawns up to the count per step, limited by the maximum live count and the remaining count.
	 * 
	 * @returns True, when at least one instance was spawned.
	 */
	
	private boolean tryFire(ScheduledEvent pend)
	{
		if (pend.remaining <= 0)
			return false;
		
		int liveCount = getScene().countInstances(pend.spawner.getType());
		int spawned = 0;
		boolean fired = false;
		
		// Example: perStep 3, maxCount 5, 4 alive and remaining 10 spawns one, leaving remaining
		// 9.
		while (spawned < pend.perStep && liveCount < pend.maxCount && pend.remaining > 0)
		{
			pend.remaining--;
			pend.spawner.init(getScene());
			
			spawned++;
			liveCount++;
			fired = true;
		}
		return fired;
	}
	
	// - PRIVATE VARIABLES -------------------------------------------------

	private Vector pending = new Vector();
	/**
	 * Plain spawn levels fill the scene unless a subclass suspends them.
	 */
	private boolean suspended = false;
}
