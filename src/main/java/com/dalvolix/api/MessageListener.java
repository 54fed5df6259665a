/*
 * Receiver of Message objects; a Channel takes one through setListener.
 */
package com.dalvolix.api;

public interface MessageListener
{
	void onMessage(Message message);
}
