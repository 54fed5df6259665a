package com.dalvolix.j.dispatch;

/**
 * An Operation Has Invalid Parameters
 * 
 *
 */
public class InvalidParamsException extends ProtocolException {
	/**
	 * Declared by authenticate, readFlash, readRom and setAudioReader.
	 */
	public InvalidParamsException() {
		super("Invalid Params");
	}
}
