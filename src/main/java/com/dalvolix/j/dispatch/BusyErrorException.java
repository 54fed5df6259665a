/*
 * Unchecked protocol error with message BUSY, the same text BusyException carries.
 */
package com.dalvolix.j.dispatch;

/**
 * Busy
 * 
 *
 */
public class BusyErrorException extends ProtocolException {
	public BusyErrorException() {
		super("BUSY");	
	}
}
