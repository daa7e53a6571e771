/*
 * Click handler for the play button. It reads the chosen level from the level wheel and, if one is
 * selected, clears the stats board's streaks, closes the open pop-up, and starts the game at that
 * level with the difficulty wheel's level.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class PlayButtonListener implements ClickListener {
    private final LevelWheel levelWheel;
    private final SpaceGuruActivity activity;
    private final DifficultyWheel difficultyWheel;

    PlayButtonListener(LevelWheel levelWheel, SpaceGuruActivity activity, DifficultyWheel difficultyWheel) {
        this.levelWheel = levelWheel;
        this.activity = activity;
        this.difficultyWheel = difficultyWheel;
    }

    @Override
    public void onClick(Widget parent, RenderContext rc) {
        // A negative index means nothing is selected, so no game starts.
        int level = levelWheel.getSelectedIndex();
        if (level < 0) return;

        // Streaks are cleared before the game starts, so they are reset before the new game
        // begins.
        activity.getStatsBoard().clearStreaks(activity);
        // null with true is the same close call that ResumeAction makes.
        activity.showPopup(null, true);
        // The difficulty wheel's level was clamped to the unlocked limit during its last draw.
        activity.getGameData().start(level, difficultyWheel.getLevel());


    }
}
