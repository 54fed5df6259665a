package com.dalvolix.libandroid.item;

import android.os.Bundle;

import com.dalvolix.api.EventFactory;

class ActiveTask implements Runnable
{
    final SessionListener listener;

    ActiveTask(SessionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        if (listener.item.state.get() == 2)
        {
            listener.item.state.set(3);
            listener.item.loadCache();

            Bundle bundle = new Bundle();
            bundle.putString("action","ACTIVE");
            bundle.putBoolean("status", true);
            listener.item.owner.sendStatus(listener.item, bundle);
            
            listener.item.dispatch(EventFactory.create(listener.item));
            listener.item.owner.notifyItemChanged(listener.item);
        }
    }
}
