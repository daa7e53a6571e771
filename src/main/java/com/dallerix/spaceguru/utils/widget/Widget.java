/*
 * Implements a rectangular UI element, drawn with OpenGL ES 1.0 (GL10) calls, that owns child
 * widgets, tracks a content bounding box and scrolls those children with inertia. Setters store
 * colour, texture and text state and rebuild cached vertex buffers (outline, texture quad,
 * scrollbar) from the size at that moment, so those buffers follow size changes only when a setter
 * runs again. Each frame, draw advances the scroll physics, paints fill, texture, outline, label
 * and decorator, then recursively draws the visible children at absolute coordinates shifted by
 * the scroll positions. onTouch converts coordinates to local space, tracks press, click and drag
 * state, and forwards each event to all children with the same scroll offsets removed. setAlpha
 * cascades staggered alpha values to the children, and draw uses them to scale leaf children in or
 * out.
 */
package com.dallerix.spaceguru.utils.widget;

import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.LocalizedText;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.TextureCache;
import com.dallerix.spaceguru.utils.VertexBuffer;
import com.dallerix.spaceguru.utils.math.BoundingBox;
import com.dallerix.spaceguru.utils.math.CubicCurve;
import com.dallerix.spaceguru.utils.math.Point2;
import com.dallerix.spaceguru.utils.math.Point3;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.TextBounds;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * The base widget class, offers a variety of helper functions for drawing text
 * and handling simple touch-events on the widget, along with event delegation,
 * and parent/child relationships.  Encapsulates a swipe animation as well.
 * 
 * For rendering in OpenGL, the widget class uses vertex buffers and
 * vertex arrays.  Positive X is right, positive Y is up, so the widget's
 * area extends from its position to the right and downwards (-height).
 *
 */
public class Widget
{  
    /**
     * These four statics are scratch storage shared by every Widget instance; each method
     * overwrites them before use and does not keep their values between calls.
     */
    protected static Point3 scratchVec = new Point3();
    protected static float[] tmpColor = new float[4];
    protected static CubicCurve curve = new CubicCurve();
    protected static float[] tmpWeights = new float[4];
    
    /**
     * Built once in the static block and shared by all widgets; draw pairs it with textureQuad for
     * both the primary and the secondary texture.
     */
    private static VertexBuffer unitQuadUv;
    static
    {
        // Texture coordinates listed in the same corner order as textureQuad (BL, BR, TR, TL). So v =
        // 1 maps to the widget's bottom edge and v = 0 to its top.
        unitQuadUv = new VertexBuffer(2, 4);
        Point2 uv = new Point2();
        unitQuadUv.add(uv.obtain(0, 1));
        unitQuadUv.add(uv.obtain(1, 1));
        unitQuadUv.add(uv.obtain(1, 0));
        unitQuadUv.add(uv.obtain(0, 0));
    }
    
    protected TextBlueprint font;
    protected ClickListener touchHandler;
    protected Updatable decorator;

	protected float alpha;
	
	protected float cornerX, cornerY;
	protected BitmapTexture secondaryTexture;
	protected BitmapTexture primaryTexture;

	/**
	 * Offset added to each child's Y in draw and removed from the touch Y in onTouch, so it
	 * scrolls content vertically; draggableX and clampX control it.
	 */
	protected float scrollPos;
    protected float scrollStartPos;
    protected float scrollVelocity;
    protected boolean xDragging;
	protected boolean clampX;

	/**
	 * Offset added to each child's X in draw and removed from the touch X in onTouch; draggableY
	 * and clampY control it.
	 */
	protected float scrollPosY;
    protected float scrollStartPosY;
    protected float scrollVelocityY;
    protected boolean yDragging;
    protected boolean clampY;

    /**
     * Local touch position at first contact; drags move the scroll positions by the finger's
     * offset from here.
     */
    protected float dragStartX;
    protected float dragStartY;
    /**
     * lastTouchTime is stamped on every onTouch call, lastSampleTime only when a velocity sample
     * is taken.
     */
    protected long lastTouchTime;
    protected long lastSampleTime;
	/**
	 * Touch state from the previous onTouch call; a true touchState while this is false marks a
	 * first contact.
	 */
	protected boolean wasPressed;
    protected boolean pressed;
    protected boolean hovered;
    protected boolean centered;
    protected boolean useAltTextColor;

    protected LocalizedText label;

	protected VertexBuffer scrollbarTrack;
	protected VertexBuffer scrollbarThumb;
    /**
     * Four corner curves of 5 points each give 20 vertices, the capacity given here; square
     * corners use only 4. fillColors gets one RGBA per vertex, and only while hasColorMatrix is
     * set.
     */
    protected VertexBuffer fillVertices = new VertexBuffer(3, 20);
    protected VertexBuffer fillColors = new VertexBuffer(4, 20);
    
    private Vector<Widget> children = new Vector<Widget>();
    
