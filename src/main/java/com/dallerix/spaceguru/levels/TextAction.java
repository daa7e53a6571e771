/*
 * A callback node that, when fired, draws a text centred in the scene's right panel with the
 * medium body font. It uses the stored text id, format args, color and duration.
 * SpawnLevel.showStyledText creates one per call, with the level as both owner and star.
 */
package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.DrawableNode;
import com.dallerix.spaceguru.SpaceGuruActivity;
import com.dallerix.spaceguru.Star;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;

class TextAction extends DrawableNode
{
	
	//- PUBLIC METHODS -----------------------------------------------------
	
	TextAction(SpawnLevel owner, Star star, float[] colors, float duration, int textId, Object[] args)
	{
		super(star);
		this.owner = owner;
		this.colors = colors;
		// The duration is kept in the field named size and passed as the third argument to
		// addAlignedText.
		this.size = duration;
		this.style = textId;
		this.args = args;
	}
	
	@Override
	public void fire(RenderContext context)
	{
		// The font is looked up from the context's cache each time the action fires, not when it
		// is built.
		TextBlueprint font = context.getFontCache().getFont(context, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);
		
		// A null color falls back to opaque light grey; a fresh array is built each time it fires.
		float[] defColor = { .7F, .7F, .7F, 1F };
		float[] col = colors != null ? colors : defColor;
	
		// Both position arguments are zero and both alignments are centred, so placement rests on
		// the panel's own layout.
		owner.getScene().getRightPanel().addAlignedText(0F, 0F, size, 1F, 0F, Alignment.Center, VerticalAlignment.Center, font, col, style, args);
	}
	
	private final SpawnLevel owner;
	private final float[] colors;
	private final float size;
	private final int style;
	private final Object[] args;
}
