/*
 * Builds a static table of 30 RGB colors with components from 0 to 255, walking the hue circle in
 * six ramps of five steps: green, yellow, red, magenta, blue, cyan.
 */
package com.dallerix.spaceguru.utils;

/**
 * Basic list of colors sorted by hue.
 */
public class ColorPalette {

	public static final float[][] COLORS;
	static {
		int steps=5, v = 255;
		float[] output = {0f, 114f, 161f, 198f, 228f, 255f};
		COLORS = new float[steps*6][3];

		// Rising ramps read output[i] and falling ones read output[steps-i], so each ramp starts
		// at its corner color; for example, i=0 gives row 0 as 0,255,0 and row 5 as 255,255,0.
		for(int i=0;i<steps;++i) {
			//Green->Yellow
			COLORS[i][0]=output[i]; COLORS[i][1]=v; COLORS[i][2]=0;
			//Yellow->Red
			COLORS[i+steps][0]=v; COLORS[i+steps][1]=output[steps-i]; COLORS[i+steps][2]=0;
			//Red->Magenta
			COLORS[i + (steps*2)][0]=v; COLORS[i + (steps*2)][1]=0; COLORS[i + (steps*2)][2]=output[i];
			//Magenta->Blue
			COLORS[i + (steps*3)][0]=output[steps-i]; COLORS[i + (steps*3)][1]=0; COLORS[i + (steps*3)][2]=v;
			//Blue->Cyan
			COLORS[i + (steps*4)][0]=0; COLORS[i + (steps*4)][1]=output[i]; COLORS[i + (steps*4)][2]=v;
			//Cyan->Green
			COLORS[i + (steps*5)][0]=0; COLORS[i + (steps*5)][1]=v; COLORS[i + (steps*5)][2]=output[steps-i];
		}
	}
}
