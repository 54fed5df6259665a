/*
 * Unchecked protocol error with the fixed message BADOP and no further state.
 */
package com.dalvolix.j.dispatch;

/**
 * Bad Operation
 * 
 *
 */
public class BadOpException extends ProtocolException {
	public BadOpException() {
		super("BADOP");
	}
}
