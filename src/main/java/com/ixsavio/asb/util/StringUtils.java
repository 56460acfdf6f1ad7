/*
 * Null-safe emptiness check; whitespace counts as content, so " " is not empty.
 */
package com.ixsavio.asb.util;

public class StringUtils {

	/** true for null or "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
