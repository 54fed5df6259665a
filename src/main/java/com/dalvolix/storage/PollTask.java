/*
 * Runs on each StatusPoller timer tick. It stops the poller once the device channel is unbound.
 * Otherwise it reads the button mask and the counter from the device, at most once each per tick,
 * and dispatches positive results as status events.
 */
package com.dalvolix.storage;

import com.dalvolix.core.Logger;
import com.dalvolix.j.dispatch.BusyException;
import com.dalvolix.j.dispatch.ProtocolException;

import java.util.TimerTask;

/**
 * Timer that performs button checking (button shift and counters)
 * 
 */
public class PollTask extends TimerTask {
	final StatusPoller owner;

	public PollTask(final StatusPoller s) {
		super();
		owner = s;
	}

	@Override
	public void run() {
		if (!owner.device.isChannelBound()) {
			owner.setRunning(false);
		} else {
			// A null snapshot means no keys are active, so the tick does nothing.
			String[] keys = owner.getActiveKeys();

			if (keys != null) {
				int buttonStatus = 0;
				byte counterStatus = 0;
				boolean buttonChecked = false;
				boolean counterChecked = false;

				for (int i = 0; i < keys.length; i++) {
					if (keys[i].startsWith("BUTTON") || keys[i].startsWith("ACT")) {
						if (!buttonChecked) { // get the mask only once even if
												// more than one boutton is being
												// polled
							try {
								// On a BusyException or a logged ProtocolException, buttonChecked
								// stays false, so the next matching key retries within the same
								// tick.
								buttonStatus = owner.device.getDevice().readButtons();
								if (buttonStatus != 0) {
									Logger.log(owner.tag, "We got btn status = " + buttonStatus);
								}
								buttonChecked = true;
							} catch (BusyException e) {
							} catch (ProtocolException e) {
								Logger.logException(owner.tag, e);
							}
						}
					} else if (keys[i].startsWith("COUNTER")) {
						if (!counterChecked) {
							try {
								// The byte cast maps results above 127 to negatives; e.g. 200
								// becomes -56, which the check below does not dispatch.
								counterStatus = (byte) owner.device.getDevice().readCounter((byte) 0, (byte) 1);
								counterChecked = true;
							} catch (BusyException e) {
							} catch (ProtocolException e) {
								Logger.logException(owner.tag, e);
							}
						}
					}
				}

				// event type 2 carries the button status, 3 the counter value
				if (buttonStatus > 0) {
					StatusEvent ev = new StatusEvent(2, owner.device.config.mode, buttonStatus);
					owner.dispatch(ev);
				}

				if (counterStatus > 0) {
					StatusEvent ev = new StatusEvent(3, owner.device.config.mode, counterStatus);
					owner.dispatch(ev);
				}
			}
		}
	}
}
