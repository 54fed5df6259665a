package com.dalvolix.pairing;

import com.dalvolix.bridge.DeviceApi;
import com.dalvolix.bridge.DeviceImpl;
import com.dalvolix.bridge.TransferListener;
import com.dalvolix.bridge.Transport;
import com.dalvolix.core.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A transport to one toy whose calls are requests the toy-side handlers read: a
 * leading int code, then the arguments as a DataOutputStream writes them, a stream
 * argument following the others. The reply is the handler's payload, status byte first.
 */
public abstract class RequestTransport implements Transport {
	private static final String TAG = RequestTransport.class.getSimpleName();

	protected volatile TransferListener listener;

	/** Hands a request over and copies its reply to the stream given. */
	protected abstract void exchange(InputStream request, OutputStream reply) throws IOException;

	/** The request of a call. */
	static InputStream request(int command, Object[] args) throws IOException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(request);
		out.writeInt(command);
		InputStream tail = write(out, args);
		InputStream head = new ByteArrayInputStream(request.toByteArray());
		return tail != null ? new ChainedInputStream(head, tail) : head;
	}

	/** Writes the arguments as the handlers read them; returns the stream argument, if any. */
	private static InputStream write(DataOutputStream out, Object[] args) throws IOException {
		InputStream tail = null;
		for (Object arg : args) {
			if (arg instanceof Integer)
				out.writeInt((Integer) arg);
			else if (arg instanceof Boolean)
				out.writeBoolean((Boolean) arg);
			else if (arg instanceof Byte)
				out.writeByte((Byte) arg);
			else if (arg instanceof String)
				out.writeUTF((String) arg);
			else if (arg instanceof Object[])
				tail = write(out, (Object[]) arg);
			else if (arg instanceof InputStream)
				tail = (InputStream) arg;
		}
		return tail;
	}

	/** Sends a request on a stream pair and copies the reply, which ends with the stream. */
	protected static void exchange(InputStream request, OutputStream out, InputStream in, OutputStream reply)
			throws IOException {
		request.transferTo(out);
		out.flush();
		in.transferTo(reply);
	}

	@Override
	public void writeTo(OutputStream out, int command, Object... args) {
		try {
			exchange(request(command, args), out);
		} catch (IOException e) {
			Logger.logException(TAG, e);
		}
	}

	@Override
	public byte[] readBlock(int command, Object... args) {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		writeTo(reply, command, args);
		return reply.toByteArray();
	}

	@Override
	public boolean sendCommand(int command, Object... args) {
		byte[] reply = readBlock(command, args);
		return reply.length > 0 && reply[0] == 0;
	}

	/** The int after a good status, else the status. */
	@Override
	public int query(int command, Object... args) {
		byte[] reply = readBlock(command, args);
		if (reply.length == 0)
			return -1;
		if (reply[0] != 0 || reply.length < 5)
			return reply[0];
		return (reply[1] & 0xFF) << 24 | (reply[2] & 0xFF) << 16 | (reply[3] & 0xFF) << 8 | reply[4] & 0xFF;
	}

	@Override
	public void setListener(TransferListener listener) {
		this.listener = listener;
	}

	/** The far side keeps the link to the toy: the listener hears it start (the item's connect)... */
	@Override
	public boolean connect(boolean enabled) {
		TransferListener to = listener;
		if (to != null)
			to.onStart(this);
		return true;
	}

	/** ...and stop (its disconnect). */
	@Override
	public boolean disconnect(boolean active) {
		TransferListener to = listener;
		if (to != null)
			to.onStop(this);
		return true;
	}

	@Override
	public DeviceApi getCodec() {
		return new DeviceImpl(this);
	}
}
