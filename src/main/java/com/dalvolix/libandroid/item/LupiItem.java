package com.dalvolix.libandroid.item;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalvolix.api.Channel;
import com.dalvolix.api.Event;
import com.dalvolix.api.EventListener;
import com.dalvolix.api.Message;
import com.dalvolix.api.MessageListener;
import com.dalvolix.bridge.Descriptor;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.bridge.Transport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class LupiItem implements Channel {

    final LupiDiscoveryManager owner;
    protected final Handler handler;
    protected final HandlerThread thread;


    private Transport session;

    protected String key;
    protected String title = "loading...";
    protected String description = "";
    protected String version = "unknown";
    protected String info = "";

    protected Bitmap thumbnail;
    protected AtomicInteger state = new AtomicInteger(0);
    protected AtomicBoolean disposed = new AtomicBoolean();
    protected final List listeners = new ArrayList();

    protected AtomicBoolean needsLoad = new AtomicBoolean();


    LupiItem(LupiDiscoveryManager lupiDiscoveryManager, String key) {
        this.owner = lupiDiscoveryManager;

        thread = new HandlerThread("LupiItemThread", 10);
        thread.start();
        handler = new Handler(thread.getLooper());

        this.key = key;
        state.set(0);
        needsLoad.set(true);
        handler.post(new LoadTask(this));
    }

    private LupiItem(LupiDiscoveryManager lupiDiscoveryManager, String key, Descriptor descriptor) {
        this.owner = lupiDiscoveryManager;


        disposed.set(true);
        thread = null;
        handler = null;
        this.key = key;
       
        
        if (descriptor != null) {
            title = descriptor.group;
            version = descriptor.kind;
            description = descriptor.key;
        }
    }

    void dispatch(Event event) {
        synchronized (listeners) {
            for (EventListener listener: (List<EventListener>)listeners) {
                listener.onEvent(event);
            }
        }
    }

    final void loadCache() {
        if (needsLoad.getAndSet(false)) {
            synchronized (StoreManager.class) {
                if (StoreManager.isReady() == false) {
                    needsLoad.set(true); // loaded once the store is ready
                    return;
                }
                File tempFile;
                if (StoreManager.getInstance().contains(key)) {
                    tempFile = StoreManager.getInstance().fileFor(key);
                } else {
                     tempFile = StoreManager.getInstance().tempFileFor(key);
                }
               
                Descriptor descriptor = StoreManager.getInstance().describe(key);
                if (tempFile != null && tempFile.exists()) {
                    thumbnail = owner.context.decodeBitmap(tempFile);
                    if (thumbnail == null) {
                        thumbnail = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                    }
                    
                    tempFile.delete();
                }
                if (descriptor != null) {
                    title = descriptor.group;
                    version = descriptor.kind;
                    description = descriptor.key;
                    info = descriptor.label;
                }
            }
        }
    }

    final void closeSession() {
        synchronized (LupiItem.this) {
            if (session != null) {
                session.flush();
                session = null;
            }
        }
    }


    private Transport openSession() {

        if (disposed.get()) {
            return null;
        }
        synchronized (this) {
            if (session == null) {
                try {
                    session = StoreManager.getInstance().open(key);
                    session.setListener(new SessionListener(this));
                } catch (Exception ignored) {
                    return null;
                }
            }
            return session;
        }
    }

    @Override
    public String getName() {
        return title;
    }


    @Override
    public void setListener(MessageListener listener) {
        if (disposed.get()) {
            return;
        }

        Transport session = openSession();
        if (session != null) {
            handler.post(new ContentTask(this, listener, session));
        }
    }

    @Override
    public void setName(String title) {
        if (disposed.get()) {
            return;
        }

        if (!title.equals(this.title)) {
            handler.post(new TitleTask(this, title));
        }
    }

    @Override
    public boolean setIcon(Object image) {
        if (disposed.get()) {
            return false;
        }
        if (image instanceof Bitmap) {
            handler.post(new BitmapSaveTask(this,image));
            return true;
        }
        return false;
    }

    @Override
    public boolean connect(boolean flag) {
        if (disposed.get()) {
            return false;
        }
        if (key.startsWith("LUPI_BT")) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return false;
            }
            if (!adapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.context.startActivity(enableBtIntent);
                return false;
            }
        }
        Transport session = openSession();
             
        if (session != null) {
            handler.post(new ActivateTask(this,session,flag));
            return true;
        }
        return false;
    }

    public Bitmap loadBitmap() {
        if (disposed.get()) {
            return null;
        }
        synchronized (StoreManager.class) {
            if (StoreManager.isReady() == false) {
                return null;
            }
            File tempFile = StoreManager.getInstance().tempFileFor(key);
            if (tempFile != null && tempFile.exists()) {
                Bitmap image = owner.context.decodeBitmap(tempFile);
                if (image == null) {
                    image = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                }
                tempFile.delete();
                return image;
            }
        }
        return null;
    }
    
    

    @Override
    public boolean disconnect(boolean flag) {
        if (!disposed.get()){
            Transport session = openSession();
            if (session != null) {
                handler.post(new DeactivateTask(this,session,flag));
                return true;
            }
        }
        return false;
    }

    public Bitmap getThumbnail() {
        return disposed.get() ? null : thumbnail;
    }

    @Override
    public String getService() {
        return version;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public int getState() {
        return state.get();
    }


    @Override
    public void dispose() {
        if (!disposed.getAndSet(true)) {
            closeSession();
            thread.quit();
            thread.interrupt();
        }
    }

    @Override
    public Message current() {

        if (disposed.get()) {
            return null;
        }
        Transport session = openSession();
        return session != null ? new ItemContent(this,session) : null;
    }

    @Override
    public Object getIcon() {
        return loadBitmap();
    }

    @Override
    public Object getStoredIcon() {
        return getThumbnail();
    }
}
