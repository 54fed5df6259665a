package com.dalvolix.mux;

import static org.junit.Assert.assertFalse;

import com.dalvolix.stubs.StandInStation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;

/** A stream of the multiplexer, as the CLOUD route opens it, against the stand-in station. */
public class ChannelStreamTest {

	@Test
	public void anEmptyWriteDoesNotEndTheStream() throws Exception {
		try (StandInStation station = new StandInStation("0000");
				Socket socket = new Socket(InetAddress.getLoopbackAddress(), station.cloudPort())) {
			SocketConnection mux = new SocketConnection(socket);
			try {
				ChannelStream stream = mux.openStream(100);
				DataOutputStream out = new DataOutputStream(stream.getOutputStream());
				out.write(new byte[0]);
				out.writeInt(8); // contains
				out.writeUTF("LUPI_LAN@Nobody:none");
				out.flush();
				assertFalse(new DataInputStream(stream.getInputStream()).readBoolean());
			} finally {
				mux.close();
			}
		}
	}
}
