/*
 * Status receiver for the fragment's own paired device. It owns an upload handler loaded with row
 * 0 of the voice clips, passes sequences and playback starts to that handler as messages, and
 * shows the device's name and icon on the first toy button. Once a toy session exists, attachPeer
 * links the two upload handlers in both directions.
 */
package com.dalvolix.android.lupispot.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvolix.api.Channel;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.libandroid.item.StatusReceiver;

import java.io.File;

class GreetingsChatSession extends StatusReceiver implements SessionHolder {
	final GreetingsChatFragment fragment;
	final Channel device;
	
	private UploadHandler uploadHandler;
	
	GreetingsChatSession(GreetingsChatFragment fragment, Object id) {
		super(id);
		
		this.fragment = fragment;
		device = fragment.device; 
		uploadHandler = new UploadHandler(fragment.getActivity(), device, GreetingsChatFragment.VOICE_FILES[0]);
		
		fragment.getActivity().registerReceiver(this, getFilter());
		// The completion callback is set before message code 3 is queued, so it is in place when
		// the handler processes that message.
		uploadHandler.setCompletionCallback(new SessionReadyRunnable(this));
		uploadHandler.sendEmptyMessage(3);
		
		fragment.toy1Info.setText(id.toString().replace("LUPI_BT@", ""));
		
		File iconFile = null;
		
		if (StoreManager.getInstance().contains(id))
			iconFile = StoreManager.getInstance().fileFor(id);
		else
			iconFile = StoreManager.getInstance().tempFileFor(id);
		
		if (iconFile != null)
		{
			Bitmap bmp = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
			fragment.toy1Button.setImageBitmap(bmp);
			
			// The icon file is deleted after decoding, whether it came from the store or from a
			// temporary location.
			iconFile.delete();
			iconFile = null;
		}
		
		fragment.toy1Button.setOnClickListener(new ChatSessionClickListener(this));
	}
	
	void unregister() {
		fragment.getActivity().unregisterReceiver(this);
	}

	/**
	 * Each handler gets the other as its parent, so the peer's handler must already exist.
	 */
	public void attachPeer(SessionHolder peer) {
		uploadHandler.setParent(peer.getHandler());
		peer.getHandler().setParent(uploadHandler);
	}
	
	public void sendSequence(String[] sequence) {
		uploadHandler.sendMessage(uploadHandler.obtainMessage(
				0, sequence));
	}

	@Override
	public UploadHandler getHandler() {
		return uploadHandler;
	}
	
	@Override
	public void onProgressEnd(boolean success) {
		uploadHandler.sendEmptyMessage(6);
	}
	
	public void startPlayback() {
		uploadHandler.sendEmptyMessage(1);
	}
	
	public boolean isPlaying() {
		return uploadHandler.isUploading();
	}
}
