/*
 * A single play/stop button that plays a sound on the device. onCreate resolves the Channel from
 * the pairing argument. The button's PlayToggleClickListener either starts playback through
 * PlayToggleCallback or, while playing, posts PollStoppingRunnable to keep sending stop. The
 * shared playing flag ends both paths when the device callback clears it. Destroying the view
 * stops the channel's current message and clears the views that posted runnables null-check.
 */
package com.dalvolix.android.lupispot.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvolix.android.lupispot.BuildFlags;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.Store;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;

import java.util.concurrent.atomic.AtomicBoolean;

public class DjBoxFragment extends AbstractLupiFragment {
    private static boolean debug = BuildFlags.debug;

    Channel connection;
    ImageButton playButton;
    TextView stateText;

    /**
     * Bound to the looper of the thread that constructs the fragment; the runnables posted here
     * update views, so that has to be the UI thread.
     */
    Handler handler = new Handler();
    /**
     * True from the click that starts playback until PlayToggleCallback finishes; getAndSet in the
     * click listener lets only one start be sent per cycle.
     */
    AtomicBoolean playing = new AtomicBoolean(false);

    private String pairInfo;
    private Store binder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pairInfo = getArguments().getString(
                "LupiMgrFragmentBase_key_pairinfo");
        binder = getManager();
        if (binder != null) {
            connection = (Channel) binder.find(pairInfo);
        }
        if (debug) {
            Logger.log(tag, "binder: " + binder);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_djbox, container, false);
        playButton = (ImageButton) view.findViewById(R.id.btn_playing);
        stateText = (TextView) view.findViewById(R.id.tv_state);
        stateText.setText("");

        playButton.setOnClickListener(new PlayToggleClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        // With connection cleared, later clicks return at once.
        binder = null;
        connection = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops whatever the channel is running when the view goes away; the nulled views make any
        // runnable still posted skip its update.
        if (connection != null)
            ((DeviceMessage) connection.current()).stop();
        playButton = null;
        stateText = null;
        super.onDestroyView();
    }
}
