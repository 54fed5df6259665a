/*
 * Base unchecked error of the dispatch package, so callers need not declare it; its message
 * carries the error text.
 */
package com.dalvolix.j.dispatch;

public class ProtocolException extends RuntimeException {
	public ProtocolException(String error) {
		super (error);
	}
}
