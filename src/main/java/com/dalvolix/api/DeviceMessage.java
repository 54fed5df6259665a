package com.dalvolix.api;

import com.dalvolix.bridge.DeviceApi;

public interface DeviceMessage extends Message2, DeviceApi
{

}
