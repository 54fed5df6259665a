package com.dalvolix.libandroid.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dalvolix.api.Channel;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.api.Store;
import com.dalvolix.libandroid.item.EventListener;
import com.dalvolix.libandroid.item.StatusReceiver;

/**
 * Base for screens that wait on a device for a limited time. The first result from confirm, back,
 * disposal, timeout or destroy finishes it.
 */
public abstract class TimedFragmentBase extends AbstractLupiFragment {

	private EventListener activityCallback;
	private String pairInfo;
	/**
	 * The currently associated device.
	 */
	Channel device;
	private Store manager;
	int selectedButton = 0;
	private Handler handler;
	private long timeoutMs = 60000;
	private StatusReceiver receiver;
	private boolean finished;


	final void finishWith(int result) {
		// Only the first result counts. Later calls do nothing.
		if (!this.finished) {
			this.finished = true;

			switch (result) {
				// Result 0 reports a connection, while 1 and 2 report a disconnect and drop the
				// link. Other values only mark the fragment finished.
				case 0 : {
					if (null != this.activityCallback) {
						this.activityCallback.onConnected(this.pairInfo);
					}
					break;
				}
				case 1 :
				case 2 : {
					if (null != this.activityCallback) {
						this.activityCallback.onDisconnected(this.pairInfo);
					}
					if (this.device != null) {
						this.device.disconnect(false);
					}
					break;
				}
			}
		}
	}

	/**
	 * Takes care of sending post events to the message thread.
	 * @param result
	 */
	protected final void postResult(int result) {
		// handler was created on the thread that ran onCreate, so results from device callbacks
		// are handled on that thread.
		this.handler.post(new ResultRunnable(this, result));
	}

	/**
	 * Sets up a timeout timer for this fragment.
	 * The fragment is closed when the specified nr of milliseconds has passed.
	 * Default is 60 seconds.
	 * @param timeoutMs
	 */
	protected final void setTimeout(long timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	/**
	 * Sends the specified command to the associated device.
	 * @param m The message that must report itself to the actual device.
	 */
	protected final void sendCommand(MessageDispatcher m ) {
		
		if (device != null) {
			// The dispatcher becomes the device listener. With no device, the command is dropped.
			device.setListener(m);
		}
	}

	/**
	 * Sends the specified message to interested parties.
	 * @param message The message to send.
	 */
	protected final void sendMessage(String message) {
		if (this.activityCallback != null) {
			this.activityCallback.onEvent(this.pairInfo, message);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean handleBackPressed() {
		this.finishWith(1);

		return true;
	}
	
	
	protected abstract void onConfirm();

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// pairInfo was set in onCreate, which runs before this.
		this.receiver = new ButtonReceiver(this, pairInfo);
		final Activity activity = this.getActivity();
		activity.registerReceiver(receiver, receiver.getFilter());

		if (this.device != null) {
			// Device buttons stay enabled only while the view exists. onDestroyView disables them.
			DeviceMessage message = (DeviceMessage) device.current();
			message.setButtonsEnabled(true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Activity activity = this.getActivity();
		if (activity instanceof EventListener) {
			this.activityCallback = (EventListener) activity;
		}

		this.handler = new Handler();

		final Bundle arguments = this.getArguments();
		this.pairInfo = arguments.getString("LupiMgrFragmentBase_key_pairinfo");
		
		manager = getManager();
		if (manager != null)
			this.device = (Channel) manager.find(pairInfo);

		// A timeout of zero or less disables the timer. It starts here with the value from
		// construction, so later setTimeout calls have no effect.
		if (this.timeoutMs > 0) {
			final Handler handler = new Handler();
			handler.postDelayed(new TimeoutRunnable(this), this.timeoutMs);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		if (!this.finished) {
			this.finishWith(1);
		}

		this.device = null;
		manager = null;

		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroyView() {
		if (device != null) {
			DeviceMessage message = (DeviceMessage) device.current();
			message.setButtonsEnabled(false);
		}

		if (receiver != null) {
			// Unregistered with the view, pairing with the registration in onActivityCreated.
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}

		super.onDestroyView();
	}

	/** {@inheritDoc} */
	@Override
	public void onDetach() {
		this.activityCallback = null;

		super.onDetach();
	}

}
