package com.dallerix.spaceguru.utils;

import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class EffectLayer {

	//////////////////////////////////////////////////////////////////////////
	// FIELDS
	//////////////////////////////////////////////////////////////////////////

	private static float[] scratchPoint = new float[2];
	/** RGBA storage vars */
	static float[] color = new float[4];

	/** Cached ring geometry, shared with the fade shapes */
	static VertexBuffer circleVertices = new VertexBuffer(2, 150);
	/** Point GL data */
	private VertexBuffer dotPositions = new VertexBuffer(2, 700),
			dotColors = new VertexBuffer(4, 700),
			ringPositions = new VertexBuffer(2, 700),
			ringColors = new VertexBuffer(4, 700),
			trailPositions = new VertexBuffer(2, 700),
			trailColors = new VertexBuffer(4, 700);
	/** Active text effects */
	private Vector<Animation> effects = new Vector<Animation>();
	/** Fading shapes like 'blinks' or 'rings' */
	private Vector<FadeShape> fadeShapes = new Vector<FadeShape>();
	/** Default style for text effects */
	TextBlueprint defaultStyle;
	/** Fonts for this layer */
	private String fontName; private float fontSize;
	/**
	 * Loaded into defaultStyle on the first draw.
	 */
	private String defaultFontName; private float defaultFontSize;
	/** Style loaded from fontName and fontSize */
	TextBlueprint textStyle;


	//////////////////////////////////////////////////////////////////////////
	// SETUP
	//////////////////////////////////////////////////////////////////////////

	static {
		//ring of 50 segments between radius 1.0 and 1.25, drawn as triangles
		int stages = 50;
		// Six vertices per segment, 300 in all, so the buffer grows past its initial 150 entries.
		double a, step = 0.12566370614359174; // 2 * PI / stages
		float innerR=1.0f, outerR=1.25f;
		float currentAngle = 0f;
		// Angle 0 is also reached again at i = 50, which closes the ring.
		float cInnerX = innerR * ((float)Math.cos(currentAngle));
		float cInnerY = innerR * ((float)Math.sin(currentAngle));
		float cOuterX = outerR * ((float)Math.cos(currentAngle));
		float cOuterY = outerR * ((float)Math.sin(currentAngle));

		float dInnerX, dInnerY, dOuterX, dOuterY;
		for(int i = 1; i <= stages; ++i) {
			a = step * i;
			dInnerX = innerR * ((float)Math.cos(a));
			dInnerY = innerR * ((float)Math.sin(a));
			dOuterX = outerR * ((float)Math.cos(a));
			dOuterY = outerR * ((float)Math.sin(a));
			//first triangle of the segment
			addCirclePoint(cInnerX, cInnerY);
			addCirclePoint(dInnerX, dInnerY);
			addCirclePoint(dOuterX, dOuterY);
			//second triangle of the segment
			addCirclePoint(cInnerX, cInnerY);
			addCirclePoint(dOuterX, dOuterY);
			addCirclePoint(cOuterX, cOuterY);
			// The end edge of this segment becomes the start edge of the next.
			cInnerX=dInnerX; cInnerY=dInnerY; cOuterX=dOuterX; cOuterY=dOuterY;
		}
	}

	/** Constructor stores the font info for lazy text style lookup */
	public EffectLayer(String fontAssetName, float fontAssetSize, String defaultAssetName, float defaultAssetSize) {
		fontName = fontAssetName; fontSize = fontAssetSize;
		defaultFontName = defaultAssetName; defaultFontSize = defaultAssetSize;
	}

	/** Adds one 2D point to the ring geometry */
	private static void addCirclePoint(float x, float y) {
		// scratchPoint and circleVertices are declared above the static block, so they exist when
		// it runs; add() copies the values, so reusing scratchPoint is fine.
		scratchPoint[0] = x; scratchPoint[1] = y;
		circleVertices.add(scratchPoint);
	}


	//////////////////////////////////////////////////////////////////////////
	// INTEFACE
	//////////////////////////////////////////////////////////////////////////

	public void showLabel(float duration, float scale, float delay, int resourceId, Object... resourceArgs) {
		// Centered at the origin; before the first draw defaultStyle is still null, and the text
		// takes it when it first shows.
		addAlignedText(0,0,duration, scale, delay, Alignment.Center, VerticalAlignment.Center,
				defaultStyle, null, resourceId, resourceArgs);
	}

	public void addAlignedText(float x, float y, float duration, float scale, float delay,
								Alignment w, VerticalAlignment h, TextBlueprint style, float[] colorOverride, int resourceId,
			Object... resourceArgs) {
		if(style == null) style = defaultStyle;
		FadeAnimation entry = new FadeAnimation(
				this, x, y, resourceId, resourceArgs, duration, scale, delay, style
		);
		//modify to adjust alignment
		entry.horizontalAlign = w;
		entry.verticalAlign = h;
		// colorOverride needs at least three entries; alpha is not taken from it.
		if(colorOverride != null) {
			entry.red = colorOverride[0];
			entry.green = colorOverride[1];
			entry.blue = colorOverride[2];
		}
		effects.add(entry);
	}

	public void showMessage(float x, float y, float duration, float delay, float scale,
							  int resourceId, Object... resourceArgs) {
		FloatingParticle entry = new FloatingParticle(
			this, x, y, resourceId, resourceArgs, duration, delay, scale
		);
		effects.add(entry);
	}

	public void addFadeShape(float x, float y, float startingSize, float[] color,
							 float maxFade, float grow, float lifetime) {
		FadeShape shape = new FadeShape(this, x, y, startingSize, color, maxFade, grow, lifetime);
		fadeShapes.add(shape);
	}


	/**
	 * Trails are drawn as triangles, so every three dots form one; the buffers are cleared after
	 * each draw, so dots must be added every frame.
	 */
	public void addDot(float x, float y, float[] color) {
		scratchPoint[0] = x; scratchPoint[1] = y;
		trailPositions.add(scratchPoint); trailColors.add(color);
	}

	/** Removes all text effects and fade shapes */
	public void clear() {
		fadeShapes.clear();
		effects.clear();
	}


	/**
	 * Updates and draws all effects managed by this layer, then removes the finished ones.
	 */
	public void draw(RenderContext context, float dTime) {
		//lazy load the text styles
		if(textStyle == null) {
			// Loaded lazily because a render context is needed to create styles.
			textStyle = context.getFontCache().getFont(context, fontName, fontSize);
		}
		if(defaultStyle == null) {
			defaultStyle = context.getFontCache().getFont(context, defaultFontName, defaultFontSize);
		}

		//maintain animations
		for(Animation effect : effects) {
			effect.update(context, dTime);
		}

		//reset GL to draw plain triangles
		GL10 gl = context.getGl();
		// Fade shapes set one color with glColor4f, so the color array is off.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//draw fade shapes
		for(FadeShape shape : fadeShapes) {
			// update() both advances and draws each shape.
			shape.update(context, dTime);
		}

		//set up GL for per-vertex RGBA colors
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glEnable(GL10.GL_POINT_SMOOTH);
		gl.glPointSize(5f);

		//draw dots and trails
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, dotColors.buffer);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, dotPositions.buffer);
		// Dots are drawn before trails, both with per-vertex colors.
		gl.glDrawArrays(GL10.GL_POINTS, 0, dotPositions.count);

		gl.glColorPointer(4, GL10.GL_FLOAT, 0, trailColors.buffer);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, trailPositions.buffer);
		// Vertices past the last multiple of three are ignored by GL.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, trailPositions.count);

		//reset buffer state
		dotPositions.clear();
		dotColors.clear();
		ringPositions.clear();
		ringColors.clear();
		trailPositions.clear();
		trailColors.clear();


		//prune dead draw items
		int i = 0;
		while( i < effects.size() ) {
			if(effects.get(i).isFinished()) {
				effects.remove(i);
			}else{
				++i;
			}
		}
		i = 0;
		while( i < fadeShapes.size() ) {
			if(fadeShapes.get(i).isFinished()) {
				fadeShapes.remove(i);
			}else{
				++i;
			}
		}
	}
}
