package com.dallerix.spaceguru;

import com.dallerix.spaceguru.enemies.BlackHole;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spaceguru.utils.RenderContext;

/**
 * Scheduled by PGC 166418. When it fires, the level's next spawn is a black hole built like the
 * one its texts show.
 */
class NebulaEffectAction extends DrawableNode {

    NebulaEffectAction(GalaxyTarget galaxy, SpawnLevel level, GameWorld world) {
        super(level);
        this.level = level;
        this.world = world;
    }

    @Override
    public void draw(RenderContext context) {
        level.getPosition().setPendingAction(new BlackHole(world, 1, 1, 0, 1, 1, 1, 1, 1, 1));
    }

    private final SpawnLevel level;
    private final GameWorld world;
}
