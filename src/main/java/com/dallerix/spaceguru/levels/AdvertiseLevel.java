/*
 * An invisible, non-interactive level that cannot be selected or merged. It schedules one text 16
 * units in, and a callback at the same point that shows the buy dialog with the second advertise
 * text. Its slow frame then picks a finish point and ends the level once that point is passed.
 */
package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spacegurulite.R;

public class AdvertiseLevel extends SpawnLevel
{
	/**
	 * Float.MAX_VALUE means no finish point has been set yet, so the check on finishing cannot
	 * pass until the first qualifying frame replaces it.
	 */
	private float hideAt = Float.MAX_VALUE;
	
	//- PUBLIC METHODS -----------------------------------------------------
	
	public AdvertiseLevel(GameWorld scene, String name, int titleId)
	{
		super(scene, name, titleId, 80F, Float.POSITIVE_INFINITY, 0F, -2F, -2F);
		this.setVisible(false);

		addText(R.string.AdvertiseLevel_Text1, 16F);
		addCallbackAt(16F, new ShowTextAction(this, this));
	}


	@Override
	public boolean isSelectable() { return false; }
	@Override
	public boolean canMerge() { return false; }
	@Override
	public boolean isInteractive() { return false; }
	
	// - PROTECTED METHODS -------------------------------------------------
	
	@Override
	protected void onSlowFrame(float delta, RenderContext context)
	{
		// Past distance 18, finish ten units later unless the game reports an interstitial.
		
		if (hideAt == Float.MAX_VALUE && getDistance() > 18F && !getScene().getGame().showInterstitial())
		{
			// Example: if the first qualifying frame is at distance 18.4, hideAt becomes 28.4 and
			// finish(false) runs on the first frame past 28.4.
			hideAt = getDistance() + 10F;
		}
		
		if (getDistance() > hideAt)
			finish(false);
	}
}
