package com.dalvolix.storage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * Class allowing polling for status changes on the physical device.
 * 
 */
public class StatusPoller {
	final String tag = getClass().getSimpleName();
	DeviceSession device;
	private List listeners = new ArrayList();
	private Set activeKeys = new HashSet();
	private Timer timer = null;
	private PollTask pollTask = null;
	/**
	 * Used as both the initial delay and the repeat interval.
	 */
	private long periodMs = 50; // 50 ms poll
	private boolean running = false;

	/**
	 * Starts running only when the channel is bound; the timer still waits for an active key.
	 */
	public StatusPoller(DeviceSession dev) {
		device = dev;
		if (dev.isChannelBound()) {
			setRunning(true);
		}
	}

	/**
	 * Callers hold the poller lock. Each start builds a new Timer thread, and only when running
	 * with no task scheduled.
	 */
	private void startTimer() {
		if (running) {
			if (pollTask == null) {
				timer = new Timer();
				pollTask = new PollTask(this);
				timer.schedule(pollTask, periodMs, periodMs);
			}
		}
	}

	/**
	 * Runs on the timer thread under the poller lock, so dispatch is serialized with listener add
	 * and remove.
	 */
	synchronized void dispatch(final StatusEvent ev) {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			StatusListener listener = (StatusListener) i.next();
			if (listener != null) {
				listener.onEvent(ev);
			}
		}
	}

	private void stopTimer() {
		if (pollTask != null) {
			// A cancelled Timer cannot be reused, so startTimer creates a fresh one.
			timer.cancel();
			timer.purge();
			pollTask = null;
		}
	}

	/**
	 * The first active key starts the timer and removing the last stops it. Keys form a set, so
	 * activating a key twice still needs only one deactivation.
	 */
	private synchronized void setKeyActive(final String key, boolean active) {
		if (active) {
			if (activeKeys.size() == 0) {
				startTimer();
			}
			activeKeys.add(key);
		} else {
			activeKeys.remove(key);
			if (activeKeys.size() == 0) {
				stopTimer();
			}
		}
	}

	/**
	 * Returns a snapshot array, or null when empty, which PollTask treats as nothing to poll.
	 */
	final synchronized String[] getActiveKeys() {
		if (activeKeys.size() > 0) {
			String[] result = new String[activeKeys.size()];
			return (String[]) activeKeys.toArray(result);
		}
		return null;
	}

	public synchronized void addListener(StatusListener listener) {
		// ArrayList.add always succeeds, so a listener added twice is notified twice.
		if (listeners.add(listener)) {
			if (activeKeys.size() > 0) {
				startTimer();
			}
		}

	}

	public synchronized void removeListener(StatusListener listener) {
		if (listeners.remove(listener)) {
			listener.onReset(new StatusEvent(device.config.mode, 0));
			// The last listener leaving stops the timer even if keys remain active; addListener
			// restarts it.
			if (listeners.size() == 0) {
				stopTimer();
			}
		}
	}

	/**
	 * Set run state of the poller
	 * 
	 * @param run
	 *            true = run, false = stop
	 */
	public synchronized void setRunning(boolean run) {
		running = run;
		if (running) {
			if (activeKeys.size() > 0) {
				startTimer();
			}
		} else {
			// Stopping keeps the active keys, so setRunning(true) resumes the same polling.
			stopTimer();
		}
	}

	/**
	 * activates/deactivate act button polling
	 * 
	 * @param active
	 *            to enable polling, false otherwise
	 */
	public synchronized void setActActive(boolean active) {
		setKeyActive("ACT", active);
	}

	/**
	 * activates/deactivate a given button polling
	 * 
	 * @param id
	 *            The id of the button
	 * @param active
	 *            to enable polling, false otherwise
	 */
	public synchronized void setButtonActive(final String id, boolean active) {
		// PollTask matches the "BUTTON" prefix, so all buttons share one readButtons call per
		// tick.
		setKeyActive("BUTTON" + id, active);
	}

	/**
	 * activates a counter polling
	 * 
	 * @param id
	 *            The id of the counter
	 * @param active
	 *            to enable polling, false otherwise
	 */
	public synchronized void setCounterActive(final String id, boolean active) {
		setKeyActive("COUNTER" + id, active);
	}

}
