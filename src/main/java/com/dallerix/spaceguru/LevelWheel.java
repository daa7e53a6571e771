/*
 * Draws a galaxy picker as a curved 3D wheel that scrolls vertically, and keeps a separate info
 * panel in step with it. Each draw steps a spring that pulls scrollPosY toward the selected index
 * and, during a press, moves the selection to the nearest unlocked index. It then renders a
 * translucent band, ticks every 0.2 index with numbers at whole indices, and a red marker. Finally
 * it runs the info panel's fade: content is swapped only while the panel is fully faded out, and
 * the highlight fades in once the shown content matches the selection. The fonts and band meshes
 * are static and shared by every instance.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.FontCache;
import com.dallerix.spaceguru.utils.LocalizedText;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.VertexBuffer;
import com.dallerix.spaceguru.utils.math.Point3;
import com.dallerix.spaceguru.utils.math.Point4;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class LevelWheel extends Widget {
	static TextBlueprint largeFont;
	static TextBlueprint smallFont;
	
	/**
	 * Both colours share one tint; the transparent one goes at the band's top and the opaque one
	 * at its rim, which gives a vertical gradient.
	 */
	public static final float[] transparentColor = new float[]{0.6f,0.63f,0.9f,0.0f};
	public static final float[] opaqueColor = new float[]{0.6f,0.63f,0.9f,0.8f};
	
	private HashMap labelCache;
	
	/**
	 * The band mesh is rebuilt only when alpha changes, because alpha is baked into its colours.
	 */
	protected static VertexBuffer vertexMesh = new VertexBuffer(3, 40);
	protected static VertexBuffer colorMesh = new VertexBuffer(4,40);
	private static Point3 vertexBuilder = new Point3();
	private static Point4 colorBuilder = new Point4(); 
	/**
	 * These are per instance and refilled every frame, first with the ticks and then with the
	 * marker line.
	 */
	protected VertexBuffer tickVertices = new VertexBuffer(3, 40);
	protected VertexBuffer tickColors = new VertexBuffer(4, 40);
	
	int selectedIndex = 0;
	Widget highlight;
	
	LevelSession session;
	LevelInfoPanel wheelState;
	float lastAlpha;
	private float selectionAlpha;
	
	public LevelWheel(float x, float y, float w, float h, Widget parent,
			Widget highlight,
			LevelInfoPanel wheelState,
			LevelSession session,
			RenderContext renderContext) {
		super(x, y, w, h, parent);
		labelCache = new HashMap();
		this.highlight = highlight;
		this.session = session;
		this.wheelState = wheelState;
		// -1 differs from any selection the draw acts on, so the first draw fills the info panel.
		this.wheelState.shownIndex = -1;
		draggableY = true;
		scrollVelocityY = 0.0f;
		bounds.set(width*2, y);
		loadFonts(renderContext);
	}
	
	/**
	 * This jumps straight to the index with zero velocity, so updatePhysics has nothing to settle;
	 * index 3 puts scrollPosY at -0.9.
	 */
	public void setSelectedIndex(int value) {
		selectedIndex = value;
		scrollPosY = indexToPosition(value);
		scrollVelocityY = 0;
	}
	
	private static void loadFonts(RenderContext renderContext) {
		if(LevelWheel.largeFont == null) {
			FontCache fontCache = renderContext.getFontCache();
			LevelWheel.largeFont = fontCache.getFont(renderContext, "fonts/NeogreyRegular.otf", 0.23f);
			LevelWheel.smallFont = fontCache.getFont(renderContext, "fonts/NeogreyRegular.otf", 0.19f);
		}
	}

	/**
	 * Each index is 0.3 units of scroll, and higher indices lie at lower positions: position -0.75
	 * maps to index 2.5.
	 */
	private static float positionToIndex(float pos) {
		return -pos / 0.3f;
	}
	private static float indexToPosition(float index) {
		return -index * 0.3f;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	@Override
	protected void updatePhysics(float dt) {
		float attraction = indexToPosition(selectedIndex);
		if(attraction!=scrollPosY || scrollVelocityY!=0) {
			float delta = attraction - scrollPosY;
			float friction = 0.1f;
			float atten = 2.0f;
			float speed = atten * delta;
			if(Math.abs(speed) < friction) {
				speed = speed < 0 ? -friction : friction;
			} else if (Math.abs(speed) > friction*30) {
				speed = speed > 0 ? friction*30 : -friction*30;
			}
			scrollVelocityY += speed * dt * 10;
			// Stronger damping close to the target when moving slowly.
			if (delta < 0.5f && scrollVelocityY < 1.0f) {
				scrollVelocityY -= scrollVelocityY * dt * 4;
			} else {
				scrollVelocityY -= scrollVelocityY * dt;
			}
			scrollPosY += scrollVelocityY * dt;
			float altOffset = (attraction - scrollPosY);
			// Example at dt 0.1, moving from position 0.004 toward 0: the push of -0.1 makes
			// velocity -0.1, damping leaves -0.06 and position becomes -0.002; the offset flipped
			// sign at low speed, so the wheel snaps to 0.
			if(Math.abs(scrollVelocityY)<0.4f
				&& Math.signum(altOffset) != Math.signum(delta)
				) {
				// It's not possible to move past home: snap once the target was crossed slowly.
				scrollVelocityY=0;
				scrollPosY = attraction;
			}
		}
	}
	
	@Override
	public void draw(RenderContext renderContext, float dt, float parentX, float parentY) {

		GL10 gl = renderContext.getGl();
		// Selection is limited to unlocked galaxies and to the last galaxy that exists.
		int lastIndex = session.getActivity().getGalaxyTargetCount()-1;
		int maxUnlocked = session.getActivity().getPlayerData().getMaxLevel();
		if(maxUnlocked>lastIndex) {
			maxUnlocked=lastIndex;
		}
		
		// Texturing and the client arrays are toggled several times below: off for the band, ticks
		// and marker, and on for the text labels.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_LINE_SMOOTH);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		updatePhysics(dt);
		float selectionIndex = positionToIndex(scrollPosY);
		// Nearest whole index, clamped to [0, maxUnlocked]. Past either end the clamped value is
		// 0.5 or more away, so the selection stays put. It is taken only while pressed; after
		// release the spring settles on it.
		float autoIndex = (float) (Math.round(selectionIndex));
		// With maxUnlocked 3, a position index of 3.7 rounds to 4, clamps to 3 and is 0.7 away, so
		// the selection stays unchanged.
		if(autoIndex<0) { autoIndex=0; }
		if(autoIndex>=maxUnlocked) { autoIndex=maxUnlocked; }
		if (Math.abs(selectionIndex - autoIndex) < 0.5f
				&& this.wasPressed
				) {
			selectedIndex = (int)autoIndex;
		}
		
		float originX = parentX + posX;
		float originY = parentY + posY;
		this.tickVertices.clear();
		
		float centerX = originX + this.width * 0.5f;
		float centerY = originY - (0.5f  * this.height);
		gl.glColor4f(1, 1, 1, this.alpha);
		
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_FRONT);
		
		// Everything up to the matching pop is drawn in wheel space, centred on the widget and
		// pushed back by 0.5.
		gl.glPushMatrix();
		gl.glTranslatef(centerX, centerY, -0.5f);
		gl.glScalef(   1.1f ,1.05f, 0.5f);
		
		int wheelSegments = 12;
		int quarterWheelSegments = wheelSegments/2;
		float degreesPerSegment = 12.0f;
		float radius=2.0f;

		// The int cast truncates toward zero; these bound the visible span at six indices either
		// side.
		int scrollRangeMin = (int)selectionIndex-quarterWheelSegments;
		int scrollRangeMax = (int)selectionIndex+quarterWheelSegments;

		if(lastAlpha != this.alpha) {
			float[] centerColor;
			float[] edgeColor;
			edgeColor=opaqueColor;
			centerColor = transparentColor;
			lastAlpha = this.alpha;
			colorMesh.clear();
			vertexMesh.clear();
			// The band has thirteen segments of 12 degrees with two triangles each; x and z lie on
			// a circle of radius 2 whose front touches z = 0, so 12 degrees gives x 0.416 and z
			// -0.044.
			for(int spoke=(quarterWheelSegments*-1); spoke<=quarterWheelSegments; spoke++ ) {
				float currentSpoke = spoke * degreesPerSegment;
				float nextSpoke = (spoke+1) * degreesPerSegment;
				
				float currentRadians = currentSpoke * 0.017453292f;
				float nextRadians = nextSpoke * 0.017453292f;
				float sin1 = (float) Math.sin(currentRadians);
				float x1 = sin1 * radius;
				float z1 = (float) Math.cos(currentRadians) * radius - radius;
				float sin2 = (float) Math.sin(nextRadians);
				float x2 = sin2 * radius;
				float z2 = (float) Math.cos(nextRadians) * radius - radius;
				float y1 = -this.height*0.5f; // Rim
				float y2 = this.height;	

				// Brightest in the middle, fading towards the sides.
				float c1 = 1.0f- Math.abs(sin1);
				float c2 = 1.0f- Math.abs(sin2);
				vertexMesh.add(vertexBuilder.set(x1, y2, z1));
				vertexMesh.add(vertexBuilder.set(x2, y2, z2));
				vertexMesh.add(vertexBuilder.set(x1, y1, z1));
				
				// The top vertices keep alpha 0 whatever this.alpha is, while rim alpha is 0.8
				// times it.
				colorMesh.add(colorBuilder.set(centerColor[0] * c1, centerColor[1] * c1, centerColor[2] * c1, centerColor[3] * this.alpha));
				colorMesh.add(colorBuilder.set(centerColor[0] * c2, centerColor[1] * c2, centerColor[2] * c2, centerColor[3] * this.alpha));
				colorMesh.add(colorBuilder.set(edgeColor[0] * c1, edgeColor[1] * c1, edgeColor[2] * c1, edgeColor[3] * this.alpha));
				
				vertexMesh.add(vertexBuilder.set(x1, y1, z1));
				vertexMesh.add(vertexBuilder.set(x2, y2, z2));
				vertexMesh.add(vertexBuilder.set(x2, y1, z2));
				
				colorMesh.add(colorBuilder.set(edgeColor[0] * c1, edgeColor[1] * c1, edgeColor[2] * c1, edgeColor[3] * this.alpha));
				colorMesh.add(colorBuilder.set(centerColor[0] * c2, centerColor[1] * c2, centerColor[2] * c2, centerColor[3] * this.alpha));
				colorMesh.add(colorBuilder.set(edgeColor[0] * c2, edgeColor[1] * c2, edgeColor[2] * c2, edgeColor[3] * this.alpha));
				
			}

		}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColorPointer(4,GL10.GL_FLOAT,0,colorMesh.buffer);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,vertexMesh.buffer);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexMesh.count );
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		
		// Ticks, and their labels.
		this.tickColors.clear();
		tickVertices.clear();
		
		float rangeUnit = 0.2f;
		float roadHeight = (0.5f * this.height)-0.05f;

		// There are five ticks per index, 0.2 apart; for example, selectionIndex 2.4 gives a range
		// of -4..8 and i from -20 to 40.
		for(int i=scrollRangeMin*5; i<=scrollRangeMax*5; i++) {
			float ftick = i * rangeUnit;
			
			float pitch = ftick - selectionIndex;
			// Each index turns the wheel 12 degrees, matching the band segments; fade reaches 0 at
			// about 67 degrees, roughly 5.6 indices from the centre.
			float rotation = pitch * degreesPerSegment;
			
			float radians = rotation * 0.017453292f;
			float xOffset = (float)Math.sin(radians) * radius;
			float yOffset = (float)Math.cos(radians) * radius -radius;
			float fade = 1.0f - Math.abs(rotation * 0.015f);
			// Whole-index ticks are three times taller.
			if(i % 5 == 0) {
				tickVertices.add(vertexBuilder.set(xOffset, -roadHeight, yOffset));
				tickVertices.add(vertexBuilder.set(xOffset, -roadHeight + 0.075f, yOffset));
			} else {
				tickVertices.add(vertexBuilder.set(xOffset, -roadHeight, yOffset));
				tickVertices.add(vertexBuilder.set(xOffset, -roadHeight + 0.025f, yOffset));
			}
			this.tickColors.add(colorBuilder.set(1, 1, 1, fade));
			this.tickColors.add(colorBuilder.set(1, 1, 1, fade));
			
			if(i % 5 == 0) {
				// Rotating about a pivot at z = -radius places the label on the wheel surface at
				// its tick's angle.
				gl.glPushMatrix();
				// Tick vertical orientation adjustment for radial number.
				gl.glTranslatef(0.0f, 0.0f, -radius);
				gl.glRotatef(rotation, 0.0f, 1.0f, 0.0f);
				gl.glTranslatef(0.0f, 0.0f, radius);
				gl.glTranslatef(0.0f, 0.05f, 0.0f);// vertical shift above road.
				int value = i/5;
				// Negative indices get ticks but no label, and the numbers shown are one-based.
				if(fade > 0 && value >= 0) {
					LocalizedText labelValue;
					labelValue = (LocalizedText) labelCache.get(value);
					if(labelValue == null) {
						// Flush the whole cache once it grows too large.
						if(labelCache.size() > 100) 
						{
							for(LocalizedText next : (Collection<LocalizedText>) labelCache.values()) {
								next.release();
							}
							labelCache.clear();
						}
						
						// Labels are cached per index, including ones past the last galaxy, which
						// are never drawn.
						labelValue =
								smallFont.create(renderContext);
						labelValue.setAlignment(Alignment.Center, VerticalAlignment.Center);
						labelValue.setNumber(value + 1);
						labelCache.put(value, labelValue);
					}
					if(value <= lastIndex ) {
						// Galaxies that exist but are still locked are dimmed.
						if(value > maxUnlocked) {
							gl.glColor4f(1*0.4f, 1*0.4f, 1*0.35f, fade);
						} else {
							gl.glColor4f(1, 1, 1, fade);
						}
						labelValue.draw(renderContext);
					}
				}
				gl.glPopMatrix();
			}
		}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1, 1, 1, this.alpha);
		gl.glColorPointer(4,GL10.GL_FLOAT,0,this.tickColors.buffer);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,tickVertices.buffer);
		gl.glDrawArrays(GL10.GL_LINES, 0, tickVertices.count);// two per line
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		
		tickVertices.clear();
		tickVertices.add(vertexBuilder.set(centerX, originY + 0.5f * this.height, 0));
		tickVertices.add(vertexBuilder.set(centerX, originY - 0.4f * this.height, 0));
		
		gl.glColor4f(1, 0, 0, this.alpha);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,tickVertices.buffer);	// two points, always.
		gl.glDrawArrays(GL10.GL_LINES, 0, tickVertices.count);
		tickVertices.clear();
		

		gl.glPopMatrix();
		
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// This is the info panel's state machine: at fadeAmount 0 the panel is hidden, so new
		// content can be set unseen, and at 1 a changed selection starts the fade-out. A change
		// during fade-in waits until the fade reaches 1.
		if(wheelState.fadeAmount == 0) {
			if (selectedIndex != -1) {
				wheelState.fade = FadeState.FadingIn;
				if (wheelState.shownIndex != selectedIndex) {
					// Galaxy number
					String label;
					int subtitleRes;
					// An index past the last target shows an empty name and subtitle.
					if(selectedIndex<session.getActivity().getGalaxyTargetCount()) {
						label = session.getActivity().getGalaxyTarget(
								selectedIndex).getName();
						subtitleRes =  session.getActivity().getGalaxyTarget(
								selectedIndex).getSubtitleRes();
					} else {
						label = "";
						subtitleRes = R.string.emptystring;
					}
					wheelState.titleLabel.setText(
							renderContext,
							false, R.string.LevelChooser_GalaxyString, label);

					wheelState.subtitleLabel.setText(
							renderContext,
							false, subtitleRes
							);

					wheelState.shownIndex = selectedIndex;
					// There is one record per star type, keyed by galaxy name and type index;
					// seconds round up, so 12.1 shows 13 and only a time that rounds up to 0 shows
					// the no-time string.
					for(StarType type : (Vector<StarType>) session.getActivity().getLevels()) {
						int index = type.getIndex();
						float secondsAchieved = session.getActivity().getPlayerData().getProgress(label, index);
						int seconds = (int) Math.ceil(secondsAchieved);
						if(seconds == 0) {
							float[] sadPurple = new float[] { 0.7f, 0.7f, 0.8f, 0.7f };
							((Widget) wheelState.recordLabels.get(index)).setTextColor(sadPurple);
							((Widget) wheelState.timeLabels.get(index)).setTextColor(sadPurple);
							((Widget) wheelState.timeLabels.get(index)).setText(renderContext, false, R.string.LevelChooser_NoTimeString);
						} else {
							((Widget) wheelState.recordLabels.get(index)).setTextColor(1.0f, 1.0f, 1.0f, 1.0f);
							((Widget) wheelState.timeLabels.get(index)).setTextColor(1.0f, 1.0f, 1.0f, 1.0f);
							((Widget) wheelState.timeLabels.get(index)).setText(renderContext, false, R.string.LevelChooser_TimeString, seconds);
						}
					}
				}
			}
			
		} else if (wheelState.fadeAmount ==1 && selectedIndex != wheelState.shownIndex) {
			wheelState.fade = FadeState.FadingOut;
		}
		
		if(wheelState.fade == FadeState.FadingIn) {
			// The panel fades in over 0.5 s and out over about 0.33 s, and fadeAmount is then
			// clamped to 0..1.
			wheelState.fadeAmount += dt * 2;
		}
		if(wheelState.fade == FadeState.FadingOut) {
			wheelState.fadeAmount -= dt * 3;
		}
		if(wheelState.fadeAmount < 0) {
			wheelState.fadeAmount = 0;
		}
		if(wheelState.fadeAmount > 1) {
			wheelState.fadeAmount = 1;
		}
		wheelState.panel.setAlpha(wheelState.fadeAmount);
		
		// The highlight shows only when the info panel's content matches the selection, fading in
		// at 2 per second and out at 4.
		if(selectedIndex==wheelState.shownIndex) {
			selectionAlpha = selectionAlpha + (dt * 2);
		} else {
			selectionAlpha = selectionAlpha - (dt * 4);
		}
		if(selectionAlpha < 0) {
			selectionAlpha = 0;
		}
		if(selectionAlpha > 1) {
			selectionAlpha = 1;
		}
		highlight.setTextColor(1, 1, 1, selectionAlpha);
	}

}
