/*
 * A Connectable source that accepts a MessageListener and exposes its current Message.
 */
package com.dalvolix.api;

public interface Channel extends Connectable
{
	void setListener(MessageListener listener);
	
	Message current();
}
