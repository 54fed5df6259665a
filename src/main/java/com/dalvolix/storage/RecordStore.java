/*
 * Maps record IDs to lists of device block IDs read from an index file, and rebuilds a record by
 * fetching each block from the device and appending it to a temporary file. The constructor parses
 * the index once through a ByteReader and keeps, for each record, only the buffer offset of its
 * first block ID. The extract and assemble methods later walk that list by absolute offset. IDs
 * not in the index are read from the device as a single file.
 */
package com.dalvolix.storage;

import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Class representing a storage
 * 
 */
public class RecordStore {
    private final DeviceSession device;
    private final String tag = getClass().getSimpleName();
    /**
     * Holds the whole index buffer for the store's lifetime, since block lists are read from it on
     * demand.
     */
    private ByteReader reader;
    /**
     * Record ID to the Integer byte offset of its first block ID in the reader's buffer.
     */
    private Map index = new HashMap();

    public RecordStore(File key, DeviceSession session) throws IOException {
        device = session;
        reader = new ByteReader(this, key);
        // Read outside the try, so an index shorter than four bytes makes the constructor throw.
        int count = reader.readInt();
        try {
            // each entry: record id, then block ids terminated by -1
            for (int i = 0; i < count; ++i) {
                int ID = reader.readInt();
                int pos = reader.getPosition();
                // Skips the block IDs to reach the next entry; the offset saved above still points
                // at the first one.
                while (reader.readInt() != 0xFFFFFFFF)
                    ;
                // An entry is stored only after its -1 terminator was found, so a truncated file
                // keeps the entries parsed so far and drops the partial one.
                index.put(ID, pos);
            }
        } catch (IOException e) {
        }
    }

    public File extractRecord(int ID) throws IOException {
        File result;
        Integer offset = (Integer) index.get(ID);
        if (offset != null) {
            // create tmp file
            result = TempDirectory.createTempFile();
            FileOutputStream out = new FileOutputStream(result);

            int pos = offset.intValue();
            int n = 0;
            // This first pass only counts blocks for progress; e.g. the list 7, 9, -1 gives n = 2,
            // and progress then reports 1 of 2, then 2 of 2.
            while (reader.readIntAt(pos) != 0xFFFFFFFF) {
                ++n;
                pos += 4;
            }
            pos = offset.intValue();
            int i = 0;
            while (true) {
                int fileID = reader.readIntAt(pos);
                if (fileID == 0xFFFFFFFF) {
                    break;
                }
                File tmp = device.getDevice().readFile(fileID);
                //      copy tmp
                FileInputStream in = new FileInputStream(tmp);
                byte[] buf = new byte[4096];
                for (;;) {
                    int red = in.read(buf);
                    if (red <= 0) {
                        break;
                    }
                    out.write(buf, 0, red);
                }
                in.close();
                try {
                    // The fetched block file is deleted after its bytes are appended; a failed
                    // delete is only logged.
                    if (!tmp.delete()) {
                        Logger.log(tag, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ DELETE FAIL ");
                    }
                } catch (Exception e) {
                }
                ++i;
                device.dispatchProgress(ProgressKind.PROGRESS, ProgressStatus.ONGOING, new Object[]{new Integer(i), new Integer(n), "getfile"});
                pos += 4;
            }
            out.close();

        } else {
            return device.getDevice().readFile(ID);
        }
        return result;
    }

    /**
     * Assembles all blocks related to a record into a temporary file
     * 
     * @param ID
     *            The ID of the record to extract
     * @return the file holding the record
     * @throws IOException
     *             if an error occurs
     */
    public File assembleRecord(int ID) throws IOException {
        // Same walk as extractRecord, without the counting pass or the progress events.
        File result;
        Integer offset = (Integer) index.get(ID);

        if (offset != null) {
            // create tmp file
            result = TempDirectory.createTempFile();
            FileOutputStream out = new FileOutputStream(result);

            int pos = offset.intValue();
            while (true) {
                int fileID = reader.readIntAt(pos);
                if (fileID == 0xFFFFFFFF) {
                    break;
                }
                File tmp = device.getDevice().readFile(fileID);
                //      copy tmp
                FileInputStream in = new FileInputStream(tmp);
                byte[] buf = new byte[4096];
                for (;;) {
                    int red = in.read(buf);
                    if (red <= 0) {
                        break;
                    }
                    out.write(buf, 0, red);
                }
                in.close();
                try {
                    if (!tmp.delete()) {
                        Logger.log(tag, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ DELETE FAIL ");
                    }
                } catch (Exception e) {
                }
                pos += 4;
            }
            out.close();
        } else {
            return device.getDevice().readFile(ID);
        }
        return result;
    }
}
