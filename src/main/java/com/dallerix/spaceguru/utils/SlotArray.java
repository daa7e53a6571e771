/*
 * Holds five AnimState slots that applyTo fills from the renderer by index.
 */
package com.dallerix.spaceguru.utils;

import java.io.Serializable;

public class SlotArray implements Serializable {

	private AnimState[] slots;

	public static final SlotArray INSTANCE = new SlotArray();

	public SlotArray() {
		slots = new AnimState[5];
		for(int i=0;i<slots.length;++i) slots[i] = new AnimState();
	}

	public void applyTo(GLActivity renderer) {
		for(int i=0;i<slots.length;++i) {
			renderer.fillTouchInfo(slots[i], i);
		}
	}

	public AnimState getSlot(int i) { return slots[i]; }

	/**
	 * Each slot's phase moves one step towards held or released, following the matching slot in b.
	 */
	public void advance(SlotArray b) {
		int i;
		for(i=0;i<5;++i) {
			this.slots[i].advance(b.slots[i]);
		}
	}

	public void copyFrom(SlotArray src) {
		for(int i=0;i<5;++i) this.slots[i].copyFrom(src.slots[i]);
	}

	public int size() {
		return slots.length;
	}
}
