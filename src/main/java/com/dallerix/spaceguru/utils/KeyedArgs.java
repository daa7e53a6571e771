package com.dallerix.spaceguru.utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A code together with its arguments, compared by value
 */
public class KeyedArgs implements Serializable {

	public int code;
	public Object[] args;

	public KeyedArgs(int key, Object ... values) {
		code = key; args = values;
	}

	/**
	 * Equal when codes match and every argument is equal by equals(); args and its elements must
	 * not be null.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KeyedArgs)) return false;
		KeyedArgs other = (KeyedArgs) o;
		if (other.code != code) return false;
		if (args.length != other.args.length) return false;
		for (int i = 0; i < args.length; ++i) {
			if (!args[i].equals(other.args[i])) return false;
		}
		return true;
	}

	/** Built from the same code and arguments as equals, so equal instances hash alike. */
	@Override
	public int hashCode() {
		return 31 * code + Arrays.hashCode(args);
	}
}
