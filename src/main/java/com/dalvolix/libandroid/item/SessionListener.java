package com.dalvolix.libandroid.item;

import android.os.Bundle;

import com.dalvolix.api.EventFactory;
import com.dalvolix.bridge.Transport;
import com.dalvolix.bridge.TransferListener;

class SessionListener implements TransferListener
{
    final LupiItem   item;

    SessionListener(LupiItem item)
    {
        this.item = item;
    }

    @Override
    public final void onStart(Transport peer)
    {
        item.handler.post(new ActiveTask(this));
    }

    @Override
    public final void onStop(Transport peer)
    {
        item.handler.post(new InactiveTask(this));
    }


    @Override
    public final void onRecord(Transport peer, boolean flag)
    {

        Bundle bundle = new Bundle();
        bundle.putString("action","RECORD");
        bundle.putBoolean("status", flag);
        item.owner.sendStatus(item, bundle);
        
        item.dispatch(EventFactory.createRecord(item, flag));
    }


    @Override
    public final void onNamedValue(Transport peer, String name, int value)
    {
        if (name.equals("Counter"))
        {

            Bundle bundle = new Bundle();
            bundle.putString("action","COUNTER");
            bundle.putInt("value", value);
            item.owner.sendStatus(item, bundle);

            item.dispatch(EventFactory.createCounter(item, value));
        }
        else
        {
            // one BUTTON event per set bit of the low byte
            int mask = 0xFF & value;
            for (int i = 0; mask != 0; i++, mask >>= 1)
            {
                if ((mask & 1) == 1)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("action","BUTTON");
                    bundle.putInt("value", i);
                    item.owner.sendStatus(item, bundle);
                    
                    item.dispatch(EventFactory.createButton(item, i));
                }
            }
        }
    }

    @Override
    public final void onImport(Transport peer, boolean flag)
    {
        Bundle bundle = new Bundle();
        bundle.putString("action","IMPORT");
        bundle.putBoolean("status", flag);
        item.owner.sendStatus(item, bundle);

        item.dispatch(EventFactory.createImport(item, flag));
    }

    @Override
    public final void onProgress(Transport peer, int action, int processed, int total, String file)
    {
        if (action == 0)
        {
            Bundle bundle = new Bundle();
            bundle.putString("action","PRGRS");
            bundle.putInt("processed", processed);
            bundle.putInt("total", total);
            item.owner.sendStatus(item, bundle);

            item.dispatch(EventFactory.createProgress(item, processed, total, file));
        } else
        {
            Bundle bundle = new Bundle();
            bundle.putString("action","PRGRSE");
            bundle.putBoolean("status", processed == total);
            item.owner.sendStatus(item, bundle);

            item.dispatch(EventFactory.createProgressEnd(item, processed == total, processed, total, file));
        }
    }


    @Override
    public final void onStreaming(Transport peer, int action, int total, int supply, int consume, int error)
    {

        if (action == 0)
        {
            Bundle bundle = new Bundle();
            bundle.putString("action", "STREAM");
            bundle.putInt("total", total);
            bundle.putInt("supply", supply);
            bundle.putInt("consume", consume);
            bundle.putInt("error", error);
            item.owner.sendStatus(item, bundle);

            item.dispatch(EventFactory.createStreaming(item, total, supply, consume, error));
        }
        else
        {

            Bundle bundle = new Bundle();
            bundle.putString("action", "STREAME");
            bundle.putInt("total", total);
            bundle.putInt("supply", supply);
            bundle.putInt("consume", consume);
            bundle.putInt("error", error);
            bundle.putBoolean("status", supply == total);
            item.owner.sendStatus(item, bundle);
            item.dispatch(EventFactory.createStreamingEnd(item, supply == total,total, supply, consume,error));
        }
    }




    @Override
    public final void onVersionChanged(Transport peer)
    {

            item.needsLoad.set(true);

            Bundle bundle = new Bundle();
            bundle.putString("action", "VERCHG");
            item.owner.sendStatus(item, bundle);

            item.dispatch(EventFactory.createVersionChanged(item));
    }

    @Override
    public final void onUnauthorized(Transport peer)
    {
        Bundle bundle = new Bundle();
        bundle.putString("action","UNAUTH");
        item.owner.sendStatus(item, bundle);

        item.dispatch(EventFactory.createUnauthorized(item));
    }

     @Override
    public void onDisposed(Transport t) {
            Bundle bundle = new Bundle();
        bundle.putString("action","DISPOSED");       
        item.owner.sendStatus(item, bundle);
        item.dispatch(EventFactory.createDisposed(item));

               
    }
}
