/*
 * Receives the status broadcasts that ManagerBinder.sendStatus sends for one item and turns each
 * into a typed callback. The filter matches twelve fixed action names plus one category,
 * "StatusReceiver." followed by target.toString(); the category, not the action, keeps one
 * target's broadcasts apart from another's. onReceive reads the "param" bundle, checks the keys
 * each action needs and calls the matching method. Every callback here does nothing by default, so
 * subclasses override only the ones they need, and getFilter() supplies the filter to register the
 * receiver with.
 */
package com.dalvolix.libandroid.item;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class StatusReceiver extends BroadcastReceiver {
	private final static String actionPrefix = StatusReceiver.class.getSimpleName() + "."; 
	private final IntentFilter filter = new IntentFilter();
	
	/**
	 * For a key "abc" this gives "StatusReceiver.abc". sendStatus passes item.getKey(), so the
	 * receiver's target must have the same toString() as the item's key.
	 */
	static String categoryFor(Object target) {
		return (actionPrefix + target.toString());
	}
	
	/**
	 * Returns the action unchanged and ignores target, so action strings are the same for every
	 * target.
	 */
	static String actionFor(String action, Object target) {
		return action;
	}
	
	protected StatusReceiver(Object target) {
		filter.addAction(StatusReceiver.actionFor("ACTIVE", target));
		filter.addAction(StatusReceiver.actionFor("BUTTON", target));
		filter.addAction(StatusReceiver.actionFor("COUNTER", target));
		filter.addAction(StatusReceiver.actionFor("IMPORT", target));
		filter.addAction(StatusReceiver.actionFor("PRGRS", target));
		filter.addAction(StatusReceiver.actionFor("PRGRSE", target));
		filter.addAction(StatusReceiver.actionFor("RECORD", target));
		filter.addAction(StatusReceiver.actionFor("STREAM", target));
		filter.addAction(StatusReceiver.actionFor("STREAME", target));
		filter.addAction(StatusReceiver.actionFor("UNAUTH", target));
		filter.addAction(StatusReceiver.actionFor("VERCHG", target));
		filter.addAction(StatusReceiver.actionFor("DISPOSED", target));
		filter.addCategory(categoryFor(target));
	}

	public void onVersionChanged() {
	}
	
	private void onUnauthorized() {
	}
	
	public void onButton(int button) {
	}
	
	public void onProgress(int progress, int total) {
	}
	
	public void onStream(int position, int remaining, int bufferedLower, int bufferedUpper) {
	}
	
	public void onActive(boolean active) {
	}
	
	public void onStreamEnd(boolean recovered, int position, int remaining, int bufferedLower, int bufferedUpper) {
	}
	
	public void onCounter(int value) {
	}
	
	public void onProgressEnd(boolean success) {
	}
	
	public void onDisposed() {
	}
	
	public void onImport(boolean success) {
		
	}
	
	public void onRecord(boolean success) {
		
	}
	
	/**
	 * Returns the live filter, not a copy, so changes made by a caller affect this receiver.
	 */
	public final IntentFilter getFilter() {
		return filter;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// An unknown action falls through every branch and is ignored. A branch whose required
		// keys are missing also calls nothing.
		String action = intent.getAction();
		if (action.equals("ACTIVE")) {
			Bundle param = intent.getBundleExtra("param");
			if (param.containsKey("status")) {
				onActive(param.getBoolean("status"));
			}
		}
		else if (action.equals("IMPORT")) {
			Bundle param = intent.getBundleExtra("param");
			if (param.containsKey("status")) {
				onImport(param.getBoolean("status"));
			}
		}
		else if (action.equals("RECORD")) {
			Bundle param = intent.getBundleExtra("param");
			if (param.containsKey("status")) {
				onRecord(param.getBoolean("status"));
			}
		}
		else if (action.equals("BUTTON")) {
			Bundle param = intent.getBundleExtra("param");
			if (param.containsKey("value")) {
				onButton(param.getInt("value"));
			}
		}
		else if (action.equals("COUNTER")) {
			Bundle param = intent.getBundleExtra("param");
			if (param.containsKey("value")) {
				onCounter(param.getInt("value"));
			}
		}
		else if (action.equals("PRGRS")) {
			Bundle param = intent.getBundleExtra("param");
			// Both processed and total must be present, otherwise the update is dropped.
			if (param.containsKey("processed") && param.containsKey("total")) {
				onProgress(param.getInt("processed"), param.getInt("total"));
			}
		}
		else if (action.equals("PRGRSE")) {
			Bundle param = intent.getBundleExtra("param");
			if (param.containsKey("status")) {
				onProgressEnd(param.getBoolean("status"));
			}
		}
		else if (action.equals("STREAM")) {
			Bundle param = intent.getBundleExtra("param");
			if (param.containsKey("total") && 
					param.containsKey("supply") &&
					param.containsKey("consume") &&
					param.containsKey("error")) {
				// The bundle values are passed by position: total, supply, consume and error
				// become position, remaining, bufferedLower and bufferedUpper.
				onStream(param.getInt("total"), 
						param.getInt("supply"), 
						param.getInt("consume"), 
						param.getInt("error"));
			}
		}
		else if (action.equals("STREAME")) {
			Bundle param = intent.getBundleExtra("param");
			if (param.containsKey("total") && 
				param.containsKey("supply") &&
				param.containsKey("consume") &&
				param.containsKey("error") &&
				param.containsKey("status")) {
				// Same positional mapping as STREAM, with the status flag passed first as
				// recovered.
				int total = param.getInt("total");
				int pending = param.getInt("supply");
				int bufferedAhead = param.getInt("consume");
				int bufferedBehind = param.getInt("error");
				onStreamEnd(param.getBoolean("status"), total, pending, bufferedAhead, bufferedBehind);
			}
		}
		else if (action.equals("UNAUTH")) {
			// UNAUTH, VERCHG and DISPOSED carry no parameters, so these branches never read the
			// bundle.
			onUnauthorized();
		}
		else if (action.equals("VERCHG")) {
			onVersionChanged();
		}
		else if (action.equals("DISPOSED")) {
			onDisposed();
		}
	}
}
