/*
 * Shows a time picker, a status text and a set button for the paired device named in the fragment
 * arguments. onCreate resolves that device's Channel through the manager store. onCreateView then
 * inflates the layout, installs a TimerLoadTask as the channel's listener, and wires
 * TimerClickListener and TimeChangeListener to the views. Each of those helpers is given this
 * fragment itself, so it can reach the package-private fields and the shared Handler.
 */
package com.dalvolix.android.lupispot.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalvolix.android.lupispot.BuildFlags;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Store;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;

public class AlarmFragment extends AbstractLupiFragment {

    private static boolean debug = BuildFlags.debug;
    private Button setButton;
    TimePicker timePicker;
    TextView statusText;
    Handler handler = new Handler();
    int alarmTime;
    /**
     * 86400, the number of seconds in 24 hours.
     */
    int secondsInDay = 24 * 3600;
    /**
     * Set to true in onDestroyView, and nothing in this class ever clears it.
     */
    boolean destroyed;
    private String pairInfo;
    private Store binder;
    Channel device;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle; a missing key leaves pairInfo null.
        pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
        binder = getManager();
        // Without a manager, device stays null and loadAlarm later does nothing.
        if (null != binder) {
            device = (Channel) binder.find(pairInfo);
        }

        if (debug) Logger.log(tag, "binder: " + binder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm, container, false);
        timePicker = (TimePicker) rootView.findViewById(R.id.timePicker);
        statusText = (TextView) rootView.findViewById(R.id.tvTimerStatus);
        setButton = (Button) rootView.findViewById(R.id.btnSet);

        loadAlarm();

        setButton.setOnClickListener(new TimerClickListener(this));
        timePicker.setOnTimeChangedListener(new TimeChangeListener(this));

        return rootView;
    }

    final void loadAlarm() {
        if (device != null)
            device.setListener(new TimerLoadTask(this));

    }

    @Override
    public void onDestroy() {
        // Once device is null, any later loadAlarm call is a no-op because it checks device for
        // null.
        binder = null;
        device = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        super.onDestroyView();
    }
}
