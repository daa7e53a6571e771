/*
 * Click handler for the sound-effects toggle that reports the toggle state, then stores it as the
 * sound-enabled setting in the game data.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.ToggleSprite;
import com.dallerix.spaceguru.utils.widget.Widget;

class SoundFxHandler implements ClickListener {
  private final SpaceGuruActivity activity;
  
  SoundFxHandler(SpaceGuruActivity activity) { 
    this.activity = activity;
  }
  
  @Override
  public void onClick(Widget widget, RenderContext renderContext) {
    // The clicked widget must be a ToggleSprite; its toggled flag goes out as a string label with
    // value 0.
    activity.reportPerformance("Sound", "FX", ((ToggleSprite)widget).toggled+"", 0);
    activity.getGameData().setSoundEnabled(((ToggleSprite)widget).toggled);
  }
  
}
