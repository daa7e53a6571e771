package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.DrawableNode;
import com.dallerix.spaceguru.Star;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spacegurulite.R;

class ShowTextAction extends DrawableNode
{
	
	ShowTextAction(AdvertiseLevel level, Star star)
	{
		super(star);
		this.level = level;
	}
	
	@Override
	public void fire(RenderContext context)
	{
		// Shows the second advertise text through the game's message display each time it fires.
		level.getScene().getGame().showBuyDialog(new KeyedArgs(R.string.AdvertiseLevel_Text2), context);
	}
	
	private final AdvertiseLevel level;
}
