/*
 * Matches the player's drawn strokes against template strokes, each bound to a Constellation.
 * addStrokePoint feeds the current card. tryRecognize compares it with every template, keeps the
 * closest within a distance threshold, queues the card as resolving and takes a fresh card from a
 * pool. updateCards advances resolving cards and returns finished ones to the pool, and ticks the
 * constellations only while none is current and the timer is zero. update draws the countdown
 * panel, the cards and any active constellation, and startTimer, decrementTimer and dismiss drive
 * the panel's countdown and fade.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.Vector;

/**
 * Handles player input with constellations.
 */
public class ConstellationTracker implements Serializable {
	/**
	 * Template strokes; each entry's target is the constellation it stands for, and their order
	 * fixes the order of the panel's lines.
	 */
	private Vector constellations = new Vector();
	float unusedScore = 0;
	boolean isSelecting = false, isClosing = false;
	//input variables
	StrokeTrail scratchSelection = new StrokeTrail();
	//draw fields (all transient)
	private transient Widget frame, glow, panel, titleLabel;
	/**
	 * Last whole second written into the title; Integer.MAX_VALUE forces the next drawPanel to
	 * write it.
	 */
	transient int lastDisplayed = Integer.MAX_VALUE;
	private float timer;
	private Constellation currentConstellation;
	/**
	 * Cards already submitted by tryRecognize and still playing out; each goes back to cardPool
	 * once finished.
	 */
	private LinkedList resolvingCards = new LinkedList();
	private StrokeTrail currentCard = new StrokeTrail();
	/**
	 * Reset cards kept for reuse, so new strokes need not allocate.
	 */
	private Stack cardPool = new Stack();
	
	
	public int getConstellationCount() {
		return constellations.size();
	}
	
	public void add(StrokeTrail c) {
		constellations.add(c);
	}
	
	public boolean isTimerRunning() {
		return timer > 0;
	}
	
	public void dismiss() {
		isClosing = true;
		timer = 0;
	}
	
	private StrokeTrail obtainCard() {
		return cardPool.isEmpty() ? new StrokeTrail() : (StrokeTrail)cardPool.pop();
	}
	
	/**
	 * Resetting before pushing means a card handed out by obtainCard starts reset.
	 */
	private void releaseCard(StrokeTrail card) {
		card.reset();
		cardPool.push(card);
	}
	
	/**
	 * Drawn in this order: the panel, then resolving cards, then the card being drawn, then the
	 * effects of active constellations.
	 */
	public void update(RenderContext r, float dt) {
		drawPanel(r, dt);
		//draw cards
		Iterator i = resolvingCards.iterator();
		while (i.hasNext()) {
			StrokeTrail st = (StrokeTrail)i.next();
			st.draw(r, dt);
		}
		currentCard.draw(r, dt);
		updateConstellations(r, dt);
	}
	
