/*
 * Routes device button and disposal events to a TimedFragmentBase. A press confirms the fragment
 * only when it has a device and the pressed button equals its selected button. Disposal finishes
 * the fragment with result 1.
 */
package com.dalvolix.libandroid.fragments;

import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.item.StatusReceiver;

class ButtonReceiver extends StatusReceiver {

	final TimedFragmentBase owner;

	protected ButtonReceiver(TimedFragmentBase owner, Object pairInfo) {
		super(pairInfo);
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void onButton(int button) {
		Logger.log(owner.tag, "onButtonPressed " + button);

		if (owner.device != null) {
			if (owner.selectedButton == button) {
				owner.onConfirm();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onDisposed() {
		// Result 1 makes finishWith report a disconnect and disconnect the device.
		owner.finishWith(1);
	}

}
