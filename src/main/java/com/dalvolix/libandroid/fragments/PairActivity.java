/*
 * Abstract base activity that runs a pairing UI as a state machine: service, scan, device and
 * back-key callbacks become PairEvent values for handleEvent, which moves uiState and asks the
 * subclass to draw it through showUiStateWith. onCreate posts a BindTask after two seconds; once
 * ServiceBinding connects it fills service and checkBound sends BOUND one second later, moving
 * from the bind screen to the list. Found devices are shown one dialog at a time, with later ones
 * held in dialogQueue while dialogShowing is true. exit shows UI_EXIT once and posts a FinishTask
 * that finishes, runs onExitHook and unbinds.
 */
package com.dalvolix.libandroid.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dalvolix.res.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Item;
import com.dalvolix.api.Snapshot;
import com.dalvolix.api.Store;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.item.AndroidUtils;
import com.dalvolix.libandroid.item.DeviceListener;
import com.dalvolix.libandroid.item.ErrorListener;
import com.dalvolix.libandroid.item.EventListener;
import com.dalvolix.libandroid.item.LupiServiceConnection;
import com.dalvolix.libandroid.item.ManagerInterface;
import com.dalvolix.libandroid.item.MessageListener;

import java.util.LinkedList;
import java.util.Queue;

public abstract class PairActivity extends Activity implements ManagerInterface,
		MessageListener, DeviceListener, EventListener, ErrorListener {
	/**
	 * Starts binding through the ServiceBinding made in the constructor and returns what bind
	 * reports.
	 */
	final boolean bindManager() {
		return serviceBinding.bind();
	}

	/**
	 * The outer switch picks the current uiState, the inner one the event. Each transition sets
	 * uiState before showUi, so the subclass draws the new state, and the result is showUi's
	 * result; ignored events return false. Example: in UI_CONNECT, PINCHECKING sets UI_CHECKPIN
	 * and returns what showUiStateWith returns for it.
	 */
	boolean handleEvent(final PairEvent event) {
		boolean success = false;

		switch (uiState) {
		case UI_NONE:
		// UI_NONE and UI_BIND share one table; before the store is bound only BINDING, BOUND and
		// KEYBACK are acted on.
		case UI_BIND:
			switch (event) {
			case BINDING: {
				uiState = UiState.UI_BIND;
				success = showUi(uiState);
			}
				break;
			case BOUND: {
				// A back press during binding only set exitDelayed, so the exit happens here when
				// BOUND arrives instead of the list being shown.
				if (exitDelayed) {
					exit();
					success = true;
				} else {
					uiState = UiState.UI_LIST;
					success = showUi(uiState);
				}
			}
				break;
			case KEYBACK: {
				if (debug)
					Logger.log(TAG, "call exit delayed");

				// Back during binding does not exit at once; it marks the exit for the BOUND event
				// and reports handled.
				success = exitDelayed = true;
				Toast.makeText(this, "Exiting...", Toast.LENGTH_LONG).show();
			}
				break;
			default:
				if (debug)
					Toast.makeText(this, "[" + uiState + "] " + event + " ignored", Toast.LENGTH_LONG).show();
			}
			break;
		case UI_LIST:
			switch (event) {
			case CONNECTING: {
				uiState = UiState.UI_CONNECT;
				success = showUi(uiState);
			}
				break;
			case EDITTING: {
				uiState = UiState.UI_ITEMEDITOR;
				success = showUi(uiState);
			}
				break;
			case SCANSTART: {
				uiState = UiState.UI_SCAN;
				success = showUi(uiState);
			}
				break;
			case SELECTED: {
				uiState = UiState.UI_MAIN;
				success = showUi(uiState);
			}
				break;
			// TERMINATED comes from onError; in the list it exits, while in UI_MAIN it only
			// returns to the list.
			case TERMINATED: {
				if (debug)
					Logger.log(TAG, "call exit");

				exit();
				success = true;
			}
				break;
			case KEYBACK:
				// leaving the list exits when the state cannot be shown
				if (!dispatchBackPressed(uiState)) {
					if (debug)
						Logger.log(TAG, "call exit");

					exit();
				}
				// Reported handled whether the subclass took the back press or the activity began
				// to exit.
				success = true;
				break;
			default:
				if (debug)
					Toast.makeText(this, "[" + uiState + "] " + event + " ignored", Toast.LENGTH_LONG).show();
			}
			break;
		case UI_MAIN:
			switch (event) {
			case TERMINATED: {
				uiState = UiState.UI_LIST;
				success = showUi(uiState);
			}
				break;
			case KEYBACK:
				success = dispatchBackPressed(uiState);
				break;
			default:
				if (debug)
					Toast.makeText(this, "[" + uiState + "] " + event + " ignored", Toast.LENGTH_LONG).show();
				if (debug)
					Toast.makeText(this, "wrong ui state changing", Toast.LENGTH_LONG).show();
			}
			break;
		case UI_CONNECT:
			// The connect screen waits for PairStateListener: CONNECTED goes to main, PINCHECKING
			// and PINSETTING to the pin screens, a disconnect or upgrade back to the list.
			switch (event) {
			case CONNECTED: {
				uiState = UiState.UI_MAIN;
				success = showUi(uiState);
			}
				break;
			case DISCONNECTED: // fall through.
			case UPQRADING: {
				uiState = UiState.UI_LIST;
				success = showUi(uiState);
			}
				break;
			case PINCHECKING: {
				uiState = UiState.UI_CHECKPIN;
				success = showUi(uiState);
			}
				break;
			case KEYBACK:
				success = dispatchBackPressed(uiState);
				break;
			case PINSETTING: {
				uiState = UiState.UI_SETPIN;
				success = showUi(uiState);
			}
				break;
			default:
				if (debug)
					Toast.makeText(this, "[" + uiState + "] " + event + " ignored", Toast.LENGTH_LONG).show();
			}
			break;
		// UI_SETPIN and UI_CHECKPIN react the same way: PINPASSED from onConnected goes to main,
		// PINFAILED from onDisconnected or DISCONNECTED goes to the list.
		case UI_SETPIN:
			switch (event) {
			case PINPASSED: {
				uiState = UiState.UI_MAIN;
				success = showUi(uiState);
			}
				break;
			case DISCONNECTED: // fall through.
			case PINFAILED: {
				uiState = UiState.UI_LIST;
				success = showUi(uiState);
			}
				break;
			case KEYBACK:
				success = dispatchBackPressed(uiState);
				break;
			default:
				if (debug)
					Toast.makeText(this, "[" + uiState + "] " + event + " ignored", Toast.LENGTH_LONG).show();
			}
			break;
		case UI_CHECKPIN:
			switch (event) {
			case PINPASSED: {
				uiState = UiState.UI_MAIN;
				success = showUi(uiState);
			}
				break;
			case DISCONNECTED: // fall through.
			case PINFAILED: {
				uiState = UiState.UI_LIST;
				success = showUi(uiState);
			}
				break;
			case KEYBACK:
				success = dispatchBackPressed(uiState);
				break;
			default:
				if (debug)
					Toast.makeText(this, "[" + uiState + "] " + event + " ignored", Toast.LENGTH_LONG).show();
			}
			break;
		case UI_SCAN:
			switch (event) {
			case KEYBACK:
				success = dispatchBackPressed(uiState);
				break;
			// SCANSTOP comes from PairStateListener.onClosed.
			case SCANSTOP: {
				uiState = UiState.UI_LIST;
				success = showUi(uiState);
			}
				break;
			default:
				if (debug)
					Toast.makeText(this, "[" + uiState + "] " + event + " ignored", Toast.LENGTH_LONG).show();
			}
			break;
		case UI_ITEMEDITOR:
			switch (event) {
			case KEYBACK:
				success = dispatchBackPressed(uiState);
				break;
			// EDITTED is raised by onMessage, so any message returns the editor to the list.
			case EDITTED: {
				uiState = UiState.UI_LIST;
				success = showUi(uiState);
			}
				break;
			default:
				if (debug)
					Toast.makeText(this, "[" + uiState + "] " + event + " ignored", Toast.LENGTH_LONG).show();
			}
			break;
		// UI_EXIT, set by exit, lands here, so every event after exit is ignored and returns
		// false.
		default:
			if (debug)
				Toast.makeText(this, "wrong ui state changing", Toast.LENGTH_LONG).show();
		}
		return success;
	}

	/**
	 * Log tag shared with PairStateListener.
	 */
	protected static String TAG = PairActivity.class.getSimpleName();
	/**
	 * When set, lifecycle steps are logged and ignored events are shown as toasts.
	 */
	static boolean debug = false;
	
	/**
	 * Bundles the selected device key under LupiMgrFragmentBase_key_pairinfo, the key WaitFragment
	 * reads from its arguments, or an empty string when no device is selected.
	 */
	private boolean showUi(final UiState state) {
		final Bundle data = new Bundle();
		if (pairedAddress != null)
			data.putString("LupiMgrFragmentBase_key_pairinfo", pairedAddress);
		else
			data.putString("LupiMgrFragmentBase_key_pairinfo", "");

		return showUiStateWith(state, data);
	}

	/**
	 * Current screen; written by handleEvent, exit and onCreate.
	 */
	private UiState uiState = UiState.UI_NONE;
	
	/**
	 * When true, PairStateListener checks the device's pincode on connect before reporting
	 * CONNECTED.
	 */
	protected final void setPinRequired(boolean required) {
		this.pinRequired = required;
	}

	/**
	 * When true, selecting a device connects to it; when false selection goes straight to UI_MAIN
	 * through SELECTED.
	 */
	private boolean reconnect = true;
	/**
	 * True while a found-device dialog is on screen; the click listeners clear it once the queue
	 * is empty.
	 */
	boolean dialogShowing;

	/**
	 * Subclass hook, called from onEvent with the channel found for the key and the given pin.
	 */
	protected abstract boolean pairWith(final Channel dev, final String pincode);

	/**
	 * Builds a non-cancelable dialog naming the device and its key without transport prefix; OK
	 * calls begin on the snapshot, Cancel calls end, and both then move on to the next queued
	 * snapshot if there is one.
	 */
	void showFoundDialog(final Snapshot pairing) {
		final Item device = pairing.getItem();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(false);
		builder.setMessage(
				device.getName()
						+ " at "
						+ AndroidUtils.stripTransportPrefix(device.getKey())
						+ "\nLike to pair?")
						.setTitle(R.string.lla_dswp_dialog_title_found);
						builder.setPositiveButton(android.R.string.ok,
								new PositiveClickListener(this, pairing));
						builder.setNegativeButton(android.R.string.cancel,
								new NegativeClickListener(this, pairing));

						builder.create().show();
	}

	/**
	 * Raw queue of Snapshot objects awaiting a dialog, filled by queueDialog and drained one per
	 * dialog click.
	 */
	Queue dialogQueue = new LinkedList();

	/**
	 * Bound to the looper of the thread that constructs the activity; every task in this class is
	 * posted here.
	 */
	Handler handler = new Handler();
	boolean pinRequired;

	final void unbindManager() {
		serviceBinding.unbind();
	}

	/**
	 * Subclass returns the pin saved for a channel; PairStateListener compares it with the pin the
	 * device reports.
	 */
	protected abstract String getStoredPin(final Channel dev);

	/**
	 * Key of the device last selected or edited; PairStateListener ignores changes of any other
	 * channel.
	 */
	String pairedAddress;

	/**
	 * Subclass hook called by PairStateListener for each snapshot the store reports; queueDialog
	 * is there to show them one at a time.
	 */
	protected abstract void onDeviceFound(Snapshot pairing);

	@Override
	public void onMessage(final String message) {
		// The message text is not used; only the EDITTED event matters.
		handleEvent(PairEvent.EDITTED);
	}

	@Override
	final public void onEvent(final String key, final String pin) {
		// Requires the store to be bound, since the key is looked up in service.
		Channel dev = (Channel) service.find(key);

		pairWith(dev, pin);
	}

	@Override
	final public Store getBinder() {
		return service;
	}

	/**
	 * Shows the dialog at once if none is up; otherwise queues it, so dialogs appear one at a time
	 * in arrival order.
	 */
	protected final void queueDialog(final Snapshot pairing) {
		if (dialogShowing) {
			dialogQueue.add(pairing);
		} else {
			dialogShowing = true;
			showFoundDialog(pairing);
		}
	}

	@Override
	final public void onDeviceSelected(final String key) {
		// Stored first so PairStateListener's key filter and showUi's bundle already see the new
		// device.
		pairedAddress = key;
		if (reconnect) {
			// Connects only if CONNECTING was accepted, which happens from the list; a failed
			// connect call sends the UI back to the list through DISCONNECTED.
			if (handleEvent(PairEvent.CONNECTING)) {
				Channel dev = (Channel) service.find(pairedAddress);
				if (!dev.connect(false)) {
					handleEvent(PairEvent.DISCONNECTED);
				}
			}
		} else {
			handleEvent(PairEvent.SELECTED);
		}
	}

	@Override
	final public void onEditRequested(final String key) {
		pairedAddress = key;
		handleEvent(PairEvent.EDITTING);
	}

	Store service;
	private final LupiServiceConnection serviceBinding;

	@Override
	final public boolean startScan() {
		// Returns false and asks the user to enable Bluetooth when the adapter is off; with no
		// adapter at all it shows a toast but still tries the store scan, which starts only if the
		// store is bound and SCANSTART was accepted from the list.
		boolean success = false;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		if (adapter != null) {
			if (!adapter.isEnabled()) {
				final Intent request = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivity(request);
				return success;
			}
		} else {
			Toast.makeText(this, "Bluetooth is not supported on this hardware platform.", Toast.LENGTH_LONG).show();
		}

		if (service != null && handleEvent(PairEvent.SCANSTART)) {
			service.startScan();
			success = true;
		}
		return success;
	}

	/**
	 * Called by ServiceBinding once the store connects; BOUND is delivered one second later
	 * through BoundTimeoutTask.
	 */
	protected void checkBound() {
		handler.postDelayed(new BoundTimeoutTask(this), 1000);
	}

	/**
	 * ServiceBinding gets this activity both as owner and as ServiceBinder; binding itself waits
	 * for the BindTask posted in onCreate.
	 */
	public PairActivity() {
		this.reconnect = true;
		this.service = null;
		this.serviceBinding = new ServiceBinding(this, this);
	}

	@Override
	final public void onConnected(final String deviceId) {
		handleEvent(PairEvent.PINPASSED);
	}

	/**
	 * exitPending lets exit's cleanup run once; exitDelayed records a back press made during
	 * binding.
	 */
	private boolean exitPending, exitDelayed;

	/**
	 * The first call shows UI_EXIT and posts FinishTask, so finish, the exit hook and unbinding
	 * run after the current callback; later calls, such as from onDestroy or onStart, only call
	 * finish.
	 */
	protected final void exit() {
		if (!exitPending) {
			exitPending = true;
			uiState = UiState.UI_EXIT;
			showUi(uiState);
			handler.post(new FinishTask(this));
		} else {
			finish();
		}
	}
	
	@Override
	final public void onDisconnected(final String deviceId) {
		handleEvent(PairEvent.PINFAILED);
	}

	/**
	 * Subclass shows the screen for a state; its return value becomes handleEvent's result.
	 */
	protected abstract boolean showUiStateWith(UiState state, Bundle data);
	/**
	 * Runs from FinishTask after finish and before unbinding.
	 */
	protected void onExitHook() {}

	@Override
	final public void onError(String deviceAddress) {
		// TERMINATED is acted on only in the list and main screens; if it is ignored, or the
		// return to the list fails to show, the activity exits here.
		if (!handleEvent(PairEvent.TERMINATED)) {
			exit();
		}
	}

	@Override
	final public void onBackPressed() {
		// Back never reaches Activity's own handling; the state machine decides what it does.
		handleEvent(PairEvent.KEYBACK);
	}

	/**
	 * Subclass handles back for a state; a false return while in the list makes the activity exit.
	 */
	protected abstract boolean dispatchBackPressed(final UiState state);
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (debug)
			Logger.log(TAG, "onCreate");
		// Only a fresh start raises BINDING; after recreation uiState stays UI_NONE and nothing is
		// shown until BOUND.
		if (savedInstanceState == null) {
			uiState = UiState.UI_NONE;
			handleEvent(PairEvent.BINDING);
		}
		exitPending = false;
		// Binding waits two seconds and is scheduled on every create, restored or not.
		handler.postDelayed(new BindTask(this), 2000);
	}

	@Override
	protected void onDestroy() {
		if (debug)
			Logger.log(TAG, "onDestroy");
		// Posts FinishTask on the first exit; if exit already ran, this only calls finish again.
		exit();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		if (debug)
			Logger.log(TAG, "onStart");
		super.onStart();
		// An exit begun before the activity came back to the foreground is carried on here.
		if (exitPending)
			exit();
	}

}
