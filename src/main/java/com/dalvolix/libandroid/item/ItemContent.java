package com.dalvolix.libandroid.item;

import com.dalvolix.api.DeviceWrapper;
import com.dalvolix.bridge.Transport;

class ItemContent extends DeviceWrapper
{
    final LupiItem parent;

    ItemContent(LupiItem parent, Transport session)
    {
        super(session);
        this.parent = parent;
    }
}
