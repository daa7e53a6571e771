/*
 * Font cache key of asset name and size; the hash uses only the name, while equality checks both.
 */
package com.dallerix.spaceguru.utils;

public class FontKey {
	String fontName;
	float size;
	
	@Override
	public int hashCode() {
		return fontName.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if (!(obj instanceof FontKey)) {
			return false;
		}
		
		FontKey other = (FontKey)obj;
		
		return size == other.size && fontName.equals(other.fontName);
	}
}
