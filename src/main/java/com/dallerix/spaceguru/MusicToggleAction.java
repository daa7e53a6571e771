/*
 * Click handler for the music toggle: it reads the ToggleSprite's toggled flag, reports it through
 * reportPerformance under Sound and Music with the value 0, then saves it as the music setting in
 * the game data.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.ToggleSprite;
import com.dallerix.spaceguru.utils.widget.Widget;

class MusicToggleAction implements ClickListener {
    private final SpaceGuruActivity activity;

    MusicToggleAction(SpaceGuruActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        // The screen must be a ToggleSprite or the cast throws. The value is reported as
        // "true"/"false" before it is stored.
        activity.reportPerformance("Sound", "Music",
                "" + ((ToggleSprite) screen).toggled, 0);
        // The flag is read a second time here; nothing in this method changes it between the two
        // reads.
        activity.getGameData().setMusicEnabled(((ToggleSprite) screen).toggled);
    }
}
