package com.dalvolix.j.dispatch;

/**
 * Abort
 * 
 * Signals That A Session Operation Was Aborted.
 * 
 */
public class AbortException extends ProtocolException {
	/**
	 * AbstractSession throws this when a response is missing or the connection reports an abort.
	 */
	public AbortException() {
		super("ABORT");
	}
}
