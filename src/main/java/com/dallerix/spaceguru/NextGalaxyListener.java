/*
 * Click handler for the level-done panel's next-galaxy button; it only sets two flags on the
 * owning LevelDonePanel and starts nothing by itself.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class NextGalaxyListener
        implements ClickListener
{
    NextGalaxyListener(LevelDonePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        // Hides the panel so it fades out; once it has faded, the session starts the next level.
        owner.visible = false;
        owner.dismissed = true;
    }

    final LevelDonePanel owner;
}
