/*
 * Unchecked protocol error with message BUSY; only its type distinguishes it from
 * BusyErrorException.
 */
package com.dalvolix.j.dispatch;

/**
 * Busy
 * 
 *
 */
public class BusyException extends ProtocolException {
	public BusyException() {
		super("BUSY");	
	}
}
