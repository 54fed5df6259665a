/*
 * Protocol exception whose message is always TIMEOUT.
 */
package com.dalvolix.j.dispatch;

public class TimeoutError extends ProtocolException {
	public TimeoutError() {
		super("TIMEOUT");
	}
}
