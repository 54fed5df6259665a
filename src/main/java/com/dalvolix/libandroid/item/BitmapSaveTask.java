package com.dalvolix.libandroid.item;

import android.graphics.Bitmap;

import com.dalvolix.bridge.StoreManager;
import com.dalvolix.core.TempDirectory;

import java.io.File;
import java.io.IOException;

class BitmapSaveTask implements Runnable
{
    final LupiItem  item;


    private final Object bitmap;

    BitmapSaveTask(LupiItem item, Object bitmap)
    {
        this.item = item;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        synchronized (StoreManager.class)
        {
            if (StoreManager.isReady() == false) {
                return;
            }
            try
            {
                File file = TempDirectory.createTempFile();
                if (AndroidUtils.saveBitmapAsPng((Bitmap)bitmap, file))
                {
                    StoreManager.getInstance().importFile(item.key, file);
                    item.thumbnail = (Bitmap)bitmap;
                    item.owner.notifyItemChanged(item);
                }
            }
            catch(IOException ignored) {}
        }
    }
}
