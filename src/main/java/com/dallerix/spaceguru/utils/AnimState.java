package com.dallerix.spaceguru.utils;

import java.io.Serializable;

public class AnimState implements Serializable {

	public float startValue;
	public float endValue;

	/** 0: released, 1: just released, 2: held, 3: just pressed */
	public int phase;
	public boolean visible;

	
	//=========================================================================
	// INTERFACE
	//=========================================================================
	
	public void copyFrom(AnimState b) {
		startValue = b.startValue;
		endValue = b.endValue;
		phase = b.phase;
		visible = b.visible;
	}

	/** Copies the values and steps the phase towards the pressed state of the given one */
	public void advance(AnimState b) {
		startValue = b.startValue;
		endValue = b.endValue;
		visible = b.visible;

		// A pressed source moves this to 3 (just pressed), then 2 (held); a released one moves it
		// to 1, then 0. For example, 0 followed by a held source gives 3, and one more step gives
		// 2.
		if(b.phase > 1) {
			if(this.phase == 2) {}
			else if(this.phase == 3) this.phase = 2;
			else this.phase = 3;
		}else{
			if(this.phase == 0) {}
			else if(this.phase == 1) this.phase = 0;
			else this.phase = 1;
		}
	}
}
