/*
 * Immutable pair of two int values, both fixed in the constructor.
 */
package com.dalvolix.storage;

public class IntPair {
	public final int first;
	public final int second;
	
	public IntPair(int f, int s) {
		first = f;
		second = s;
	}
}
