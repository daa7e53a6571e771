package com.dallerix.spaceguru.utils;

public class FontKey {
	String fontName;
	float size;
	
	/**
	 * Hashes only the name, so sizes share a bucket and equals separates them. fontName must be
	 * non-null.
	 */
	@Override
	public int hashCode() {
		return fontName.hashCode();
	}
	
	@Override
	public boolean equals(Object arg0) {
		
		if (!(arg0 instanceof FontKey)) {
			return false;
		}
		
		FontKey other = (FontKey)arg0;
		
		return size == other.size && fontName.equals(other.fontName);
	}
}