    protected float[] overlayColor = new float[4];
    protected float[] backgroundColor = new float[4];
    protected float[] textColor = new float[4];
    protected float[] altTextColor = new float[4];
    protected float[] iconColor = new float[4];
    protected float[] pressedColor = new float[4];
    /**
     * Each row is one corner colour in RGBA, blended bilinearly per outline vertex: row 0
     * top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
     */
    protected float[][] colorMatrix = new float[4][4];
    protected boolean enabled = true;
    /**
     * When true, draw fills from the per-vertex fillColors instead of backgroundColor, and
     * setAlpha must rebuild the outline because those colours have alpha baked in.
     */
    boolean hasColorMatrix = false;
    
    protected boolean draggableX = false;
    /**
     * Direction of the last alpha change; draw uses it to pick grow-in or shrink-out scaling for
     * leaf children.
     */
    protected boolean fadingIn = true;

    protected boolean draggableY = false;
    /**
     * Scales the speed-proportional part of the inertia deceleration in updatePhysics.
     */
    protected float damping = 2;
    /**
     * Content extent in this widget's local space: its own rectangle plus each child's; scroll
     * clamping and the scrollbar read it.
     */
    protected BoundingBox bounds = new BoundingBox();
    protected boolean showScrollbar = false;
    /**
     * Widget-sized quad in BL, BR, TR, TL order to match unitQuadUv, rebuilt by either texture
     * setter from the size at that time.
     */
    protected VertexBuffer textureQuad = new VertexBuffer(3, 4);
    protected float posX;
    protected float posY;
    protected float width;
    protected float height;
    /**
     * Size at construction; fitToChildren restarts the bounds from it rather than from the current
     * size.
     */
    protected float startWidth;
    protected float startHeight;
    /**
     * Null for a root widget; draw turns the scissor test off only at the root.
     */
    protected Widget parent;

    public void setDraggable(boolean draggableX, boolean clampX)
    {
        this.draggableX = draggableX;
        this.clampX = clampX;
    }

    public float getHeight()
    {
        return height;
    }

    public float getWidth()
    {
        return width;
    }

    /**
     * Grows this widget's bounds to cover the child's rectangle, given in this widget's local
     * space, with 0.1 of padding on each side. Children are only appended, and the bounds never
     * shrink here; fitToChildren recomputes them.
     */
    protected void addChild(Widget widget)
    {
        bounds.include(widget.posX - 0.1f, widget.posY + 0.1f);
        bounds.include(widget.posX + widget.width + 0.1f, widget.posY - widget.height - 0.1f);
        children.add(widget);
    }

    /**
     * Registers with the parent during construction, so the parent's bounds include this rectangle
     * from the start. Alpha starts at 0, so draw skips the widget and onTouch ignores it until
     * setAlpha raises it; the outline stays empty until a colour or corner setter runs.
     */
    public Widget(float posX, float posY, float width, float height, Widget parent)
    {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        startWidth = width;
        startHeight = height;

        bounds.include(0, 0);
        bounds.include(width, -height);

        if (parent != null)
        {
            this.parent = parent;
            this.parent.addChild(this);
        }
    }

    /**
     * cornerX and cornerY are the corner insets of the rounded outline. A zero in either one
     * gives square corners.
     */
    public void setCornerInsets(float x, float y)
    {
        cornerX = x;
        cornerY = y;

        rebuildOutline();
    }

    /**
     * Appends subdivision points of the curve, evenly spaced in t from 0 to 1, to fillVertices.
     * With subdivision 1, delta stays 0 and only the start point at t = 0 is added, which gives a
     * sharp corner. With a colour matrix it also appends one colour per point, so fillColors stays
     * index-aligned with fillVertices.
     */
    private void buildCurveVertices(CubicCurve curve, int subdivision)
    {
        curve.computeCoefficients();
        float delta = 0;
        if (subdivision > 1)
        {
            delta = 1.0f / (subdivision - 1);
        }

        float invHeight = 1.0f / height;
        float invWidth = 1.0f / width;

        for (int i = 0; i <= subdivision - 1; ++i)
        {
            scratchVec.set(0, 0, 0);
            curve.evaluate(i * delta, scratchVec.getValues());

            fillVertices.add(scratchVec.getValues());

            // nx runs 0 to 1 across the width and ny 0 to 1 down the height, since y is negative
            // inside the widget. The weights sum to 1: at the centre (width/2, -height/2) each is
            // 0.25, giving the mean of the four rows, and at (0, 0) only row 0 counts.
            if (hasColorMatrix)
            {
                float nx = scratchVec.getValues()[0];
                float ny = scratchVec.getValues()[1];
                nx *= invWidth;
                ny *= -invHeight;

                tmpWeights[0] = (1.0f - nx) * (1.0f - ny);
                tmpWeights[1] = (1.0f - ny) * nx;
                tmpWeights[2] = nx * ny;
                tmpWeights[3] = (1.0f - nx) * ny;

                for (int m = 0; m < 4; ++m)
                {
                    tmpColor[m] = 0;
                }

                for (int n = 0; n < 4; ++n)
                {
                    tmpColor[0] += colorMatrix[n][0] * tmpWeights[n];
                    tmpColor[1] += colorMatrix[n][1] * tmpWeights[n];
                    tmpColor[2] += colorMatrix[n][2] * tmpWeights[n];
                    tmpColor[3] += colorMatrix[n][3] * tmpWeights[n];
                }

                // Widget alpha is baked into the stored colour here, which is why setAlpha
                // rebuilds the outline when a matrix is active.
                tmpColor[3] *= alpha;

                fillColors.add(tmpColor);
            }
        }
    }

