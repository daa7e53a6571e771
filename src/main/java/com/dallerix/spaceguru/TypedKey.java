package com.dallerix.spaceguru;

import java.io.Serializable;

/**
 * Map key pairing a class with an optional value; equal keys share both class and value, and a
 * null value matches only another null value.
 */
class TypedKey implements Serializable {
	Class keyType;
	Object keyValue;

	@Override
	public int hashCode( ) {
		return keyValue!=null? keyType.hashCode() ^ keyValue.hashCode() : keyType.hashCode();
	}
	
	@Override
	public boolean equals(Object other)
	{
		final TypedKey otherKey = (TypedKey) other;
		return keyValue==null? otherKey.keyValue==keyValue && otherKey.keyType.equals(keyType)
				: otherKey.keyType.equals(keyType) && otherKey.keyValue.equals(keyValue);
	}
}
