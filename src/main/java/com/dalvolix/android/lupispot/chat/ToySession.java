/*
 * Status receiver for the second toy. It shows the device's name and icon on the second toy button
 * and looks the device up in the fragment's store. When the device is found, it builds an upload
 * handler with row 1 of the voice clips and posts the first connect attempt. onActive then either
 * installs MountInfoCallback or posts the error and retry UI. Sequences and progress-end events go
 * to its upload handler as messages.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvolix.api.Channel;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.item.StatusReceiver;

import java.io.File;

class ToySession extends StatusReceiver implements SessionHolder {
	final GreetingsChatFragment fragment;
	final Channel device;
	
	private final Object deviceId;
	private final UploadHandler sessionHandler;
	ProgressDialog progressDialog;
	
	
	ToySession(GreetingsChatFragment fragment, Object id) {
		super(id);
		this.fragment = fragment;
		this.deviceId = id;
		fragment.getActivity().registerReceiver(this, getFilter());
		
		fragment.toy2Info.setText(id.toString().replace("LUPI_BT@", ""));
		
		File iconFile = null;
		
		if (StoreManager.getInstance().contains(id))
			iconFile = StoreManager.getInstance().fileFor(id);
		else
			iconFile = StoreManager.getInstance().tempFileFor(id);
		
		if (iconFile != null)
		{
			Bitmap bmp = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
			fragment.toy2Button.setImageBitmap(bmp);
			
			iconFile.delete();
			iconFile = null;
		}

		// The upload handler and the connect attempt are set up only when the store knows this id;
		// otherwise sessionHandler stays null.
		device = (Channel) fragment.binder.find(deviceId.toString());
		if (device != null) {
			sessionHandler = new UploadHandler(fragment.getActivity(), device, GreetingsChatFragment.VOICE_FILES[1]);
			fragment.handler.post(new ConnectingRunnable(this));
		} else {
			sessionHandler = null;
		}
	}
	
	void unregister() {
		fragment.getActivity().unregisterReceiver(this);
		device.disconnect(false);
	}
	
	@Override
	public void onActive(boolean okay) {
		Logger.log(fragment.tag, "onActive " + okay);
		
		// The progress dialog comes from ConnectingRunnable or ConnectRetryListener, and it is
		// dismissed before either outcome is handled.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// On failure, the error and retry UI is posted to the fragment's handler because it
		// changes views.
		if (okay)
			device.setListener(new MountInfoCallback(this));
		else
		{
			// retry button
			fragment.handler.post(new ConnectErrorRunnable(this));
		}
	}
	
	public void sendSequence(String[] sequence) {
		sessionHandler.sendMessage(sessionHandler.obtainMessage(0, sequence));
	}

	@Override
	public UploadHandler getHandler() {
		return sessionHandler;
	}
	
	@Override
	public void onProgressEnd(boolean success) {
		sessionHandler.sendEmptyMessage(6);
	}
	
	
	@Override
	public void onDisposed() {
	}

	public boolean isPlaying() {
		return sessionHandler.isUploading();
	}
}
