package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class BigNovaAchievement extends Achievement {
    private int minPoints;
    private int maxPoints;
    private boolean requiresSupernova;

    public BigNovaAchievement(AchievementManager manager, KeyedArgs name,
            KeyedArgs description, int minPoints, int maxPoints, boolean requiresSupernova, int reward) {
        super(manager, 2, name, description, reward);
        
        this.minPoints = minPoints;
        this.maxPoints = maxPoints;
        this.requiresSupernova = requiresSupernova;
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
        // The key includes the point range and the supernova requirement, so each configured variant
        // keeps its own done flags.
        return getClass().getName() + minPoints + maxPoints + requiresSupernova;
    }


    @Override
    public boolean matches(AchievementEvent ev) {
        if (!(ev instanceof NovaEvent)) {
            return false;
        }
        
        NovaEvent nova = (NovaEvent) ev;
        final Orb2 orb = nova.orb;
        
        // When a supernova is required, hasAllElements() must be true.
        if (requiresSupernova && (!orb.hasAllElements())){
            return false;
        }
        
        final int points = orb.getTotalPoints();
        
        // The point bounds are inclusive on both ends.
        if (points > maxPoints) {
            return false;
        }
        
        if (points < minPoints) {
            return false;
        }
        
        return this.award(nova.game.getDifficulty());
    }


}
