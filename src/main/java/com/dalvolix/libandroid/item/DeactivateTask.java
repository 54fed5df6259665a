package com.dalvolix.libandroid.item;

import com.dalvolix.bridge.Transport;

class DeactivateTask implements Runnable
{
    final LupiItem item;
    private final Transport session;
    private final boolean flag;

    DeactivateTask(LupiItem item, Transport session, boolean flag)
    {
        this.item = item;
        this.session = session;
        this.flag = flag;
    }

    @Override
    public void run()
    {
        switch(item.state.get())
        {
            // only from an activated state
            case 2:
            case 3:
            {
                if (session.disconnect(flag))
                {
                    item.state.set(4);
                }
            } break;
            default: break;
        }
        item.owner.notifyItemChanged(item);
    }
}
