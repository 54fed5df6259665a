package com.dalvolix.j.dispatch;

public class ProtocolException extends Exception {
	public ProtocolException(String error) {
		super (error);
	}
}
