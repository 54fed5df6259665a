package com.dalvolix.storage;

/**
 * A status change polled from the device: type 2 carries the button mask, 3 the counter value.
 */
public class StatusEvent {
	public final int type;
	public final String mode;
	public final int flags;

	public StatusEvent(String mode, int flags) {
		this(0, mode, flags);
	}

	public StatusEvent(int type, String mode, int flags) {
		this.type = type;
		this.mode = mode;
		this.flags = flags;
	}
}
