/*
 * Single-method callback that receives an Item to act on through handle.
 */
package com.dalvolix.api;

public interface ItemHandler
{
	void handle(Item item);
}
