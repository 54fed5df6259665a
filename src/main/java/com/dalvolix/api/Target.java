/*
 * A Store extended with no extra members; Device builds on it.
 */
package com.dalvolix.api;

public interface Target extends Store
{
	
}
