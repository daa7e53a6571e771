/*
 * A callback node that, when fired, passes its stored text, optional marked sun and optional trail
 * to the owning SpawnLevel's queueDialog together with the render context.
 * SpawnLevel.scheduleAction builds one per call, passing the level as both owner and star.
 */
package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.DrawableNode;
import com.dallerix.spaceguru.Star;
import com.dallerix.spaceguru.StrokeTrail;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.RenderContext;

/**
 * Internal structure to display a label.
 */

class ScheduledAction extends DrawableNode
{
	
	//- PUBLIC METHODS -----------------------------------------------------
	
	ScheduledAction(SpawnLevel owner, Star star, KeyedArgs text, Sun mark, StrokeTrail trail)
	{
		super(star);
		this.owner = owner;
		this.text = text;
		this.entity = mark;
		this.target2 = trail;
	}
	
	@Override
	public void fire(RenderContext context)
	{
		owner.queueDialog(text, entity, target2, context);
	}

	final SpawnLevel owner;
	private final KeyedArgs text;
	private final Sun entity;
	private final StrokeTrail target2;
}
