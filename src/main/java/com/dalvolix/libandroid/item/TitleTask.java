package com.dalvolix.libandroid.item;

import com.dalvolix.bridge.Descriptor;
import com.dalvolix.bridge.StoreManager;

class TitleTask implements Runnable
{
    final LupiItem  item;


    private final String title;


    TitleTask(LupiItem item, String title)
    {
        this.item = item;

        this.title = title;
    }

    @Override
    public void run()
    {
        synchronized (StoreManager.class)
        {
            if (StoreManager.isReady() == false) {
                return;
            }
            Descriptor descriptor = StoreManager.getInstance().describe(item.key);
            if (descriptor != null)
            {
                 StoreManager.getInstance().addDescriptor(descriptor.withGroup(title.trim()));
                 item.title = title;
                 item.owner.notifyItemChanged(item);
            }
        }
    }
}
