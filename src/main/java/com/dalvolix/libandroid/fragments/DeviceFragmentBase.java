package com.dalvolix.libandroid.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.dalvolix.api.Item;
import com.dalvolix.api.Store;
import com.dalvolix.libandroid.item.MessageListener;

/**
 * Base for fragments that act on one stored device, found by its pair info. The host is told once
 * when the fragment is done.
 */
public abstract class DeviceFragmentBase extends AbstractLupiFragment {

	private MessageListener host;
	private String pairInfo;
	private Store manager;
	private Item device;
	private boolean finished;

	
	/**
	 * Notifies the host once that this fragment is finished.
	 */
	final void notifyFinished() {
		// The finished flag lets this run at most once, whether from back, a posted finish or
		// destroy.
		if (!this.finished) {
			this.finished = true;
			if (this.host != null)
				this.host.onMessage(pairInfo);
		}
	}

	

	/**
	 * Sends the specified icon to the associated device.
	 * @param bitmap The new icon.
	 */
	protected final void sendIcon(Bitmap bitmap) {
		if (device != null)
			device.setIcon(bitmap);
	}

	/**
	 * Sends the specified name to the associated device.
	 * @param name The new name.
	 */
	protected final void sendName(String name) {
		if (device != null)
			device.setName(name);
	}

	/** {@inheritDoc} */
	@Override
	public boolean handleBackPressed() {
		this.notifyFinished();

		// Back is always consumed here.
		return true;
	}

	protected final void finishLater() {
		// The Handler is bound to the current thread's looper, so the notice runs on a later turn
		// of that loop.
		final Handler handler = new Handler();
		handler.post(new FinishRunnable(this));
	}


	/**
	 * Retrieves the current icon of the associated device.<br/> 
	 * @return The icon, or {@code null} if unavailable.
	 */
	protected final Bitmap getIcon() {
		final Bitmap result;

		if (null != device) {
			result = (Bitmap) device.getIcon();
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Retrieves the stored icon of the associated device.
	 * @return The stored icon, or {@code null} if unavailable.
	 */
	protected final Bitmap getStoredIcon() {
		final Bitmap result;

		if (null != device) {
			result = (Bitmap) device.getStoredIcon();
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Retrieves the current name of the associated device.
	 * @return The name, or "unknown" if unavailable.
	 */
	protected final String getDeviceName() {
		final String result;

		if (null != device) {
			result = device.getName();
		} else {
			// Fallback shown in the name field when no device was found.
			result = "unknown";
		}

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Activity activity = this.getActivity();
		if (activity instanceof MessageListener) {
			host = (MessageListener) activity;
		}

		final Bundle arguments = this.getArguments();
		this.pairInfo = arguments.getString("LupiMgrFragmentBase_key_pairinfo");
		
		// device stays null if there is no store or no match. Every accessor checks for that.
		manager = getManager();
		if (manager != null)
			device = manager.find(pairInfo);
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		// Ensures the host is notified even when the fragment goes away without back or confirm.
		this.notifyFinished();
		
		device = null;
		manager = null;

		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public void onDetach() {
		// Cleared so that a later notify no longer reaches the detached activity.
		this.host = null;

		super.onDetach();
	}

	

}
