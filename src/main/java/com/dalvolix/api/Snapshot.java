/*
 * A snapshot exposing begin, end and the Item it holds.
 */
package com.dalvolix.api;

public interface Snapshot
{
	void begin();
	void end();
	
	Item getItem();
}
