/*
 * Node whose fire step builds a MiniBlackHole on the stored world with the values 0.4, 0.12 and
 * 20, and sets it as the pending action of the level's spawn picker. The galaxy argument is not
 * kept.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.enemies.MiniBlackHole;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spaceguru.utils.RenderContext;

/**
 * Scheduled by PGC 166418. When it fires, the level's next spawn is a black hole, built as the
 * Lion's SpawnEffect builds its mini black hole, so that it lives past its thaw and swallows suns.
 */
class BlackHoleSpawnAction extends DrawableNode {

    BlackHoleSpawnAction(GalaxyTarget galaxy, SpawnLevel level, GameWorld world) {
        super(level);
        this.level = level;
        this.world = world;
    }

    @Override
    public void fire(RenderContext context) {
        // A new MiniBlackHole is built on every fire, never reused from an earlier one.
        level.getSpawnPicker().setPendingAction(new MiniBlackHole(world, 0.4F, 0.12F, 20.0F));
    }

    private final SpawnLevel level;
    private final GameWorld world;
}
