package com.dalvolix.libandroid.item;

import com.dalvolix.api.MessageListener;
import com.dalvolix.bridge.Transport;

class ContentTask implements Runnable
{
    final LupiItem  item;

    private final MessageListener listener;
    private final Transport session;

    ContentTask(LupiItem item, MessageListener listener, Transport session)
    {
        this.item = item;

        this.listener = listener;
        this.session = session;
    }

    @Override
    public void run()
    {
        listener.onMessage(new TaskContent(this, session));
    }
}
