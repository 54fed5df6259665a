package com.dalvolix.libandroid.item;

import com.dalvolix.api.DeviceWrapper;
import com.dalvolix.bridge.Transport;

class TaskContent extends DeviceWrapper
{
    final ContentTask parent;

    TaskContent(ContentTask parent, Transport session)
    {
        super(session);
        this.parent = parent;
    }
}
