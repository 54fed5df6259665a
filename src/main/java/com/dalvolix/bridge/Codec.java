/*
 * Identifies itself by id and wraps raw input and output streams, either of which may throw
 * IOException.
 */
package com.dalvolix.bridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Codec
{
	int getId();
	InputStream wrapInput(InputStream inStream) throws IOException;
	OutputStream wrapOutput(OutputStream outStream) throws IOException;
}
