/*
 * Runs one discovery exchange with the server at the owner's host and port on its own thread. It
 * sends a single request code, then reads named events and hands each discovered entry's id and
 * string arguments to the observer. A completion event, an unrecognised event or a read failure
 * ends the loop. The run then closes the socket and reports one final int state to the observer:
 * the code carried by the completion event, otherwise 3. A closed owner reports 1 at once, and an
 * Error reports 3 and is rethrown.
 */
package com.dalvolix.h.socket;

import com.dalvolix.bridge.StoreObserver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

class DiscoveryThread extends Thread {

    /**
     * Source of the host, port and closed state; read at the start of run, not watched afterwards.
     */
    final NToySocketClient owner;

    private final StoreObserver listener;

    DiscoveryThread(final NToySocketClient owner, final StoreObserver listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        if ( owner.isClosed() ) {
            if ( listener != null ) {
                listener.onEvent(1);
            }
            return;
        }

        boolean continueResultProcessing = true;
        // Default state, reported when the loop ends without a completion event supplying its own
        // code.
        int stateReported = 3;
        Socket socket = null;
        try {
            socket = new Socket(owner.host, owner.port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            // Buffered because each event is decoded with several small readUTF and readInt calls.
            DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

            output.writeInt(1);
            output.flush();

            while ( continueResultProcessing ) {
                String event = input.readUTF();
                if ( event == null ) {
                    continueResultProcessing = false;
                    stateReported = 3;
                }
                else if ( event.equalsIgnoreCase("onNToyDiscovered") ) {
                    // Discovered event layout: id string, int count, then exactly that many UTF
                    // strings, e.g. count 2 means two more readUTF calls.
                    String nToyID = input.readUTF();
                    int nArgs = input.readInt();
                    // The IOException is caught below, so the observer still receives
                    // stateReported, normally 3.
                    if ( nArgs < 0 ) {
                        throw new IOException("Invalid argument count: " + nArgs);
                    }
                    List args = new ArrayList();
                    for ( int i = 0; i < nArgs; i++ ) {
                        args.add(input.readUTF());
                    }
                    Object[] aArgs = args.toArray();
                    if ( listener != null ) {
                        listener.onCallback(nToyID, aArgs);
                    }
                }
                else if ( event.equalsIgnoreCase("onNToySearchCompleted") ) {
                    // The int that follows this event becomes the final state passed to onEvent.
                    stateReported = input.readInt();
                    continueResultProcessing = false;
                }
                else {
                    continueResultProcessing = false;
                }
            }
        }
        catch (Exception e ) {
        }
        catch (Throwable e ) {
            if ( listener != null ) {
                listener.onEvent(3);
            }
            throw e;
        }
        finally {
            // Runs before the final report, so the observer is told only after the connection is
            // gone; close errors are ignored.
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }
        // Reached after a normal end and after any caught Exception, so each such run reports
        // exactly once here.
        if ( listener != null ) {
            listener.onEvent(stateReported);
        }
    }
}
