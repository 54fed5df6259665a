/*
 * Converts one record and reports the full set. create reads a record index and a keep key.
 * importRecord has the record service convert the record into a new temp file and stores that file
 * in the record agent under the keep key. buildConvertedList then pairs every agent record with
 * its packed size, putting the current key first. The reply is status 0, a count byte and an int
 * pair per record. A failed import, an empty list, 127 or more records, or an exception gives a
 * single -1 byte.
 */
package com.dalvolix.blockfs;

import com.dalvolix.bridge.FileOpsService;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.IntPair;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;
import com.dalvolix.storage.ValuePayload;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class StartConvertingCommand extends PayloadFactory {
    private static final String TAG = StartConvertingCommand.class.getSimpleName();

    public StartConvertingCommand(int commandType) {
        super(commandType, 0);
    }

    /**
     * Imports the record with the given index into a temporary file, stores it
     * under the given key and reports the end of the import
     */
    private boolean importRecord(DeviceSession session, int recordIndex, int keepIndex) {
        ServiceRegistry reg = ServiceRegistry.getInstance();

        if (reg != null) {
            FileOpsService ops = (FileOpsService) reg
                    .lookup(ServiceType.RECORD_SERVICE);

            if (ops != null) {
                try {
                    // Each call gets a fresh temp file, and the agent only receives it when
                    // convert returns true.
                    File imported = TempDirectory.createTempFile();

                    if (ops.convert(recordIndex, imported)) {
                        session.getRecordAgent().putRecord(keepIndex, imported);

                        // Both outcomes end with an IMPORT END progress event whose single boolean
                        // argument reports success or failure.
                        session.dispatchProgress(ProgressKind.IMPORT, ProgressStatus.END,
                                new Object[] { true });

                        return true;
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }
            }
        }

        // Reached when the registry or service is missing, convert returns false, or an exception
        // is thrown.
        session.dispatchProgress(ProgressKind.IMPORT, ProgressStatus.END,
                new Object[] { false });
        return false;
    }

    /**
     * Prepares the array of key to size entries, with the first entry being the
     * current key, or returns null when there is nothing to list
     */
    private IntPair[] buildConvertedList(DeviceSession session) {
        ServiceRegistry reg = ServiceRegistry.getInstance();

        if (reg != null) {
            FileOpsService ops = (FileOpsService) reg
                    .lookup(ServiceType.RECORD_SERVICE);
            Map cache = session.getRecordAgent().copyRecords();
            int size = cache.size();

            if (size > 0) {
                IntPair[] result = new IntPair[size];

                // The current key takes slot 0, and the loop skips it, so the remaining keys fill
                // slots 1 to size-1 in key-set iteration order.
                int keepIndex = session.getRecordAgent().currentRecordKey();
                int keepSize = session.getRecordAgent().getCapacity();

                // Each file's packed size is computed with the agent's capacity. Keys 4 (current)
                // and 2, for example, yield [(4, size of 4), (2, size of 2)].
                result[0] = new IntPair(keepIndex, ops
                        .packedSize((File) cache.get(Integer.valueOf(keepIndex)), keepSize));

                int i = 1; 
                for (Iterator iter = cache.keySet().iterator(); iter.hasNext();) {
                    Integer entry = (Integer) iter.next();
                    if (entry.intValue() != keepIndex) {
                        result[(i++)] = new IntPair(
                                entry.intValue(),
                                ops.packedSize((File) cache.get(entry),
                                        keepSize));
                    }
                }

                return result;
            }
        }

        return null;
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(TAG, "Call into " + typeCode);

        try {
            DataInputStream in = src.getStream();

            // Arguments are evaluated left to right, so the first int read is the record index and
            // the second is the keep key.
            if (importRecord(session, in.readInt(), in.readInt())) {
                IntPair[] results = buildConvertedList(session);

                // The count is sent in one byte masked to 7 bits, so lists of 127 or more are
                // refused rather than wrapped.
                if ((results != null) && (results.length > 0)
                        && (results.length < 127)) {
                    // The capacity is exact: 2 header bytes plus 8 bytes per pair, so 3 records
                    // give 26 bytes.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(
                            2 + 8 * results.length);
                    DataOutputStream dos = new DataOutputStream(baos);

                    dos.writeByte(0);
                    dos.writeByte(results.length & 0x7F);

                    for (int i = 0; i < results.length; i++) {
                        dos.writeInt(results[i].first);
                        dos.writeInt(results[i].second);
                    }

                    return new ValuePayload(baos.toByteArray());
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": start converting");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
