/*
 * Holds the two multicast groups and builds the ask datagrams that LanDiscovery sends: asks go to
 * the first group on a fixed port, and replies are awaited on the second.
 */
package com.dalvolix.lan;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class DiscoveryBase {
	
	protected final int timeoutMs;
	
    // asks are sent to this group
    protected final InetAddress groupOne;
    // replies are received on this group
    protected final InetAddress groupTwo;

    protected DiscoveryBase() throws UnknownHostException {
    	timeoutMs = 8000;
        // -Dlupi.lan.address=127.0.0.1 points asks and replies at this machine
        groupOne = InetAddress.getByName(System.getProperty("lupi.lan.address", "224.3.2.3"));
        // When the property is set, both groups resolve to that one address.
        groupTwo = InetAddress.getByName(System.getProperty("lupi.lan.address", "224.3.2.4"));
    }
    
    protected final DatagramPacket askDevicePacket(String name, String id) {
        byte[] buf = askDeviceText(name, id).getBytes();
        return new DatagramPacket(buf, buf.length, groupOne, 2904);
    }

    protected final String askDeviceText(String name, String id) {
        // Example: name "hall" and id "7" give "ASKD0@hall+7"; getBytes encodes it with the
        // platform default charset.
        return "ASKD0@" + name + "+" + id;
    }

    protected final DatagramPacket askAllPacket() {
        byte[] buf = askAllText().getBytes();
        return new DatagramPacket(buf, buf.length, groupOne, 2904);
    }

    protected final String askAllText() {
        return "ASKA0";
    }
}
