package com.dallerix.spaceguru;

import java.io.Serializable;

public class SavedPosition implements Serializable {
	final Sun owner;
	public float progress;
	public float startX;
	public float startY;
	public float speed;
	public Sun target;
	public float savedX;
	public float savedY;

	/**
	 * savedX and savedY take the absorbed sun's scale and angle at creation, not its coordinates;
	 * progress starts at 0.
	 */
	SavedPosition(Sun sun, float x, float y, Sun absorbed, float speed) {
		owner = sun;
		progress = 0;
		startX = x;
		startY = y;
		this.speed = speed;
		target = absorbed;
		savedX = absorbed.scale;
		savedY = absorbed.angle;
	}

	/**
	 * Writes straight into the target Sun; nothing is kept here.
	 */
	public void applyState(float x, float y, float scale, float tilt) {
		target.x=x;
		target.y=y;
		target.scale=scale;
		target.angle=tilt;
	
	}
}
