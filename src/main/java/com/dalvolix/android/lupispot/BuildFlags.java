/*
 * Holds one mutable static debug switch read by other classes.
 */
package com.dalvolix.android.lupispot;

public class BuildFlags {
	public static boolean debug=false;
}
