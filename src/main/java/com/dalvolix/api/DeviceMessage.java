/*
 * Joins Message and DeviceApi, so device commands can travel as messages through
 * MessageDispatcher.
 */
package com.dalvolix.api;

import com.dalvolix.bridge.DeviceApi;

public interface DeviceMessage extends Message, DeviceApi
{

}