    /**
     * Builds a 0.05-wide track along the right edge over the full height, and a thumb starting at
     * the top with length 2 * height / bounds.height(); for height 1 and bounds height 4 the thumb
     * is 0.5 long. The length is fixed here, so later bounds or size changes need another
     * setScrollable call. Existing buffers are cleared and reused.
     */
    void rebuildScrollbars()
    {
        if (scrollbarTrack == null)
        {
            scrollbarTrack = new VertexBuffer(3, 4);
        }
        else
        {
            scrollbarTrack.clear();
        }
        
        if (scrollbarThumb == null)
        {
            scrollbarThumb = new VertexBuffer(3, 4);
        }
        else
        {
            scrollbarThumb.clear();
        }

        scrollbarTrack.add(scratchVec.set(width - 0.05f, 0, 0));
        scrollbarTrack.add(scratchVec.set(width, 0, 0));
        scrollbarTrack.add(scratchVec.set(width, -height, 0));
        scrollbarTrack.add(scratchVec.set(width - 0.05f, -height, 0));

        float ratio = 2.0f * height / bounds.height();
        scrollbarThumb.add(scratchVec.set(width - 0.05f, 0, 0));
        scrollbarThumb.add(scratchVec.set(width, 0, 0));
        scrollbarThumb.add(scratchVec.set(width, -ratio, 0));
        scrollbarThumb.add(scratchVec.set(width - 0.05f, -ratio, 0));
    }

    /**
     * Builds the outline clockwise from the top-left as four cubic corner curves: each starts on
     * one edge, ends on the next, and has both middle control points on the corner itself. With
     * both insets non-zero, each curve gives 5 points, 20 in all. If either inset is zero, x and y
     * become 0 and each curve adds only its start, (0,0), (width,0), (width,-height), (0,-height),
     * a plain rectangle. Reads the current size, colours and alpha, so it must run again after any
     * of them change.
     */
    void rebuildOutline()
    {
        fillVertices.clear();
        fillColors.clear();

        int subdivision = 5;
        if (cornerX == 0 || cornerY == 0)
        {
            subdivision = 1;
        }

        float x;
        float y;

        // The local shadows the static field but names the same shared curve object.
        CubicCurve curve = Widget.curve;
        x = subdivision == 1 ? 0 : cornerX;
        y = subdivision == 1 ? 0 : cornerY;

        // points[0][k] holds the x and points[1][k] the y of control point k.
        curve.points[0][0] = 0;
        curve.points[1][0] = -y;
        curve.points[0][1] = 0;
        curve.points[1][1] = 0;
        curve.points[0][2] = 0;
        curve.points[1][2] = 0;
        curve.points[0][3] = x;
        curve.points[1][3] = 0;

        buildCurveVertices(curve, subdivision);

        curve.points[0][0] = width - x;
        curve.points[1][0] = 0;
        curve.points[0][1] = width;
        curve.points[1][1] = 0;
        curve.points[0][2] = width;
        curve.points[1][2] = 0;
        curve.points[0][3] = width;
        curve.points[1][3] = -y;

        buildCurveVertices(curve, subdivision);

        curve.points[0][0] = width;
        curve.points[1][0] = -height + y;
        curve.points[0][1] = width;
        curve.points[1][1] = -height;
        curve.points[0][2] = width;
        curve.points[1][2] = -height;
        curve.points[0][3] = width - x;
        curve.points[1][3] = -height;

        buildCurveVertices(curve, subdivision);

        curve.points[0][0] = x;
        curve.points[1][0] = -height;
        curve.points[0][1] = 0;
        curve.points[1][1] = -height;
        curve.points[0][2] = 0;
        curve.points[1][2] = -height;
        curve.points[0][3] = 0;
        curve.points[1][3] = -height + y;

        buildCurveVertices(curve, subdivision);

    }

	/**
	 * Gets the texture from the cache and rebuilds textureQuad from the current size;
	 * setSecondaryTexture rebuilds the same quad, so both textures share it. draw shows this
	 * texture only while the widget is pressed and hovered.
	 */
	public void setPrimaryTexture(String texture, TextureCache textures)
	{
		if (primaryTexture != null)
			primaryTexture = null;
		
		primaryTexture = textures.getTexture(texture);
		textureQuad.clear();
		
		//generate the four 3D points for the widget-sized quad.
		textureQuad.add(scratchVec.set(0, -height, 0)); //BL
		textureQuad.add(scratchVec.set(width, -height, 0)); //BR
		textureQuad.add(scratchVec.set(width, 0, 0)); //TR
		textureQuad.add(scratchVec.set(0, 0, 0)); //TL

	}
	
