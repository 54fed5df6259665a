/*
 * Unchecked protocol error with the fixed message NOLOGIN and no further state.
 */
package com.dalvolix.j.dispatch;

/**
 * Login Is Required
 * 
 *
 */
public class NoLoginException extends ProtocolException {
	public NoLoginException() {
		super("NOLOGIN");
	}
}