	/**
	 * Draws the constellation panel.
	 */
	public void drawPanel(RenderContext r, float dt) {
		if (isTimerRunning()) { 
			// Widgets are built once per countdown: startTimer clears frame, so the first call
			// after it rebuilds the whole panel with current texts.
			if (frame == null) {
				final float alpha = 0.25f;
				float buttonHeight = 0.18f, touchOffset = 0.12f;
				float width = 1.65f, height = 0.2f, labelYOffset = 0.05f;
				// The frame spans the full view, twice the aspect ratio wide and 2 high, with its
				// corner at (-aspect, 1).
				final float parentWidth = r.getAspectRatio() * 2,
					parentHeight = 2;
				TextBlueprint headerBp = r.getFontCache().getFont(r, 
									SpaceGuruActivity.mediumFontPath, 
									SpaceGuruActivity.bodyTextSize);
				TextBlueprint textBp = r.getFontCache().getFont(r, 
						SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.smallTextSize);
				frame = new Widget(-r.getAspectRatio(), 
						1, parentWidth, parentHeight, (Widget)null);
				glow = new Widget(-r.getAspectRatio(), 1, 
				              parentWidth, parentHeight, null);
				glow.setBackgroundColor(0, 0, 0, alpha);
				// With aspect ratio 1.5 the frame is 3 wide, so the title's x offset is 0.2 + 0.5
				// = 0.7; its y offset is 2 - 0.4 - 0.18 = 1.42 for a title 0.4 high.
				float frameXOffset = 0.2f + (frame.getWidth() - 2.0f) * 0.5f;
				float frameYOffset = frame.getHeight() - labelYOffset * 8.0f - buttonHeight;
				SpaceGuruActivity act = (SpaceGuruActivity)r.getActivity();
				titleLabel = new Widget(frameXOffset, -frameYOffset, 2.0f, 
						              labelYOffset * 8.0f, frame);
				titleLabel.setFont(headerBp);
				titleLabel.setBackgroundColor(0.3f, 0.1f, 0.3f, 0.6f);
				titleLabel.setCornerInsets(touchOffset, touchOffset);
				titleLabel.setAlignment(Alignment.Center, 
						           VerticalAlignment.Center, r);
				titleLabel.setTextColor(1, 1, 1, 1);
				titleLabel.setAltTextColor(0.5f, 0.5f, 1, 1);
				titleLabel.setIconColor(0, 0, 0, 1);
				lastDisplayed = Integer.MAX_VALUE;
				// When the activity holds a banner, the panel is pushed down by the banner height
				// as well.
				float panelOffset = act.shouldHoldBackground() ? -0.25f - act.getBannerHeight() : -0.25f;
				panel = new Widget(0.1f, panelOffset, width, height, frame);
				//sub labels
				Widget body1 = new Widget(labelYOffset, 
						-labelYOffset, 2.0f, 0.0f, panel);
				body1.setFont(textBp);
				body1.setTextColor(1, 1, 1, 0.7f);
				body1.setIconColor(0, 0, 0, 0.7f);
				body1.setAlignment(Alignment.Left, 
						           VerticalAlignment.Top, r);
				Widget body2 = new Widget(1.2f + body1.getX(), 
						             -labelYOffset, 2.0f, 0.0f, panel);
				body2.setFont(textBp);
				body2.setTextColor(1, 1, 1, 0.7f);
				body2.setIconColor(0, 0, 0, 0.7f);
				body2.setAlignment(Alignment.Left, VerticalAlignment.Top, r);
				// The two columns list, per constellation, its state text with cost and its
				// remaining uses; they stay fixed until the next rebuild.
				String text1 = describeStates(
						(SpaceGuruActivity)r.getActivity());
				String text2 = describeTurns((SpaceGuruActivity)r.getActivity());
				body1.setText(r, false, R.string.string, text1);
				body2.setText(r, false, R.string.string, text2);
				body1.fitToText();
				body2.fitToText();
				body1.fitToChildren(0, 0);
				body2.fitToChildren(0, 0);
				panel.fitToChildren(0, 0);
				panel.extendHeight(labelYOffset);
				panel.setBackgroundColor(0, 0.3f, 0, 0.5f);
				panel.setCornerInsets(touchOffset, touchOffset);
				panel.setEnabled(false);
			}
			//update title label number
			int showTime = Math.round(timer);
			if (showTime != lastDisplayed) {
				titleLabel.setText(r, true, 
						R.string.FSSimulation_GodsWatching, showTime);
				lastDisplayed = showTime;
			}
			//fade in frame
			if (!isSelecting) {
				frame.setAlpha(frame.getAlpha() + dt * 2f);
				panel.setAlpha(panel.getAlpha() + dt * 1.5f);
			}
			else
				panel.setAlpha(panel.getAlpha() - dt * 2f);
			if (!isClosing)
				glow.setAlpha(glow.getAlpha() + dt * 0.5f);
			else {
				glow.setAlpha(glow.getAlpha() - dt * 0.5f);
				frame.setAlpha(frame.getAlpha() - dt * 2f);
			}
			glow.draw(r, dt, 0, 0);
			frame.draw(r, dt, 0, 0);
		}
	}
	
	private void updateConstellations(RenderContext r, float dt) {
		Iterator i = constellations.iterator();
		while (i.hasNext()) {
			StrokeTrail st = (StrokeTrail)i.next();
			if (st.getTarget().isActive()) {
				st.getTarget().render(r, dt);
			}
		}
	}
	
	public void setCurrentConstellation(Constellation current) {
		this.currentConstellation = current;
	}
	
	/**
	 * Updates all constellations with the given event.
	 */
	public void forwardEvent(Sun s, GameWorld w) {
		if (currentConstellation != null && currentConstellation.isActive()) {
			currentConstellation.onUpdate(s, w); 
		}
	}
	
	/**
	 * Starts timer display.
	 */
	public void startTimer(float duration) {
		this.timer = duration;
		isSelecting = false;
		isClosing = false;
		frame = null;
	}
	
	public void decrementTimer(float dt) {
		timer -= dt;
		// Clamping to exactly 0 is what updateCards tests for, and it also starts the closing
		// fade.
		if (timer < 0) {
			timer = 0;
			isClosing = true;
		}
	}
	
