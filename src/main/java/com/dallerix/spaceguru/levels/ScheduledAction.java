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
	
	ScheduledAction(SpawnLevel lev, Star scene, KeyedArgs msg, Sun mark, StrokeTrail markedTrail)
	{
		super(scene);
		this.owner = lev;
		this.text = msg;
		this.entity = mark;
		this.target2 = markedTrail;
	}
	
	@Override
	public void draw(RenderContext context)
	{
		// Rendering is delegated to the owning level; mark and trail may be null, as addText
		// passes them.
		owner.renderInto(text, entity, target2, context);
	}

	final SpawnLevel owner;
	private final KeyedArgs text;
	private final Sun entity;
	private final StrokeTrail target2;
}
