/*
 * Marker type for events; EventImpl, built by EventFactory, is its shown implementation.
 */
package com.dalvolix.api;

public interface Event
{
	
}
