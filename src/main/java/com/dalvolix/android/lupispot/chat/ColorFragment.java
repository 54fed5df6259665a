/*
 * Lets the user pick a color and sends it to the device. onCreate looks up the Channel for the
 * pairing string in the fragment arguments, and onCreateView registers this fragment on the
 * ColorPickerView. Continuous color changes are merged through pendingColor so that at most one
 * ColorUpdateCallback is in flight at a time. A picked color instead plays the next preset sound
 * in turn through ColorSendCallback. Once onDestroy drops the channel, both listener methods
 * return early.
 */
package com.dalvolix.android.lupispot.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolix.android.lupispot.BuildFlags;
import com.dalvolix.android.lupispot.ColorChangeListener;
import com.dalvolix.android.lupispot.ColorPickerView;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Store;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;

import java.util.concurrent.atomic.AtomicInteger;

public class ColorFragment extends AbstractLupiFragment implements
        ColorChangeListener {
    private static boolean debug = BuildFlags.debug;

    /**
     * Sound ids played through playSound with the "rom" source, taken in rotation by
     * onColorPicked; the inline numbers are only entry indexes.
     */
    private static int[] presetIds = {
            /* 0 */10000, /* 1 */10001, /* 2 */10002, /* 3 */10003,
            /* 4 */10004, /* 5 */10005, /* 6 */10006, /* 7 */10007,
            /* 8 */10008, /* 9 */11000, /* 10 */12000, /* 11 */12001,
            /* 12 */12002, /* 13 */12003, /* 14 */12004, /* 15 */12005,
            /* 16 */12006, /* 17 */12007, /* 18 */13000, /* 19 */13001,
            /* 20 */14001, /* 21 */14002, /* 22 */14003, /* 23 */14004,
            /* 24 */14005, /* 25 */14006, /* 26 */14007, /* 27 */14008,
            /* 28 */15000, /* 29 */16000, /* 30 */16001, /* 31 */16002,
            /* 32 */16003, /* 33 */16004, /* 34 */16005, /* 35 */16006,
            /* 36 */16007, /* 37 */16008, /* 38 */17000 };

    private String pairInfo;
    private ColorPickerView colorPicker;
    /**
     * Latest 24-bit color waiting to be sent, or -1 while no ColorUpdateCallback is running;
     * masking with 0x00FFFFFF keeps a real color from ever equalling -1.
     */
    AtomicInteger pendingColor = new AtomicInteger(-1);
    private int presetIndex = 0;
    Channel connection;
    private Store binder;

    @Override
    public void onColorChanged(int color) {
        if (connection == null)
            return;
        // none pending: send it; else the running callback sends the pending color
        if (pendingColor.getAndSet(color & 0x00FFFFFF) == -1) {
            // The callback masks the color again, so its value matches what was just stored here
            // and its compareAndSet can succeed.
            connection.setListener(new ColorUpdateCallback(this, color));
        }
    }

    @Override
    public void onColorPicked(int color) {
        if (connection == null)
            return;
        // With 39 presets, the 40th pick (presetIndex 39) gives 39 % 39 = 0 and starts again at
        // 10000.
        int preset = presetIds[Math.abs(presetIndex++) % presetIds.length];
        connection.setListener(new ColorSendCallback(this, preset));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pairing string comes from the arguments under this key, so the fragment has to be
        // created with an arguments Bundle.
        pairInfo = getArguments().getString(
                "LupiMgrFragmentBase_key_pairinfo");
        binder = getManager();
        if (binder != null) {
            // connection stays null when getManager returns null, and both color listeners then do
            // nothing.
            connection = (Channel) binder.find(pairInfo);
        }
        if (debug) {
            Logger.log(tag, "binder: " + binder);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color, container, false);
        colorPicker = (ColorPickerView) view
                .findViewById(R.id.colorPickerView);
        colorPicker.setOnColorChangedListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // A null connection also stops ColorUpdateCallback from re-queueing itself.
        binder = null;
        connection = null;
        super.onDestroy();
    }
}
