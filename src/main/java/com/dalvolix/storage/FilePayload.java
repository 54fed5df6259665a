/*
 * Streams a file to an output as a zero marker byte followed by the raw file bytes, copied in 10
 * KB chunks.
 */
package com.dalvolix.storage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Payload for a file
 * 
 */
public class FilePayload implements Payload {
	private File file;

	public FilePayload(File f) {
		file = f;
	}

	@Override
	public void write(OutputStream out) throws IOException {
		try {
			DataOutputStream os = new DataOutputStream(out);
	
			os.writeByte(0);
			InputStream fis = new FileInputStream(file);
			byte[] buf = new byte[10240];
			while (true) {
				int n = fis.read(buf);
				if (n <= 0) {
					break;
				}
				os.write(buf, 0, n);
			}
			fis.close();
			// Flushed rather than closed, since closing the wrapper would close the caller's
			// stream.
			os.flush();
		} catch (IOException e) {
	        throw e;
	    } catch (Exception e) {
	        // Other exceptions become a plain IOException, matching the interface's throws clause.
	        throw new IOException();
	    }
	}
}
