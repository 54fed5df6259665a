package com.dalvolix.libandroid.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvolix.core.Logger;

class CompletionReceiver extends BroadcastReceiver {
    final ActivityIntentRequest owner;

    CompletionReceiver(ActivityIntentRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent arg1)
    {
        String action = arg1.getAction();
        if(action.equals("com.dalvolix.libandroid.systemservices.ACTION_COMPLETED"))
        {
            Logger.log(ActivityIntentRequest.tag, "Got intent back");
            synchronized (owner.result) {
                boolean result = arg1.getExtras().getBoolean("EXTRA_RESULT");
                owner.result.set(result);
                owner.result.notify();
            }
        }

    }


}
