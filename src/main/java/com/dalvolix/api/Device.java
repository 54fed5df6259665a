/*
 * A Target marker type, adding no members to the Store operations it inherits.
 */
package com.dalvolix.api;

public interface Device extends Target
{
	
}