	/**
	 * Ticks each constellation timer.
	 */
	public void updateCards(float dt, GameWorld w) {
		// Clearing an expired current constellation first lets the tick below run in the same
		// call.
		if (currentConstellation != null && !currentConstellation.isActive())
			currentConstellation = null;
		Iterator i = resolvingCards.iterator();
		while (i.hasNext()) {
			StrokeTrail st = (StrokeTrail)i.next();
			st.update(dt, w);
			if (st.isFinished()) {
				// Removing through the iterator before pooling keeps a card from being both in the
				// list and in the pool.
				i.remove();
				releaseCard(st);
			}
		}
		// The equality holds because decrementTimer and dismiss set the timer to exactly 0; while
		// the countdown runs or one constellation is current, none of them advance.
		if (currentConstellation == null && timer == 0) {
			Iterator ii = constellations.iterator();
			while (ii.hasNext()) {
				StrokeTrail st = (StrokeTrail)ii.next();
				st.getTarget().update(w, dt);
			}
		}
	}

	/**
	 * Updates the current card with a mouse event.
	 */
	public void addStrokePoint(float x, float y) {
		// Any stroke point marks selecting, which makes drawPanel fade the info panel out.
		isSelecting = true;
		currentCard.addPoint(x, y);
	}
	
	/**
	 * Returns whether this tracker has a valid target.
	 */
	public boolean hasCurrentConstellation() {
		return currentConstellation != null;
	}
	
	public boolean hasPendingCards() {
		return !resolvingCards.isEmpty();
	}
	
	/**
	 * Describes the state of all constellations.
	 */
	public String describeStates(SpaceGuruActivity act) {
		// One line per template, in list order, using the cost for the difficulty stored in game
		// data.
		String out = "";
		Iterator i = constellations.iterator();
		while (i.hasNext()) {
			Constellation c = ((StrokeTrail)i.next()).getTarget();
			String add = act.getString(R.string.FSSimulation_ConstellationState1, 
			            act.getString(c.getNameId()), 
			            c.getCost(act.getGameData().getDifficulty()));
			out += add + "\n";
		}
		return out;
	}
	
	/**
	 * Describes the max turns of all constellations.
	 */
	public String describeTurns(SpaceGuruActivity act) {
		String out = "";
		Iterator i = constellations.iterator();
		while (i.hasNext()) {
			String add = act.getString(R.string.FSSimulation_ConstellationState2, 
					((StrokeTrail)i.next()).getTarget().getRemainingUses());
			out += add + "\n";
		}
		return out;
	}
	
	/**
	 * Tries to recognizes the current stroke trail
	 * as a constellation.
	 * @return Whether the constellation was recognized.
	 */
	public boolean tryRecognize(GameWorld world, RenderContext r) {
		boolean passes = false;
		// Closing is set on every call, even for an empty card, so the panel starts fading out.
		isClosing = true;
		if (!currentCard.isEmpty()) {
			currentCard.buildControlPoints();
			//trash cards shouldn't be stored
			if (currentConstellation != null && !currentConstellation.isActive()) {
				currentConstellation = null;
			}
			Constellation c = null;
			// While a current constellation stays active, matching is skipped, c stays null and
			// false is returned, but the card is still queued.
			if (currentConstellation == null) {
				// Strict less-than, with the threshold lowered to each match, keeps the closest
				// template: distances 0.02, 0.01 and 0.012 pick the second, and an equal later
				// distance never replaces an earlier one.
				float distance = 0.015f; //only distances within this threshold will match
				Iterator i = constellations.iterator();
				while (i.hasNext()) {
					StrokeTrail st = (StrokeTrail)i.next();
					float newDist = st.distanceTo(currentCard);
					if (newDist < distance) {
						distance = newDist;
						c = st.getTarget();
					}
				}
				// With no template within 0.015 the failure is shown and sounded, and the card is
				// still queued with a null target.
				if (c == null) { //card not recognized
					TextBlueprint b = r.getFontCache().getFont(r, 
							SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);
					float[] color = new float[] {1, 0.2f, 0.2f, 1};
					world.getCounters().order++;
					world.getRightPanel().addAlignedText(0, 0, 1.7f, 
							1f, 0, Alignment.Center, VerticalAlignment.Center, 
							b, color, R.string.Constellation_NotRecognized);
					world.getSoundManager().playSound("constellationfail.mp3", 0.1f);
					world.getGame().getActivity().prepareSubMenu();
				}
				else {
					passes = true;
				}
			}
			//pass current trail to resolving stack
			currentCard.setTarget(c);
			resolvingCards.addLast(currentCard);
			//obtain the next stroke trail
			currentCard = obtainCard();
		}
		return passes;
	}
}
