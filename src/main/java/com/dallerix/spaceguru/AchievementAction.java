/*
 * Click handler that opens a popup built by MenuFactory.createAchievementGroup for the achievement
 * group in the held IntPair, and passes false as showPopup's second argument.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.achievenment.IntPair;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class AchievementAction implements ClickListener {

    private final SpaceGuruActivity activity;
    private final IntPair achievement;

    AchievementAction(SpaceGuruActivity activity, IntPair achievement) {
        this.activity = activity;
        this.achievement = achievement;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        // Only getFirst() of the pair reaches the menu factory; the second value is not read here.
        activity.showPopup(MenuFactory.createAchievementGroup(context,
                activity, achievement.getFirst()), false);
    }

}
