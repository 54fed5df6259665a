package com.dalvolix.libandroid.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dalvolix.connect.AbstractAudioRecorder;
import com.dalvolix.core.Logger;
import com.dalvolix.lan.media.AudioSink;
import com.dalvolix.lan.media.AudioSource;
import com.dalvolix.libandroid.audio.PcmPlayer;
import com.dalvolix.libandroid.audio.PcmRecorder;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityIntentRequest extends AbstractAudioRecorder {
    static String tag = ActivityIntentRequest.class.getSimpleName();
    private final String completedAction = "com.dalvolix.libandroid.systemservices.ACTION_COMPLETED";
    private Context context;
    private Class activityClass;
    private AtomicBoolean running = new AtomicBoolean(false);
    AtomicBoolean result = new AtomicBoolean(false);

    public ActivityIntentRequest(Context context, Class activityClass)
    {
        this.context = context;
        this.activityClass = activityClass;
    }

    @Override
    public boolean convert(int i, File file)
    {
        boolean success = false;
        synchronized (this) {
            if(player != null) {
                player.close();
                player = null;
            }
        }
        if(!running.getAndSet(true))
        {
            BroadcastReceiver receiver = new CompletionReceiver(this);
            IntentFilter filter = new IntentFilter(completedAction);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }

            Logger.log(tag, "start intent");
            Intent record = new Intent(context, activityClass);
            record.putExtra("ACTION", completedAction);
            record.putExtra("file", file);
            record.putExtra("duration", i);
            record.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(record);
                synchronized (result) {
                    try {
                        Logger.log(tag, "waiting notification");
                        result.wait();
                        Logger.log(tag, "notification comming");
                    } catch (InterruptedException e) {
                        Logger.log(tag, "waiting notification exception");
                    }
                }
            }catch(Exception exc)
            {
                Logger.logException(tag, exc);
            }
            finally {
                context.unregisterReceiver(receiver);
                running.set(false);
            }
            Logger.log(tag, "RESULT: " + result.get());
            success = result.get();
        }
        return success;
    }

    @Override
    public AudioSource createPlayer() {
        return new PcmPlayer();
    }

    @Override
    public AudioSink createWriter() {
        return new PcmRecorder();
    }
}
