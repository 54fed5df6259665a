/*
 * Marker type for messages; MessageDispatcher tests instances against DeviceMessage.
 */
package com.dalvolix.api;

public interface Message
{
}
