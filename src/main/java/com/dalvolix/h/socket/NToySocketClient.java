/*
 * Implements the DataStore operations as a client of a TCP server at host and port. Each remote
 * operation opens its own socket, writes an int request code followed by UTF string arguments,
 * reads any reply through DataInputStream, and closes the socket in finally. Most operations
 * swallow failures and return an empty or default result (empty list, false, null); importFile,
 * tempFileFor and delete also log them. open caches one RemoteDeviceClient per key string in
 * sessions, removeFromCache drops one, and onRelease flushes all cached clients before asking the
 * server to shut down. Discovery runs asynchronously in DiscoveryThread, which reads host, port
 * and isClosed from this object.
 */
package com.dalvolix.h.socket;

import com.dalvolix.bridge.CorruptEntryException;
import com.dalvolix.bridge.DataStore;
import com.dalvolix.bridge.Descriptor;
import com.dalvolix.bridge.MissingEntryException;
import com.dalvolix.bridge.Session;
import com.dalvolix.bridge.StoreObserver;
import com.dalvolix.bridge.Transport;
import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NToySocketClient
    extends DataStore
{
    /**
     * Package-private so DiscoveryThread can connect; the constructor always overwrites both
     * initial values.
     */
    String host = "localhost";

    int port = 29041;

    /**
     * Key string to cached RemoteDeviceClient; every access synchronizes on the map itself.
     */
    private Map sessions = new HashMap();

    private static String logTag = NToySocketClient.class.getSimpleName();

    public NToySocketClient(final String host, final int port) {
        this.host = host;
        this.port = port;
    }


    /**
     * Fire-and-forget: no reply is read and any connection error is ignored; called only from
     * onRelease, after the cached clients are flushed.
     */
    private void requestShutdown() {
        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            output.writeInt(13);
            output.flush();
        }
        catch (Exception e ) {
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }
    }

    /**
     * Throws instead of returning a default: MissingEntryException when closed,
     * CorruptEntryException when the server answers with a port of 0 or less. A cache hit returns
     * without any network call. On a miss, this socket only carries the lookup; the returned
     * client connects to the port the server replied with.
     */
    @Override
    public synchronized Transport open(Object key) throws MissingEntryException, CorruptEntryException, IOException {
        if ( isClosed() ) {
            throw new MissingEntryException();
        }

        Socket socket = null;
        try {
            synchronized ( sessions ) {
                if ( sessions.containsKey(key.toString()) ) {
                    // The same key string keeps returning the same instance until removeFromCache
                    // or onRelease drops it.
                    return (RemoteDeviceClient) sessions.get(key.toString());
                }

                socket = new Socket(host, port);
                DataOutputStream output = new DataOutputStream(socket.getOutputStream());
                DataInputStream input = new DataInputStream(socket.getInputStream());

                output.writeInt(3);
                output.writeUTF(key.toString());
                // Blocks until the server replies; an early end of stream raises EOFException,
                // which propagates to the caller after finally closes the socket.
                int nToyPort = input.readInt();
                if ( nToyPort <= 0 ) {
                    throw new CorruptEntryException();
                }
                RemoteDeviceClient nToyObject = new RemoteDeviceClient(host, nToyPort, key.toString(), this);
                sessions.put(key.toString(), nToyObject);

                return nToyObject;
            }
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }
    }


    @Override
    public List listKeys(final String scope) {

        List result = new ArrayList();

        if ( isClosed() ) {
            return result;
        }

        if ( scope == null ) {
            return result;
        }

        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            DataInputStream input = new DataInputStream(socket.getInputStream());

            output.writeInt(9);
            output.writeUTF(scope);
            output.flush();
            // reads entries until the server closes the stream
            while ( true ) {
                // readUTF throws EOFException when the stream ends, and the catch below turns
                // that, or any other error, into returning every entry read so far.
                result.add(input.readUTF());
            }
        }
        catch (Exception e ) {
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }

        return result;
    }


    @Override
    public synchronized void addListener(final StoreObserver listener) {
        Thread workerThread = new DiscoveryThread(this, listener);
        workerThread.start();
    }


    @Override
    public void addDescriptor(final Descriptor proto) {
        if ( isClosed() ) {
            return;
        }

        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            output.writeInt(11);
            output.writeUTF(proto.scope);
            output.writeUTF(proto.group);
            output.writeUTF(proto.key);
            output.flush();
        }
        catch (Exception e ) {
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }
    }

    /**
     * Removes by key string only; a missing key leaves the map unchanged. Afterwards open builds a
     * new client for that key.
     */
    protected void removeFromCache(final RemoteDeviceClient nToyObject, final Object nToyID) {
        synchronized ( sessions ) {
            if ( sessions.containsKey(nToyID.toString()) ) {
                sessions.remove(nToyID.toString());
            }
        }
    }

    @Override
    public void store(final Object nToyID, final Session listener) {
        if ( isClosed() ) {
            return;
        }

        boolean continueResultProcessing = true;
        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            DataInputStream input = new DataInputStream(socket.getInputStream());

            output.writeInt(4);
            output.writeUTF(nToyID.toString());
            while ( continueResultProcessing ) {
                String event = input.readUTF();
                if ( event == null ) {
                    continueResultProcessing = false;
                }
                else if ( event.equalsIgnoreCase("onReqPinCode") ) {
                    // Without a session, an empty string is sent so the server still gets its
                    // reply.
                    String replyPinCode = "";
                    if ( listener != null  ) {
                        // The reply sent here is the session's getName value.
                        replyPinCode = listener.getName();
                    }
                    output.writeUTF(replyPinCode);
                }
                else if ( event.equalsIgnoreCase("onGetNToyInfo") ) {
                    // Five strings in fixed order, matching the argument order of createDescriptor
                    // in describe.
                    String updId = input.readUTF();
                    String updModel = input.readUTF();
                    String updVp = input.readUTF();
                    String updAnn = input.readUTF();
                    String updFn = input.readUTF();
                    if ( listener != null ) {
                        Descriptor info = createDescriptor(updId, updModel, updVp, updAnn, updFn);
                        // The server receives the session's accept decision; with no session it
                        // always receives false.
                        output.writeBoolean(listener.accepts(info));
                    }
                    else {
                        output.writeBoolean(false);
                    }
                }
                else if ( event.equalsIgnoreCase("onPairCompleted") ) {
                    // The loop continues after this event, so only a following unknown event or
                    // stream end closes the dialog.
                    boolean roFlag = input.readBoolean();
                    if ( listener != null ) {
                        listener.setReadOnly(roFlag);
                    }
                }
                else {
                    continueResultProcessing = false;
                }
            }
        }
        catch (Exception e ) {
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }
    }

    @Override
    public void importFile(Object key, File src) {
        if ( isClosed() ) {
            return;
        }

        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            output.writeInt(15);
            output.writeUTF(key.toString());

            FileInputStream fileInput = new FileInputStream(src);
            FileUtils.copyStream(fileInput, output);
            fileInput.close();
            output.flush();
        }
        catch (Exception e ) {
            Logger.logException(logTag, e);
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }
    }

    @Override
    public void remove(final Object nToyID) {
        if ( isClosed() ) {
            return;
        }

        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            output.writeInt(6);
            output.writeUTF(nToyID.toString());
            output.flush();
        }
        catch (Exception e ) {
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }
    }

    @Override
    public void flush() {
        if ( isClosed() ) {
            return;
        }

        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            output.writeInt(2);
            output.flush();
        }
        catch (Exception e ) {
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }
    }


    @Override
    public boolean contains(final Object nToyID) {
        boolean result = false;

        if ( isClosed() ) {
            return result;
        }

        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            DataInputStream input = new DataInputStream(socket.getInputStream());
            output.writeInt(8);
            output.writeUTF(nToyID.toString());
            output.flush();
            result = input.readBoolean();
        }
        catch (Exception e ) {
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }

        return result;
    }


    @Override
    public File fileFor(final Object nToyID) {
        File result = null;

        if ( isClosed() ) {
            return result;
        }

        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

            output.writeInt(12);
            output.writeUTF(nToyID.toString());
            output.flush();

            result = TempDirectory.createTempFile();
            FileOutputStream fileOutput = new FileOutputStream(result);
            boolean copied = FileUtils.copyStream(input, fileOutput);
            fileOutput.close();
            // A false result from copyStream counts as an interrupted transfer, which sends
            // control to the cleanup in the catch.
            if (!copied)
                throw new IOException("transfer broken off");
        }
        catch (Exception e ) {
            if (result != null) {
                result.delete();
                result = null;
            }
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }

        return result;
    }


    @Override
    protected void onRelease() {
        Map _nToys = new HashMap();
        synchronized (sessions) {
            _nToys.putAll(sessions);
            sessions.clear();
        }

        Iterator _it = _nToys.values().iterator();
        while ( _it.hasNext() ) {
            RemoteDeviceClient _nt = (RemoteDeviceClient) _it.next();
            _nt.flush();
        }
        _nToys.clear();

        requestShutdown();
    }

    @Override
    public Descriptor describe(final Object nToyID) {
        Descriptor result = null;

        if ( isClosed() )  {
            return result;
        }

        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

            output.writeInt(10);
            output.writeUTF(nToyID.toString());
            output.flush();
            result = createDescriptor(
                    input.readUTF(),
                    input.readUTF(),
                    input.readUTF(),
                    input.readUTF(),
                    input.readUTF());
        }
        catch (Exception e ) {
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }

        return result;
    }

    @Override
    public File tempFileFor(final Object nToyID) {
        File result = null;

        if ( isClosed() ) {
            return result;
        }

        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

            output.writeInt(14);
            output.writeUTF(nToyID.toString());
            output.flush();

            result = TempDirectory.createTempFile();
            FileOutputStream fileOutput = new FileOutputStream(result);
            boolean copied = FileUtils.copyStream(input, fileOutput);
            fileOutput.close();
            if (!copied)
                throw new IOException("transfer broken off");
        }
        catch (Exception e ) {
            Logger.logException(logTag, e);
            if (result != null) {
                result.delete();
                result = null;
            }
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }

        return result;
    }

    @Override
    public boolean delete(Object nToyID) {
        boolean result = false;

        if ( isClosed() ) {
            return result;
        }

        Socket socket = null;
        try {
            socket = new Socket(host, port);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

            output.writeInt(16);
            output.writeUTF(nToyID.toString());
            output.flush();
            result = input.readBoolean();
        }
        catch (Exception e ) {
            Logger.logException(logTag, e);
        }
        finally {
            if ( socket != null ) {
                try {
                    socket.close();
                }
                catch(Exception e ) {}
            }
        }

        return result;
    }

}
