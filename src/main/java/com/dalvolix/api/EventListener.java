/*
 * Callback that receives each Event delivered to it through onEvent.
 */
package com.dalvolix.api;

public interface EventListener
{
	void onEvent(Event event);
}
