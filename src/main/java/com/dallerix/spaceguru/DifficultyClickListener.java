package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class DifficultyClickListener implements ClickListener {
    private final LevelWheel levelData;
    private final SpaceGuruActivity activity;
    private final DifficultyWheel wheel;

    DifficultyClickListener(LevelWheel levels, SpaceGuruActivity activity, DifficultyWheel wheel) {
        this.levelData = levels;
        this.activity = activity;
        this.wheel = wheel;
    }

    @Override
    public void onClick(Widget parent, RenderContext rc) {
        // A negative index means nothing is selected, so no game starts.
        int level = levelData.getSelectedIndex();
        if (level < 0) return;

        activity.getStatsBoard().clearStreaks(activity);
        activity.showPopup(null, true);
        // The wheel's level was clamped to the unlocked limit during its last draw.
        activity.getGameData().start(level, wheel.getLevel());


    }
}
