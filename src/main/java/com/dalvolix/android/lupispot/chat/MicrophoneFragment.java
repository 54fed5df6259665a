/*
 * Hosts a single record button that toggles the device's talk mode over the paired channel.
 * onCreate looks up the channel by the pair info passed in the arguments, and the button's
 * listener sends toggle commands through it. onDestroyView sends a stop command so talk mode does
 * not outlive the view.
 */
package com.dalvolix.android.lupispot.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvolix.android.lupispot.BuildFlags;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Store;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;

public class MicrophoneFragment extends AbstractLupiFragment {

	private final static boolean DEBUG = BuildFlags.debug;
	private Button recordButton;
	private Store binder;
	private String pairInfo;
	
	Channel session;
	
	public MicrophoneFragment() {
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The arguments bundle must be set, because it is read with no null check; the key is the
		// same one MusicFragment reads.
		pairInfo = args.getString("LupiMgrFragmentBase_key_pairinfo");
		binder = getManager();
		if (binder != null) {
			session = (Channel) binder.find(pairInfo);
		}
		if (DEBUG) Logger.log(tag, "binder: " + binder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_microphone, container,false);
		recordButton = (Button) view.findViewById(R.id.btn_recording);
		recordButton.setOnClickListener(new RecordClickListener(this));

		return view;
	}
		
	@Override
	public void onDestroy() {
		binder = null;
		session = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// session stays null when getManager returned null or the lookup found nothing, so no stop
		// command is sent then.
		if (session != null)
			session.setListener(new StopRecordingCommand(this));
		super.onDestroyView();
	}
}
