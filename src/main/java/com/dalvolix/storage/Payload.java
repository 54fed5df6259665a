package com.dalvolix.storage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for the payload to upload into the device.
 * 
 */
public interface Payload {
	/**
	 * FilePayload and ValuePayload flush out but never close it.
	 */
	public void write(OutputStream out) throws IOException;
}
