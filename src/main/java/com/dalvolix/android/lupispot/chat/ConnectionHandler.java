/*
 * Manages one paired device connection for ChatFragment. The constructor registers itself as a
 * broadcast receiver, shows the pairing name and image, and looks up the Channel. If the channel
 * is found, it builds a PlaybackHandler and posts ShowConnectingDialog. onActive then dismisses
 * the dialog and either queues MountCallback or posts ShowErrorRunnable. Progress-end events clear
 * the playback handler's busy flag, and unregister removes the receiver and disconnects.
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

/**
 * Tracks the connection to one paired toy and owns its playback handler.
 */
class ConnectionHandler extends StatusReceiver implements HandlerProvider {
	final Channel device;
	final ChatFragment fragment;
	private final PlaybackHandler handler;
	/**
	 * Set by ShowConnectingDialog or AlphabetRetryClickListener and cleared in onActive, so each
	 * attempt's dialog is closed when its result arrives.
	 */
	ProgressDialog progressDialog;
	private final Object pairInfo;

	ConnectionHandler(ChatFragment owner, Object p) {
		super(p);
		fragment = owner;
		pairInfo = p;
		fragment.getActivity().registerReceiver(this, this.getFilter());

		fragment.toy2Info.setText(pairInfo.toString().replace("LUPI_BT@", ""));
		File f = null;
		// A stored image file is preferred over a temporary one, and whichever file is used is
		// deleted right after decoding.
		if (StoreManager.getInstance().contains(pairInfo)) {
			f = StoreManager.getInstance().fileFor(pairInfo);
		} else {
			f = StoreManager.getInstance().tempFileFor(pairInfo);
		}
		if (f != null) {
			Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
			fragment.toy2Button.setImageBitmap(bm);
			f.delete();
		}

		// When no Channel is found, handler stays null and no connecting dialog is posted.
		device = (Channel) fragment.binder.find(p.toString());
		if (device != null) {
			handler = new PlaybackHandler(fragment.getActivity(), device,
					fragment.sounds);
			fragment.handler.post(new ShowConnectingDialog(this));
		} else {
			handler = null;
		}
	}

	void unregister() {
		fragment.getActivity().unregisterReceiver(this);
		this.device.disconnect(false);
	}

	@Override
	public void onActive(final boolean connected) {
		Logger.log(fragment.tag, "onActive " + connected);
		// The dialog is dismissed and its reference cleared first, so a later retry starts without
		// a stale dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (connected) {
			device.setListener(new MountCallback(this));
		} else {
			fragment.handler.post(new ShowErrorRunnable(this));
		}
	}

	public void setFiles(String[] files) {
		// Message -2 installs the new playlist with entry 0 as the suffix, then resets playback to
		// index 1 and uploads the first entry.
		this.handler.sendMessage(handler.obtainMessage(-2, files));
	}

	@Override
	public PlaybackHandler getHandler() {
		return this.handler;
	}

	@Override
	public void onProgressEnd(boolean ongoing) {
		// Message 3 clears PlaybackHandler's busy flag, which lets waiting -1 or 1 messages go on
		// to the next file.
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onDisposed() {
	}

	public boolean isPlaying() {
		return this.handler.isActive();
	}
}
