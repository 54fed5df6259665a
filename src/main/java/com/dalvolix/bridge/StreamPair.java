/*
 * An input and output stream pair that can be checked for openness and closed.
 */
package com.dalvolix.bridge;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamPair
{
	InputStream getInput();
	OutputStream getOutput();
	boolean isOpen();
	void close();
}
