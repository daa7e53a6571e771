/*
 * Awards a group-0 achievement when, at the current difficulty, at least minCount galaxy targets
 * have progress above zero, checked on level done events. When unlocksNext is set, the step also
 * raises the stored maximum difficulty and posts an unlock message to the active scene.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.PlayerDataStore;
import com.dallerix.spacegurulite.R;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class ProgressAchievement extends Achievement {
    int minCount;
    boolean unlocksNext;


	public ProgressAchievement(AchievementManager manager, 
	        KeyedArgs name,
			KeyedArgs description,
			int minCount,
			int reward,
			boolean unlocksNext) {
		super(manager, 0, name, description, reward);
		this.minCount = minCount;
		this.unlocksNext = unlocksNext;
	}
	

	@Override
	public String getKey() {
		return getClass().getName() + minCount;
	}

	/**
	 * Raises the maximum by one step only: at difficulty 2 with stored max 2, max becomes 3; with
	 * stored max 5, nothing changes. Values above 7 are never stored.
	 */
	public void advanceDifficulty(LevelSession game) {
	    final PlayerDataStore stats = game.getActivity().getPlayerData();
        int maxDiff = stats.getMaxDifficulty();
        
        final int newDiff = game.getDifficulty()+1; 
        
        if (newDiff > maxDiff && newDiff <= 7) {                
            // Here, check for difficulties unlocked.
            stats.setMaxDifficulty(newDiff);
            
            // The message is added only with an active level and a level at index newDiff, whose
            // resource string names the unlocked star in the formatted text.
            if (game.hasActiveLevel() && (newDiff < game.getActivity().getLevelCount())) {
                final int starId = game.getActivity().getLevels().get(newDiff).getId();
                final String starName = game.getActivity().getResources().getString(starId);
                
                String message = game.getActivity().getResources().getString(R.string.FSGame_UnlockedDifficulty, starName);
                game.getActiveLevel().getScene().getMessages().add(message);
            }            
        }
	}


    @Override
	public boolean matches(AchievementEvent ev) {
		if (!(ev instanceof LevelDoneEvent)) {
			return false;
		}
		
		final LevelSession game = ev.game;
		final PlayerDataStore stats = game.getActivity().getPlayerData();
		
		int levelCount = game.getActivity().getGalaxyTargetCount();
		
		// Exits early once done at this difficulty, so the unlock step below cannot run again
		// after a successful award.
		if (this.isAchieved(game.getDifficulty())) {
			return false;
		}
		
		int total = 0;
		
		 for (int i=0; i< levelCount; i++) {
	            boolean hasBeat =  stats.getProgress(game.getActivity().getGalaxyTarget(i).getName(),
	                    game.getDifficulty()) > 0;
	            if (hasBeat) {
	                total++;	                               
	            }
	            
	            // The check runs inside the loop, so counting stops at the first target that
	            // brings total to minCount.
	            if (total >= minCount) {
	                if (this.unlocksNext) {
	                    // The difficulty is unlocked before award() sets the done flag.
	                    advanceDifficulty(game);
	                }
	                return award(game.getDifficulty());
	            }
	     }

		return false;
	}
}
