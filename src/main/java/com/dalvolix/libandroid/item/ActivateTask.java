/*
 * Runnable that calls session.connect(enable) unless the item's state is already 2, 3 or 4. After
 * a successful connect it sets the state to 2, so a later run skips the connect. It then asks the
 * owner to notify observers, also when the connect failed.
 */
package com.dalvolix.libandroid.item;

import com.dalvolix.bridge.Transport;

class ActivateTask implements Runnable
{
    final LupiItem item;
    private final Transport session;
    private final boolean enable;

    ActivateTask(LupiItem item, Transport session, boolean enable)
    {
        this.item = item;
        this.session = session;
        this.enable = enable;
    }

    @Override
    public void run()
    {
        switch(item.state.get())
        {
            // already activated
            case 2:
            case 3:
            case 4:
                break;
            default:
            {
                if (session.connect(enable))
                {
                    item.state.set(2);
                }
                break;
            }
        }
        item.owner.notifyItemChanged(item);
    }
}