    /**
     * draw shows this texture whenever the primary one is not being shown for a press.
     */
    public void setSecondaryTexture(String texture, TextureCache textures)
    {
        if (secondaryTexture != null)
            secondaryTexture = null;
        
        secondaryTexture = textures.getTexture(texture);
        textureQuad.clear();
        
        //generate the four 3D points for the texture quad.
        textureQuad.add(scratchVec.set(0, -height, 0)); //BL
        textureQuad.add(scratchVec.set(width, -height, 0)); //BR
        textureQuad.add(scratchVec.set(width, 0, 0)); //TR
        textureQuad.add(scratchVec.set(0, 0, 0)); //TL

    }

	public void setFont(TextBlueprint font)
    {
	    this.font = font;
    }

	public void setTextColor(float[] color)
	{
		textColor[0] = color[0];
		textColor[1] = color[1];
		textColor[2] = color[2];
		textColor[3] = color[3];
	}

    /**
     * Copies the first four entries and turns on blinking, so draw switches between textColor and
     * this colour about every 256 ms. No method here clears the flag.
     */
    public void setTextSecondaryColor(float[] color)
    {
        altTextColor[0] = color[0];
        altTextColor[1] = color[1];
        altTextColor[2] = color[2];
        altTextColor[3] = color[3];
        useAltTextColor = true;
    }
	public void setTextColor(float r, float g, float b, float a)
	{
		textColor[0] = r;
		textColor[1] = g;
		textColor[2] = b;
		textColor[3] = a;
	}
	
    public void setAltTextColor(float r, float g, float b, float a)
    {
        altTextColor[0] = r;
        altTextColor[1] = g;
        altTextColor[2] = b;
        altTextColor[3] = a;
        useAltTextColor = true;
    }
    
	public void setOverlayColor(float r, float g, float b, float a)
	{
		overlayColor[0] = r;
		overlayColor[1] = g;
		overlayColor[2] = b;
		overlayColor[3] = a;
		
		rebuildOutline();
	}
	
    public void setIconColor(float r, float g, float b, float a)
    {
        iconColor[0] = r;
        iconColor[1] = g;
        iconColor[2] = b;
        iconColor[3] = a;
        
        rebuildOutline();
    }
    
	/**
	 * A 16-element array is read row-major into colorMatrix, so color[i] goes to row i / 4,
	 * channel i % 4; index 6 is the blue of row 1, the top-right corner. Any other length copies
	 * the first four entries as a flat colour and drops the gradient; fewer than four makes
	 * System.arraycopy throw IndexOutOfBoundsException.
	 */
	public void setBackgroundColor(float[] color)
	{
		if (color.length == 16)
		{
			for (int i = 0; i < 16; ++i)
			{
				colorMatrix[i / 4][i % 4] = color[i];
			}
	
			hasColorMatrix = true;
		}
		else
		{
			System.arraycopy(color, 0, backgroundColor, 0, 4);
			hasColorMatrix = false;
		}

		rebuildOutline();
	}
	
	public void setScrollable(boolean showScrollbar)
	{
		this.showScrollbar = showScrollbar;
		rebuildScrollbars();
	}
	
	public void setPressedColor(float r, float g, float b, float a)
	{
		pressedColor[0] = r;
		pressedColor[1] = g;
		pressedColor[2] = b;
		pressedColor[3] = a;

		rebuildOutline();
	}
	public void setBackgroundColor(float r, float g, float b, float a)
	{
		backgroundColor[0] = r;
		backgroundColor[1] = g;
		backgroundColor[2] = b;
		backgroundColor[3] = a;
		hasColorMatrix = false;

		rebuildOutline();
	}

