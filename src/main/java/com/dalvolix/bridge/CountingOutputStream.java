/*
 * Output filter that withholds the first byte ever written for getFirstByte and forwards all later
 * bytes; download uses it to split a reply's leading status byte from the payload written to the
 * file.
 */
package com.dalvolix.bridge;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds back the first byte written and passes the rest through.
 */
class CountingOutputStream extends FilterOutputStream
{
	final DeviceImpl device;

	/**
	 * Total bytes seen, the withheld one included; zero means the next write supplies the withheld
	 * byte.
	 */
	private long counter;
	private byte first;
	
	public CountingOutputStream(DeviceImpl device, OutputStream stream)
	{
		super(stream);

		this.device = device;
	}
	
	/**
	 * Masks to 0..255, so a stored byte of -1 reads as 255 instead of a sign-extended -1.
	 */
	public int getFirstByte()
	{
		return this.first & 255;
	}
	
	@Override
	public void write(int b) throws IOException
	{
		if (this.counter++ > 0L)
		{
			this.out.write(b);
		}
		else
		{
			this.first = ((byte)b);
		}
	}
	
	@Override
	public void write(byte[] b) throws IOException
	{
		if (counter <= 0L)
		{
			// For a first write of {7, 8, 9}: first becomes 7, the wrapped stream receives {8, 9},
			// and counter becomes 3.
			this.first = b[0];

			out.write(b, 1, b.length - 1);

			this.counter += b.length;
		}
		else
		{
			this.out.write(b);

			this.counter += b.length;
		}
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		if (this.counter <= 0L)
		{
			this.first = b[off];

			this.out.write(b, off + 1, len - 1);

			this.counter += len;
		}
		else
		{
			this.out.write(b, off, len);

			this.counter += len;
		}
	}
}
