/*
 * Shows the end-of-level panel, with update as the per-frame driver: it builds the widget tree on
 * first use, fades it in while visible and fades it out at two units per second once hidden.
 * During the fade-in it waits until the level's scene has no pending items. Then it counts
 * doneTimer up, adds the result label after three seconds and the next-galaxy button after four,
 * and fades each one in through elements. setLevelResult must supply a Star before the panel is
 * shown, because fadeIn reads it every frame.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.AnimState;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

import java.io.Serializable;
import java.util.Vector;

public class LevelDonePanel implements Serializable {
	boolean visible;
	boolean newRecord;
	int score;
	Star levelProgress;
	
	float fadeAlpha;
	float elapsed;
	float doneTimer;
	
	/**
	 * These fields are transient, so after deserialization panel is null; update then rebuilds it,
	 * and loadFonts reloads the fonts.
	 */
	private transient Widget panel;
	private transient Widget doneLabel;
	private transient Widget nextGalaxyButton;

	private transient TextBlueprint largeFont, smallFont;
	private transient Vector elements;

	Vector pending = new Vector();
	boolean dismissed;

	private void loadFonts(RenderContext renderContext) {
		if(largeFont == null) {
			largeFont = renderContext.getFontCache().getFont(renderContext,
					SpaceGuruActivity.mediumFontPath, 0.15f);
			smallFont = renderContext.getFontCache().getFont(renderContext,
					SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.rewardTextSize);
		}
	}

	public void buildPanel(RenderContext renderContext) {
		elements = new Vector(); 
		loadFonts(renderContext);
		// Panel background.
		panel = new Widget(-renderContext.getAspectRatio(), 1, renderContext.getAspectRatio() * 2, 2, null);
		float width = renderContext.getAspectRatio() * 1.5f;
		// The banner keeps a 300:50 image ratio and is centred: with aspect ratio 1.5 its width is
		// 2.25, its height 0.375 and its x offset (3 - 2.25) / 2 = 0.375.
		new Widget((panel.getWidth() - width)*0.5f, -0.1f, width, width/300.0f * 50.0f, panel).setSecondaryTexture(
				"img/leveldone.png", renderContext.getTextureCache()
				);
	}

	public void addDoneLabel(RenderContext renderContext) {
		// The null guard matters because fadeIn calls this every frame after three seconds;
		// activate clears it so the next result gets a new label.
		if(doneLabel == null) {
			SpaceGuruActivity activity = (SpaceGuruActivity) renderContext.getActivity();
			if( activity.shouldHoldBackground()) {
				doneLabel = new Widget(0, activity.getBannerHeight(), renderContext.getAspectRatio() * 2, 2, panel);
			} else {
				doneLabel = new Widget(0, 0, renderContext.getAspectRatio() * 2, 2, panel);
			}
			doneLabel.setFont(largeFont);
			doneLabel.setAlignment(Alignment.Center, VerticalAlignment.Center, renderContext);
			doneLabel.setIconColor(0,0,0,1.0f);
			float visibleAlpha = 0.8f;
			// A new record gets a gold tint and any other result grey; the score fills the chosen
			// string.
			if(newRecord) {
				doneLabel.setTextColor(0.7f, 0.7f, 0.3f, visibleAlpha);
			} else {
				doneLabel.setTextColor(0.7f, 0.7f, 0.7f, visibleAlpha);
			}
			if(newRecord) {
				doneLabel.setText(renderContext, false, R.string.LevelDone_NewRecord, score);
			} else {
				doneLabel.setText(renderContext, false, R.string.LevelDone_Done, score);
			}
			elements.add(new FadingElement(this, doneLabel));
		}
	}

	public void addNextGalaxyButton(RenderContext renderContext) {
		if(nextGalaxyButton == null) {
			nextGalaxyButton = new Widget(0.7f, -1.5f, panel.getWidth() - 0.7f*2, 0.3f, panel);
			nextGalaxyButton.setOverlayColor(0.3f, 0.3f, 0.8f, 1.0f);
			nextGalaxyButton.setFont(smallFont);
			nextGalaxyButton.setTextColor(1,1,1,1);
			nextGalaxyButton.setIconColor(0,0,0,1.0f);
			nextGalaxyButton.setPressedColor(0.5f, 0.5f, 0.8f, 1.0f);
			nextGalaxyButton.setCornerInsets(0.12f, 0.12f);
			nextGalaxyButton.setBackgroundColor(0.1f, 0.1f, 0.4f, 0.4f);
			nextGalaxyButton.setText(renderContext, true, R.string.Button_NextGalaxy);
			nextGalaxyButton.setTouchListener(new NextGalaxyListener(this));
			elements.add(new FadingElement(this, nextGalaxyButton));
		}
	}
	
	/**
	 * Zeroing fadeAlpha hides the panel at once, since update does nothing when the panel is
	 * neither visible nor fading.
	 */
	public void deactivate() {
		visible = false;
		dismissed = false;
		fadeAlpha = 0;
	}
	
	/**
	 * Dropping the widgets makes the next update rebuild the panel and reset both timers;
	 * activate(false) with some fadeAlpha left rebuilds a panel without label or button just to
	 * fade it out.
	 */
	public void activate(boolean ongoing) {
		doneLabel=null;
		panel=null;
		nextGalaxyButton=null;
		dismissed = false;
		visible=ongoing;
	}
	
	public float getFadeAlpha( ) {
		return fadeAlpha;
	}
	

	public boolean isVisible( ) {
		return visible;
	}

	public void setLevelResult(int points, boolean newRecord, Star star) {
		score = points;
		this.newRecord = newRecord;
		this.levelProgress = star;
	}
	
	public void handleTap(RenderContext renderContext, AnimState animState) {
		// Taps are ignored until the first update has built the panel.
		if(visible && panel != null) {
			panel.onTouch(animState.startValue, animState.endValue, animState.phase>1, renderContext);
		}
	}
	
	void update(RenderContext renderContext, float dt) {
		if(visible || fadeAlpha!=0) {
			if(panel==null) {
				this.elapsed = 0;
				this.doneTimer = 0;
				buildPanel(renderContext);
			}
			
			if(visible) {
				fadeIn(renderContext, dt);
				panel.draw(renderContext, dt, 0,0);
			} else {
				// fade out.
				fadeAlpha -= dt * 2;
				if(fadeAlpha < 0) {
					fadeAlpha = 0;
				}
				panel.setAlpha(fadeAlpha);
				if(fadeAlpha > 0) {
					panel.draw(renderContext, dt, 0, 0);
				}
			}
		}
		
	}
	
	/**
	 * elapsed grows each frame and is added whole, so the fade speeds up: at dt 0.016, after n
	 * frames fadeAlpha is about 0.016 n(n+1)/2 and reaches 1 in about 11 frames.
	 */
	private void fadeIn(RenderContext renderContext, float dt) {
		elapsed += dt;
		fadeAlpha += elapsed;
		if(fadeAlpha > 1) {
			fadeAlpha = 1;
		}
		panel.setAlpha(fadeAlpha);
		// The timers advance only once the scene reports no pending items, and the time control is
		// ticked on each of those frames.
		if(levelProgress.getScene().getPendingCount() == 0) {
			levelProgress.getScene().getTimeControl().tick();
			doneTimer += dt;
			if(doneTimer > 3.0f) {
				addDoneLabel(renderContext);
			}
			if(doneTimer > 4.0f) {
				addNextGalaxyButton(renderContext);
			}
		}
		// Each element's alpha rises by dt, so a newly added widget fades in over one second.
		for(FadingElement element : (Vector<FadingElement>) elements) {
			element.alpha += dt;
			element.widget.setAlpha(element.alpha);
		}
	}

}
