/*
 * Shows one constellation's cost, maximum uses, stage duration, name and level in its labels, and
 * turns a button into an upgrade control. Every instance joins a shared Vector when it is
 * constructed. refresh redraws the labels and styles the button by whether the player's reward
 * points cover the upgrade cost. A successful click raises the level, spends the points, saves the
 * new level under the constellation's class name, then refreshes every button in the shared list.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

import java.util.Iterator;
import java.util.Vector;

class ConstellationButton implements ClickListener {
  private Widget button;
  private Widget titleLabel;
  private Widget qiLabel;
  private Widget maxUsageLabel;
  private Widget durationLabel;
  private Constellation constellation;
  /**
   * Shared with the other constellation buttons so that one upgrade can refresh them all.
   */
  private Vector listeners;
  SpaceGuruActivity activity;
  
  ConstellationButton(Widget button, Widget title, Widget qiLabel, Widget maxUsageLabel, Widget durationLabel, Constellation constellation, Vector listeners, SpaceGuruActivity activity) {
    this.button = button;
    this.titleLabel = title;
    this.qiLabel = qiLabel;
    this.maxUsageLabel = maxUsageLabel;
    this.durationLabel = durationLabel;
    this.constellation = constellation;
    this.listeners = listeners;
    this.activity = activity;
    // The shared list must hold only ConstellationButtons, because onClick casts each
    // element.
    listeners.add(this);
  }

  public void refresh(RenderContext context) {
    SpaceGuruActivity activity = (SpaceGuruActivity) context.getActivity();
    // Cost depends on the difficulty from the game data of the context's activity, not the stored
    // activity.
    qiLabel.setText(context, false, R.string.UIBuilder_Constellation_Qi, constellation.getCost(activity.getGameData().getDifficulty()));
    maxUsageLabel.setText(context, false, R.string.UIBuilder_Constellation_MaxUsage, constellation.getMaxUses());
    durationLabel.setText(context, false, R.string.UIBuilder_Constellation_Duration, constellation.getStageDuration());
    String title = this.activity.getResources().getString(constellation.getNameId());
    titleLabel.setText(context, false, R.string.UIBuilder_Constellation_Title, title, constellation.getLevel());
    if (constellation.hasNextStage()) {
      int points = this.activity.getPlayerData().getRewardPoints();
      int cost = constellation.getUpgradeCost();
      // An affordable upgrade gets blue textures, a pressed colour and fully opaque text;
      // otherwise the dimmed texture serves both states and the text drops to half alpha.
      if (points >= cost) {
        button.setPressedColor(0.5f, 0.5f, 0.8f, 1.0f);
        button.setSecondaryTexture("img/buttonblue.png", context.getTextureCache());
        button.setPrimaryTexture("img/buttonbluep.png", context.getTextureCache());
        button.setTextColor(1,1,1,1);
      } else {
        button.setSecondaryTexture("img/buttonblued.png", context.getTextureCache());
        button.setPrimaryTexture("img/buttonblued.png", context.getTextureCache());
        button.setTextColor(1,1,1,0.5f);
      }
      button.setText(context, true, R.string.UIBuilder_Constellation_ButtonUpgrade, cost);
    } else {
      button.setSecondaryTexture("img/buttonblued.png", context.getTextureCache());
      button.setPrimaryTexture("img/buttonblued.png", context.getTextureCache());
      button.setTextColor(1,1,1,0.5f);
      button.setText(context, true, R.string.UIBuilder_Constellation_ButtonNoUpgrade);
    }
  }

  @Override
  public void onClick(Widget widget, RenderContext renderContext) {
    // Clicks do nothing at the last stage or when points fall short; for example, 120 points
    // against a cost of 100 raises the level by one and leaves 20.
    if (constellation.hasNextStage()) {
      int points = activity.getPlayerData().getRewardPoints();
      int cost = constellation.getUpgradeCost();
      if (points >= cost) {
        int newLevel = constellation.getLevel()+1;
        // The report carries the level being reached, computed before setLevel changes it.
        activity.reportPerformance("Constellation", "Upgrade", constellation.getClass().getName(), newLevel);
        constellation.setLevel(newLevel);
        activity.getPlayerData().spendRewardPoints(cost);
        activity.getPlayerData().setConstellationClass(constellation.getClass().getName(), constellation.getLevel());
        // refresh every panel since the available points changed
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
          ((ConstellationButton) it.next()).refresh(renderContext);
        }
      }
    }
  }
  
}
