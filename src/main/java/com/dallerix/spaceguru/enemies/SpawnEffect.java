package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.DrawableNode;
import com.dallerix.spaceguru.Star;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.RenderContext;

class SpawnEffect extends DrawableNode {

	final Lion owner;
	
	/**
	 * Position is copied from the owner at construction, so the cell appears where the owner was
	 * then.
	 */
	float posX,posY;
	float velX,velY;
	SpawnEffect(Lion owner, Star player) {
		super(player);
		this.owner=owner;
		posX=owner.getX();
		posY=owner.getY();
		velX=owner.getVelX();
		velY=owner.getVelY();
	}

	@Override
	public void fire(RenderContext renderContext) {
		//spawn a mini black hole at the stored position
		Sun spark = new MiniBlackHole(owner.getWorld(), 0.4F, 0.12F, 20.0F);
		// Each call adds another cell to the world.
		owner.getWorld().addCell(spark);
		spark.setPosition(posX, posY);
	}

}
