/*
 * Holds two ints set once by a package-private constructor; no setters change them.
 */
package com.dallerix.spaceguru.achievenment;

public class IntPair {
	private int first;
	private int second;
	
	IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
	
	public int getFirst() {
		return first;
	}
	
	public int getSecond() {
		return second;
	}
	

}
