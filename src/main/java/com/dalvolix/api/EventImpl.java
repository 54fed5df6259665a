/*
 * Holds an event's source channel, kind and payload array, stored by reference without copying.
 */
package com.dalvolix.api;

class EventImpl implements Event
{
	private final Channel source;
	private final EventKind kind;
	private final Object[] args;
	
	EventImpl(Channel source, EventKind kind, Object[] args)
	{
		this.source = source;
		this.kind = kind;
		this.args = args;
	}
}