	/**
	 * Argument mRC sets row R and channel C: rows are the top-left, top-right, bottom-right and
	 * bottom-left corners, channels are RGBA.
	 */
	public void setGradient(float m00, float m01, float m02, float m03, float m10, float m11, float m12, float m13, float m20, float m21, float m22, float m23, float m30, float m31, float m32, float m33)
	{
		colorMatrix[0][0] = m00;
		colorMatrix[0][1] = m01;
		colorMatrix[0][2] = m02;
		colorMatrix[0][3] = m03;

		colorMatrix[1][0] = m10;
		colorMatrix[1][1] = m11;
		colorMatrix[1][2] = m12;
		colorMatrix[1][3] = m13;

		colorMatrix[2][0] = m20;
		colorMatrix[2][1] = m21;
		colorMatrix[2][2] = m22;
		colorMatrix[2][3] = m23;

		colorMatrix[3][0] = m30;
		colorMatrix[3][1] = m31;
		colorMatrix[3][2] = m32;
		colorMatrix[3][3] = m33;

		hasColorMatrix = true;

		rebuildOutline();
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public boolean isEnabled()
	{
	    return enabled;
	}

	public float getAlpha()
	{
		return alpha;
	}

	/**
	 * Clamps to 0..1 and returns early when the clamped value equals the current one, so children
	 * change only on a real change. Child k of n gets 1.5 * alpha - 0.5 * k / (n - 1), which its
	 * own setAlpha clamps and passes down to its own children. With three children at alpha 0.5
	 * that gives 0.75, 0.5 and 0.25; at alpha 1 all reach at least 1, and at 0 all clamp to 0.
	 */
	public void setAlpha(float alpha)
	{
		if (alpha > 1)
		{
			alpha = 1;
		}

		if (alpha < 0)
		{
			alpha = 0;
		}

		if (this.alpha == alpha)
		{
			return;
		}
		
		fadingIn = this.alpha < alpha;

		this.alpha = alpha;
		
		if (hasColorMatrix)
		{
			rebuildOutline();
		}

		if (!children.isEmpty())
		{
		    int count = 0;
	        
            if (children.size() > 1)
	        {
    	        float increment = 1.0f / (children.size() - 1);
    	        float m = 1.5f;

	    		for (Widget child : children)
	    		{
                    // Disabled children keep their alpha, but count still advances, so later
                    // children keep their place in the stagger.
                    if (child.isEnabled())
                    {
        	            float a = alpha * m;
        	            float i = increment * count;
        	            
        	            a += -(m - 1) * i;
        	            
                        child.setAlpha(a);
                    }
	    		    count++;
	    		}
	        }
	        else
	        {
                // A lone child gets 1.5 * alpha - 0.5 (0 at alpha 1/3, 1 at alpha 1) and is set
                // whether or not it is enabled.
                float m = 1.5f;
                float a = alpha * m + (1 - m);

	            children.firstElement().setAlpha(a);
	        }
		}
	}
	
	/**
	 * Called once per frame from draw. While no drag is active, each axis moves by velocity * dt,
	 * then the velocity is pulled toward zero by (|v| * damping + 1) * dt without crossing it:
	 * with v = 2, damping 2 and dt 0.1, the position moves 0.2 and v drops to 1.5. The constant 1
	 * makes the velocity reach zero in finite time. Clamping runs even during a drag and changes
	 * only the position.
	 */
	protected void updatePhysics(float deltaInSeconds)
	{
		if (this.draggableX)
		{
			if (!xDragging)
			{
				this.scrollPos += this.scrollVelocity * deltaInSeconds;
	
				float decel = Math.abs(this.scrollVelocity) * damping + 1;
				if (this.scrollVelocity > 0)
				{
					this.scrollVelocity -= decel * deltaInSeconds;
					if (this.scrollVelocity < 0)
					{
						this.scrollVelocity = 0;
					}
				}
	
				if (this.scrollVelocity < 0)
				{
					this.scrollVelocity += decel * deltaInSeconds;
					if (this.scrollVelocity > 0)
					{
						this.scrollVelocity = 0;
					}
				}
			}

			if (clampX)
			{
				// Top check first: content whose top was pushed below the widget top is realigned
				// to 0; otherwise a bottom above -height is realigned there. With bounds y from 0
				// to -5 and height 2, scrollPos stays within 0..3.
				float cTop = bounds.maxY + scrollPos;
	            float cBot = bounds.minY + scrollPos;
	
	            if (cTop < 0)
	            {
	                scrollPos = -bounds.maxY;
	            }
	            else if (cBot > -height)
	            {
	                scrollPos = -height - bounds.minY;
	            }
			}
		}

        if (this.draggableY)
        {
            if (!yDragging)
            {
                this.scrollPosY += this.scrollVelocityY * deltaInSeconds;

                float decel = Math.abs(this.scrollVelocityY) * damping + 1;
                if (this.scrollVelocityY > 0)
                {
                    this.scrollVelocityY -= decel * deltaInSeconds;
                    if (this.scrollVelocityY < 0)
                    {
                        this.scrollVelocityY = 0;
                    }
                }

                if (this.scrollVelocityY < 0)
                {
                    this.scrollVelocityY += decel * deltaInSeconds;
                    if (this.scrollVelocityY > 0)
                    {
                        this.scrollVelocityY = 0;
                    }
                }
            }

            if (clampY)
            {
                // Same rule along x with the left edge checked first: with bounds x from 0 to 6
                // and width 2, scrollPosY stays within -4..0.
                float cTop = bounds.maxX + scrollPosY;
                float cBot = bounds.minX + scrollPosY;

                if (cBot > 0)
                {
                    scrollPosY = -bounds.minX;
                }
                else if (cTop < width)
                {
                    scrollPosY = width - bounds.maxX;
                }
            }
        }
	}

    /**
     * parentX and parentY are the parent's absolute position. Each widget translates to its own
     * absolute x, y, so children are drawn after this widget's matrix is popped rather than nested
     * inside it. An alpha of exactly 0 skips physics, drawing and every child.
     */
    public void draw(RenderContext context, float deltaInSeconds, float parentX, float parentY)
    {
		if (this.alpha == 0)
		{
            // Early reject when super-transparent.
            return;
		}

		float x = this.posX + parentX;
        float y = this.posY + parentY;

        updatePhysics(deltaInSeconds);
        
        GL10 gl = context.getGl();
        
        // Sets a baseline of vertex arrays only and standard alpha blending; later passes enable
        // only what they need and switch it back off.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_LINE_SMOOTH);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        
		// Only one fill is drawn: the pressed colour while pressed and hovered (if its alpha is
		// above 0), else the per-vertex gradient, else the flat background if its alpha is above
		// 0. The outline is convex, so a triangle fan from its first vertex covers it.
		if (this.pressed && this.hovered && pressedColor[3] > 0)
		{
			gl.glColor4f(this.pressedColor[0], this.pressedColor[1], this.pressedColor[2], this.pressedColor[3] * alpha);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fillVertices.buffer);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, fillVertices.count);
		}
		else if (hasColorMatrix)
		{
        	// Per-vertex colours already include alpha, so no glColor4f is set for this fill.
        	gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fillVertices.buffer);
	        gl.glColorPointer(4, GL10.GL_FLOAT, 0, fillColors.buffer);
	        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, fillVertices.count);
	        
	        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
		else if (this.backgroundColor[3] > 0)
		{
			gl.glColor4f(this.backgroundColor[0], this.backgroundColor[1], this.backgroundColor[2], this.backgroundColor[3] * alpha);
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fillVertices.buffer);
	        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, fillVertices.count);
		}
		
        // The texture is tinted white with the widget alpha, so it fades with the widget but keeps
        // its own colours.
        if (this.pressed && this.hovered && primaryTexture != null)
        {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glColor4f(1, 1, 1, alpha);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, unitQuadUv.buffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, textureQuad.buffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, primaryTexture.bind(context));
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, textureQuad.count);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        else if (secondaryTexture != null)
        {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glColor4f(1, 1, 1, alpha);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, unitQuadUv.buffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, textureQuad.buffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, secondaryTexture.bind(context));
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, textureQuad.count);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

		// The overlay colour strokes the same outline as a closed line loop over the fill.
		if (overlayColor[3] > 0)
		{
	        gl.glColor4f(overlayColor[0], overlayColor[1], overlayColor[2], overlayColor[3] * alpha);
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fillVertices.buffer);
	        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, fillVertices.count);
		}
		
		if (label != null && textColor[3] > 0)
        {
	        gl.glPushMatrix();

            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            // With a visible icon colour, the label is drawn twice: first in the icon colour, then
            // shifted right and up by 1 / view height and drawn again in the text colour. The
            // surrounding push and pop undo the shift.
            if (iconColor[3] > 0)
            {
                gl.glColor4f(iconColor[0], iconColor[1], iconColor[2], iconColor[3] * alpha);
                label.draw(context);
                
                float polyOffset = 1.0f / context.getViewHeight();
                
                gl.glTranslatef(polyOffset, polyOffset, 0);
            }
            
            float[] color = this.textColor;
            if (useAltTextColor)
            {
                // Masking the clock with 511 gives a 512 ms cycle; values 257..511 pick the
                // alternate colour, so each colour shows for about half of each cycle.
                long time = System.currentTimeMillis() & 511;
                
                if (time > 256f)
                {
                    color = altTextColor;
                }
            }
            
	        gl.glColor4f(color[0], color[1], color[2], color[3] * alpha);
		    label.draw(context);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            
            gl.glPopMatrix();
        }
		
		if (decorator != null)
		{
			gl.glPushMatrix();
			// The decorator is updated with the origin moved to the widget centre.
			gl.glTranslatef(width * 0.5f, -height * 0.5f, 0);
			decorator.update(context, deltaInSeconds);
			gl.glPopMatrix();
		}
        
        gl.glPopMatrix();
        
		// Each child is culled in this widget's local space after the scroll offsets are added;
		// one lying wholly outside x 0..width, y -height..0 is skipped, and one that overlaps at
		// all is drawn.
		for (Widget child : children)
		{
			// Contextual bounds testing before drawing the child.

            float dragX = this.scrollPosY;
            float dragY = scrollPos;
            
            float left = child.posX + dragX;
			float right = left + child.width;
			float top = child.posY + dragY;
			float bottom = top - child.height;

			if (right < 0 || left > width || bottom > 0 || top < -height)
			{
				continue;
			}

			// Children receive this widget's absolute position shifted by the scroll offsets as
			// their parent position.
			float newX = x + dragX;
            float newY = y + dragY;

            // draw children
			if (child.children.isEmpty())
			{
			    // Leaf children scale about their centre with their alpha, and the choice follows
			    // this widget's fadingIn, not the child's. Fading in, the scale is alpha squared,
			    // so 0.5 gives 0.25; fading out, it is (1 - alpha)² * 3 + 1, so 0.5 gives 1.75 and
			    // the child grows toward 4 as it vanishes.
			    if (fadingIn)
			    {
	                float alignY = child.posY + newY - (child.height * 0.5f);
	                float alignX = child.posX + newX + (child.width * 0.5f);

	                if (child.alpha > 0)
	                {
	                    gl.glPushMatrix();
	                    
	                    // Translating, scaling and translating back makes the scale pivot on the
	                    // child's centre in absolute coordinates, the space child.draw translates
	                    // into.
	                    gl.glTranslatef(alignX, alignY, 0);
	                    
	                    float scaleX = child.alpha * child.alpha;
	                    float scaleY = child.alpha * child.alpha;
	                    gl.glScalef(scaleX, scaleY, 1);

	                    gl.glTranslatef(-alignX, -alignY, 0);
	                    
	                    child.draw(context, deltaInSeconds, newX, newY);
	                    gl.glPopMatrix();
	                }
			    }
			    else
			    {
			        float alignY = child.posY + newY - (child.height * 0.5f);
                    float alignX = child.posX + newX + (child.width * 0.5f);

                    if (child.alpha > 0)
                    {
                        gl.glPushMatrix();
                        
                        gl.glTranslatef(alignX, alignY, 0);
                        
                        
                        float invAlpha = 1.0f - child.alpha;
                        float scale = invAlpha * invAlpha * 3.0f + 1.0f;
                        
                        gl.glScalef(scale, scale, 1);
                        gl.glTranslatef(-alignX, -alignY, 0);
                        child.draw(context, deltaInSeconds, newX, newY);
                        gl.glPopMatrix();
                    }

			    }
			}
			else
			{
			    // Widgets that have children draw without the scale animation.
			    child.draw(context, deltaInSeconds, newX, newY);
			}
		}
        
        // Draw Scrollbar.
        if (showScrollbar && bounds.height() - height > 0)
        {
            // The scrollbar is drawn after the children so it lies on top, with GL state reset
            // first. It appears only when showScrollbar is set and the content is taller than the
            // widget.
            float[] trackColor = new float[] { .5f, .5f, .5f, .5f };
            float[] thumbColor = new float[] { .7f, .6f, .6f, .5f };
            
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glEnable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_LINE_SMOOTH);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            
            gl.glPushMatrix();
            {
                gl.glTranslatef(x, y, 0);
                gl.glColor4f(trackColor[0], trackColor[1], trackColor[2], trackColor[3] * alpha);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, scrollbarTrack.buffer);
                gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, scrollbarTrack.count);
                // The thumb slides down by 2 * scrollPos / bounds.height(), the same scale as its
                // length: with bounds height 4, scrollPos 1 moves it 0.5.
                float m = -(2.0f * scrollPos / bounds.height());
                gl.glPushMatrix();
                {
                    gl.glTranslatef(0, m, 0);
                    gl.glColor4f(thumbColor[0], thumbColor[1], thumbColor[2], thumbColor[3] * alpha);
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, scrollbarThumb.buffer);
                    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, scrollbarThumb.count);
                }
                gl.glPopMatrix();
            }
            gl.glPopMatrix();
        }
        
        // Only the root turns the scissor test off, after the whole tree under it has drawn.
        if (parent == null)
            gl.glDisable(GL10.GL_SCISSOR_TEST);
	}

	
	public void setTouchListener(ClickListener listener)
	{
		this.touchHandler = listener;
	}
	
	public void setDecorator(Updatable decorator)
	{
		this.decorator = decorator;
	}
	
	/**
	 * A null KeyedArgs is ignored; otherwise its code and args are forwarded.
	 */
	public void setText(RenderContext context, boolean centered, KeyedArgs text)
    {
	    if (text != null)
	        setText(context, centered, text.code, text.args);
    }

    /**
     * Does nothing without a font. The label is created once and sized from the current
     * width and height. Later size changes do not reach it, and passing centered = false does not
     * undo an earlier centre alignment.
     */
    public void setText(RenderContext context, boolean centered, int code, Object... args)
    {
        if (font == null)
            return;
        
        if (label == null)
        {
            label = font.create(context);
            label.setPosition(width, height);
        }
        this.centered = centered;
        
        if (centered)
        {
            label.setAlignment(Alignment.Center, VerticalAlignment.Center);
        }

        // Layout runs after each text change, so the label's bounds match the new text before
        // fitToText reads them.
        label.setText(true, code, args);
        label.layout(context);
    }

    /**
     * Needs a label from setText or setAlignment. Only width and height change: the outline,
     * texture quad, scrollbar and bounds keep the old size until a setter or fitToChildren
     * rebuilds them.
     */
    public void fitToText()
    {
        TextBounds b = label.bounds();
        width = b.width;
        height = b.height;
    }
    
    /**
     * Recomputes bounds from the starting size and each child's rectangle, without the 0.1 padding
     * addChild adds, then extends the right side by marginX and lowers the bottom by marginY.
     * Width and height are left unchanged; extendHeight can apply the new extent.
     */
    public void fitToChildren(float marginX, float marginY)
    {
        bounds.reset();

        bounds.include(0, 0);
        bounds.include(startWidth, -startHeight);

        for (Widget child : children)
        {
            bounds.include(child.posX, child.posY);
            bounds.include(child.posX + child.width, child.posY - child.height);
        }

        bounds.maxX += marginX;
        bounds.minY -= marginY;

    }
    
    /**
     * Sets height to the current bounds height plus extraMargin; the outline, textures and
     * scrollbar are not rebuilt here.
     */
    public void extendHeight(float extraMargin)
    {
        height = bounds.height() + extraMargin;
    }
    
    /**
     * Creates the label the same way setText does but without the font check, so setFont must come
     * first.
     */
    public void setAlignment(Alignment justify, VerticalAlignment valign, RenderContext context)
    {
        if (label == null)
        {
            label = font.create(context);
            label.setPosition(width, height);
        }
        
        label.setAlignment(justify, valign);
    }

    /**
     * requestedX and requestedY are in the parent's space, like posX and posY, and are made local
     * before testing. A widget below full alpha ignores touches and forwards none, so a fading
     * subtree does not react. touchState is true while the finger is down.
     */
    public void onTouch(float requestedX, float requestedY, boolean touchState, RenderContext context)
    {
		if (this.alpha < 1)
		{
			return;
		}
		
		requestedX -= posX;
        requestedY -= posY;

        long curTime = System.nanoTime();
        
        // Hit test against the local rectangle x 0..width, y -height..0, edges included.
        this.hovered = requestedX >= 0 && requestedY <= 0 && requestedX <= width && -requestedY <= height;
		boolean initialTouch = touchState && !wasPressed;
		
		
		// This must run before a release clears pressed: a click needs the press to have started
		// on the widget and the release to land on it. prepareSubMenu runs before the listener.
		if (touchState == false && hovered && this.pressed)
		{
			if (touchHandler != null)
			{
			    context.getActivity().prepareSubMenu();
				touchHandler.onClick(this, context);
			}
		}

		// pressed is decided only at first contact, so sliding onto the widget after touching
		// elsewhere never presses it; sliding off keeps pressed set, but draw shows no pressed
		// fill because hovered goes false.
		if (initialTouch)
		{
			pressed = hovered;
		}

		if (touchState == false)
		{
			pressed = false;
		}

		if (pressed)
		{
    		if (initialTouch)
    		{
    			// Drags are measured from these start values, so content follows the finger's
    			// total offset rather than adding up per-event steps.
    			this.dragStartX = requestedX;
    			this.dragStartY = requestedY;
    			
    			if (this.draggableX)
    			{
    			    scrollStartPos = scrollPos;
    			    xDragging = true;
    			}
    			if (draggableY)
    			{
    			    scrollStartPosY = scrollPosY;
                    yDragging = true;
    			}
    		}
    		else
    		{

    			double deltaTime = (curTime - lastTouchTime) / 1E9;
    			double accelDeltaTime = (curTime - lastSampleTime) / 1E9;

    			boolean sample = false;
    			// Velocity is sampled at most once per 10 ms.
    			if (accelDeltaTime > (1.0f / 100.0f))
    			{
    				sample = true;
    				lastSampleTime = curTime;
    			}

    			if (this.draggableX)
    			{
    			    // Vertical finger movement drives scrollPos: starting at 0 with dragStartY -1,
    			    // a touch at -0.4 sets it to 0.6.
    			    float nPos = (this.scrollStartPos - dragStartY + requestedY);
    			    if (sample)
                    {
        			    // Blended average, 70 % old and 30 % new: a previous 0 and a new 1 give
        			    // 0.3. After release this velocity continues as inertia in updatePhysics.
        			    float nVel = (float)((nPos - scrollPos) / accelDeltaTime);
        			    
        			    // Interpolated average.
        			    scrollVelocity = scrollVelocity * 0.7f + nVel * 0.3f;
                    }
    			    
    			    xDragging = true;
    			    scrollPos = nPos;
    			}
    			
    			if (draggableY)
                {
                    // Horizontal finger movement drives scrollPosY the same way.
                    float nPos = (this.scrollStartPosY - dragStartX + requestedX);
                    if (sample)
                    {
                        float nVel = (float)((nPos - scrollPosY) / accelDeltaTime);
                        scrollVelocityY = scrollVelocityY * 0.7f + nVel * 0.3f;
                    }

                    yDragging = true;
                    scrollPosY = nPos;
                }
    		}
		}
		else
		{
			// Clearing the drag flags hands the scroll over to updatePhysics inertia on the next
			// frame.
			xDragging = false;
			yDragging = false;
		}
		
        float dragX = this.scrollPosY;
        float dragY = scrollPos;

		// Each child gets each event with the scroll offsets removed, matching where draw placed
		// it, so children also see releases that land outside them.
		for (Widget child : children)
		{
			child.onTouch(requestedX - dragX, requestedY - dragY, touchState, context);
		}
		
		lastTouchTime = curTime;
		// Stored last so the next call can tell a new contact from a continued one.
		wasPressed = touchState;
	}

	public float getY()
	{
	    return posY;
	}
	public float getX()
	{
	    return posX;
	}
}
