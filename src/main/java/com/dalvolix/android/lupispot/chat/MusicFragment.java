/*
 * Drives music playback and upload for one paired device. onCreate finds the device channel, and
 * onCreateView reads volume and capacity from its current DeviceMessage, prepares the default file
 * and wires listeners that wrap each device call in a command handed to the session. The default
 * file is the shared hand-off: a chooser result is copied into it, playback copies it again, and
 * upload rewrites it with a header. onDestroyView stops the stream, unregisters the progress
 * receiver and nulls the views that delayed callbacks check.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvolix.android.lupispot.BuildFlags;
import com.dalvolix.android.lupispot.LupiSpotService;
import com.dalvolix.android.lupispot.MusicChooserActivity;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.Store;
import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;

import java.io.File;
import java.io.IOException;

public class MusicFragment extends AbstractLupiFragment {

	private final static boolean DEBUG = BuildFlags.debug;

	TextView stateText;
	ToggleButton playToggle;
	private SeekBar volumeBar;
	Button selectButton,uploadButton,eraseButton;
	private ImageButton stopButton;

	private Store binder;
	private String pairInfo;

	Channel session;
	private UploadProgressCallback progressReceiver;
	/**
	 * Holds the last chosen track and may not exist until a chooser result has been copied in, so
	 * play and upload both check for it first.
	 */
	File defaultFile;
	File repackedFile;
	private File tempFile;
	/**
	 * Device capacity for argument 1, read once per view; RepackCommand passes it to the header
	 * rewrite.
	 */
	int dataSize;
	/**
	 * Stays -1 until onCreateView reads the device volume; RepackDoneCallback restores it only
	 * when it is at least 0.
	 */
	int toyVolume = -1;
	/**
	 * ShowProgressRunnable creates this and UploadProgressCallback sets it back to null when the
	 * upload ends, so null means no upload dialog.
	 */
	ProgressDialog progressDialog;
	
	Handler handler = new Handler();
	
	int volume=6;

	public MusicFragment() {
	}

	/**
	 * Repacking and the upload itself happen in RepackCommand's dispatchDevice, not during this
	 * call.
	 */
	final void startUpload() {
		session.setListener(new RepackCommand(this));
	}

	final void chooseMusic() {
		try {
			// The chooser writes into this fresh temp file, and onActivityResult copies it to
			// defaultFile only on RESULT_OK, so a cancelled pick keeps the previous track.
			tempFile = TempDirectory.createTempFile();
			Intent intent = new Intent(getActivity(), MusicChooserActivity.class);
			intent.putExtra("ACTION", "com.dalvolix.libandroid.systemservices.ACTION_COMPLETED");
			intent.putExtra("file", tempFile);
			intent.putExtra("duration", 60);
			// start music chooser as sub activity
			startActivityForResult(intent, 0);
		} catch (IOException e) {
			Logger.logException(tag, e);
		}
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (tempFile != null && tempFile.exists()) {
				// The temp file is deleted right after the copy; if no result ever arrives,
				// onDestroyView removes it.
				FileUtils.copyFile(tempFile, defaultFile);
				tempFile.delete();
				tempFile = null;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		pairInfo = args.getString("LupiMgrFragmentBase_key_pairinfo");
		binder = getManager();
		if (binder != null) {
			session = (Channel) binder.find(pairInfo);
		}
		if (DEBUG) Logger.log(tag, "binder: " + binder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_music, container,false);

		// register callback for upload progress reports

		progressReceiver = new UploadProgressCallback(this, pairInfo);
		getActivity().registerReceiver(progressReceiver, progressReceiver.getFilter());

		playToggle = (ToggleButton) view.findViewById(R.id.btn_playing);
		stopButton = (ImageButton) view.findViewById(R.id.btn_stop);
		selectButton = (Button) view.findViewById(R.id.btn_select);
		uploadButton = (Button) view.findViewById(R.id.btn_upload);
		eraseButton = (Button) view.findViewById(R.id.btn_erase);
		stateText = (TextView) view.findViewById(R.id.tv_state);
		volumeBar = (SeekBar) view.findViewById(R.id.sb_volume);
		
		// Requires session from onCreate; the volume readings and the capacity all come from the
		// same current DeviceMessage.
		toyVolume = ((DeviceMessage) session.current()).getVolume();

		// set up volume control

		volumeBar.setMax(10);
		volume = ((DeviceMessage) session.current()).getStreamVolume();
		volumeBar.setProgress(volume);
		volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
		
		// set up default file for upload

		File storeDir = new File(LupiSpotService.getStoragePath(getActivity().getApplicationContext()) + "/music");
		if (!storeDir.exists()) {
			storeDir.mkdirs();
		}
		defaultFile = new File(storeDir, "default.fmt");

		// set up buttons
		// select button opens music selection activity
		// upload button uploads the default file, which holds the last selection

		stateText.setText("");
		
		playToggle.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.play));
		playToggle.setOnCheckedChangeListener(new PlayToggleListener(this));

		stopButton.setOnClickListener(new StopClickListener(this));
		selectButton.setOnClickListener(new PickMusicClickListener(this));
		uploadButton.setOnClickListener(new UploadClickListener(this));
		eraseButton.setOnClickListener(new EraseClickListener(this));

		dataSize = ((DeviceMessage) session.current()).getCapacity(1);
		// Integer division truncates at each step: dataSize 1000016 gives 1000000/263 = 3802, then
		// 3802*510 = 1939020, then /22050 = 87 secs; any capacity below 11588 shows 0.
		int sez = ((dataSize - 16) / 263) * 510 / 22050;
		uploadButton.setText("Upload (" + sez + " secs)");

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
		// Stops the stream before the views go; session must still be set here, because onDestroy
		// clears it only afterwards.
		session.setListener(new ClosePlayerCommand(this));

		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
			tempFile = null;
		}

		if (progressReceiver != null) {
			getActivity().unregisterReceiver(progressReceiver);
			progressReceiver = null;
		}

		// ResetPlayerUiRunnable skips its UI work when these are null, so a playback end that
		// arrives after the view is gone touches nothing.
		playToggle = null;
		stopButton = null;
		selectButton = null;
		uploadButton = null;
		eraseButton = null;
		stateText = null;
		volumeBar = null;

		super.onDestroyView();
	}
}
