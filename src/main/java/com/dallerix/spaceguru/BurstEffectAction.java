/*
 * Node whose fire step builds a FreezeZone on the stored world with the values 65 and 0.67, and
 * sets it as the pending action of the level's spawn picker. The galaxy argument is not kept.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.enemies.FreezeZone;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spaceguru.utils.RenderContext;

/**
 * Scheduled by PGC 40142. When it fires, the level's next spawn is a freeze zone built like the
 * one its texts show.
 */
class BurstEffectAction extends DrawableNode {

    BurstEffectAction(GalaxyTarget galaxy, SpawnLevel level, GameWorld world) {
        super(level);
        this.level = level;
        this.world = world;
    }

    @Override
    public void fire(RenderContext context) {
        level.getSpawnPicker().setPendingAction(new FreezeZone(world, 65, 0.67f));
    }

    private final SpawnLevel level;
    private final GameWorld world;
}
