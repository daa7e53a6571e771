package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class BigNovaAchievement extends Achievement {
    private int minLevel;
    private int maxLevel;
    private boolean requiresStable;

    public BigNovaAchievement(AchievementManager manager, KeyedArgs name,
            KeyedArgs description, int minLevel, int maxLevel, boolean requiresStable, int reward) {
        super(manager, 2, name, description, reward);
        
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.requiresStable = requiresStable;
        setScale(0.5f);
    }

    /**
     * Difficulty 0 gets half of difficulty 1's multiplier. With scale 0.5 that is 0.5 * 1.5 = 0.75
     * instead of the base 0.4.
     */
    @Override
    protected float getMultiplier(int i) {
        if (i == 0) {
            return 0.5f * super.getMultiplier(1);                   
        }
        return super.getMultiplier(i);
    }

    @Override
    public String getKey() {
        // The key includes the level range and the stable requirement, so each configured variant
        // keeps its own done flags.
        return getClass().getName() + minLevel + maxLevel + requiresStable;
    }


    @Override
    public boolean matches(AchievementEvent ev) {
        if (!(ev instanceof NovaEvent)) {
            return false;
        }
        
        NovaEvent nova = (NovaEvent) ev;
        final Orb2 orb = nova.orb;
        
        // When stability is required, hasAllElements() must be true.
        if (requiresStable && (!orb.hasAllElements())){
            return false;
        }
        
        final int levels = orb.getTotalPoints();
        
        // The level bounds are inclusive on both ends.
        if (levels > maxLevel) {
            return false;
        }
        
        if (levels < minLevel) {
            return false;
        }
        
        return this.award(nova.game.getDifficulty());
    }


}
