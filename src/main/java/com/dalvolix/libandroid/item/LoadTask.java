package com.dalvolix.libandroid.item;

class LoadTask implements Runnable
{
    final LupiItem  item;

    LoadTask(LupiItem item)
    {
        this.item = item;
    }

    @Override
    public void run()
    {
        if(item.state.get() == 0)
        {
            item.loadCache();
            item.state.set(1);
            item.owner.notifyItemChanged(item);
        }
    }
}
