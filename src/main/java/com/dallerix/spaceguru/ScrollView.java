package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.math.Point2;
import com.dallerix.spaceguru.utils.widget.Updatable;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a StrokeTrail scaled and centred to fit the view. Each update advances a looping timer,
 * reads the trail's bounds, shrinks the trail only when it exceeds the view less a 0.07 margin per
 * side, moves its centre to the origin and draws it partially. update needs setTarget to have been
 * called first.
 */
public class ScrollView implements Updatable, Serializable {
	private float scrollOffset;
	private float animTimer;

	private float viewWidth;
	private float viewHeight;
	private StrokeTrail target;
	
	public ScrollView(float viewWidth, float viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}
	
	public void setTarget(StrokeTrail target) {
		this.target = target;
		this.animTimer=0;
	}

	public boolean hasTarget() {
		return target !=null;
	}
	
	public float getDisplayWidth( ) {
		return viewWidth;
	}

	@Override
	public void update(RenderContext renderContext, float dt) {
		// The timer loops every five seconds, rising at 0.3 per second up to 1.5.
		animTimer += 0.3f * dt;
		if(animTimer > 1.5f) {
			animTimer = 0;
		}
		Point2 min = target.getBoundsMin();
		Point2 max = target.getBoundsMax();
		float width = max.getX() - min.getX();
		float height = max.getY() - min.getY();
		float wallPairWidth = 0.07f * 2;
		float wallPairHeight = 0.07f * 2;
		float scale = 1;
		// For example, a view width of 2 and a trail width of 3 give scale 1.86 / 3 = 0.62.
		if(width > viewWidth-wallPairWidth) {
			scale = (viewWidth - wallPairWidth ) / width;
		}
		if(height > viewHeight - wallPairHeight) {
			scale= Math.min(scale, (viewHeight - wallPairHeight) / height);
		}
		if(target!=null) {
			GL10 gl = renderContext.getGl();
			float csx = (max.getX() + min.getX()) * 0.5f;
			float csy = (max.getY() + min.getY()) * 0.5f;
			gl.glScalef(scale,scale,1);
			gl.glTranslatef(-csx, -csy, 0);
			target.drawPartial(renderContext, scrollOffset, animTimer);
		}	
	}

	/**
	 * The value stored here is the offset that drawPartial receives.
	 */
	public void setAlpha(float f) {
		scrollOffset = f;
	}

}
