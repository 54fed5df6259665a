/*
 * Copies a user file out of flash into a temporary file or any output stream, and reports
 * progress. streamTo walks slots 0 to 99, summing capacities from address 16384 to find the
 * requested slot. It then reads the first header's length in chunks of up to 4096 bytes, passing
 * each chunk to the sink and dispatching ONGOING progress. bytesDone and totalBytes are fields
 * shared with onFinished, which dispatches the END event, so onFinished is meant to run after a
 * load. resolveFile turns any failure into null.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;
import com.dalvolix.j.dispatch.InvalidParamsException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UserFileLoader extends FileBackedCommand {

    /**
     * These start at 0 and 1, so an END event sent before any load reports 0 of 1.
     */
    private int bytesDone = 0;
    private int totalBytes = 1;
    final FtBufferManager fs;

    public UserFileLoader(FtBufferManager fs, int typeCode) {
        super(typeCode);
        this.fs = fs;
    }

    @Override
    protected File resolveFile(DeviceSession job, int object) {

        try {

            File tempFile = TempDirectory.createTempFile();
            if (loadToFile(job, object, tempFile)) {
                return tempFile;
            }

        } catch (Exception e) {
        }
        // Returns null both when loadToFile returns false and when any exception is thrown,
        // including one from creating the temp file.
        return null;
    }

    @Override
    protected final void onFinished(DeviceSession job) {
        // never report a 0 total so the progress always completes
        if (totalBytes == 0) {
            // A zero total with nothing done is reported as 1 of 1, and a zero total with bytes
            // done is reported as 0 of 1.
            if (bytesDone == 0) {
                bytesDone = 1;
                totalBytes = 1;
            } else {
                totalBytes = 1;
                bytesDone = 0;
            }
        }

        job.dispatchProgress(ProgressKind.PROGRESS, ProgressStatus.END, new Object[]{
                Integer.valueOf(bytesDone), Integer.valueOf(totalBytes), "loadusr"});
    }

    protected final boolean loadToFile(DeviceSession job, int fileID, File filename) throws InvalidParamsException, IOException {
        // Opening the stream creates or truncates the file before any slot header is checked.
        FileOutputStream fOS = new FileOutputStream(filename);
        return streamTo(job, fileID, fOS);
    }

    protected final boolean streamTo(DeviceSession job, int fileID, OutputStream sink) throws InvalidParamsException, IOException {
        // user slots start after the first 16384 bytes and follow each other
        int address = 16384;
        for (int id = 0; id < 100; id++) {
            Integer cOff = (Integer) fs.offsets.get(id);
            Integer sCOff = (Integer) fs.offsets.get(id + 100);
            int fileSlotCapacity = fs.readLength(cOff) + fs.readLength(sCOff);
            // A bad header in any slot before the target stops the walk with false, because later
            // addresses could not be trusted.
            if (id != fs.readSlotID(cOff.intValue()) || id + 100 != fs.readSlotID(sCOff.intValue())
                    || fileSlotCapacity % 4096 != 0) {
                return false;
            }
            if (fileID == id) {
                int length = fs.readLength(cOff);
                totalBytes = length;
                bytesDone = 0;
                Logger.log(FtBufferManager.TAG, "FOUND: TARGET FILE ID = " + fileID + ", TARGET FILE SLOT SIZE "
                        + fileSlotCapacity + ", TARGET FILE LENGTH " + length);
                Logger.log(FtBufferManager.TAG, "TARGET POSITION AT " + address);
                job.getDevice().stop();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                // read in 4096-byte chunks, giving up after 3 failures in a row
                int numOfTimeFail = 0;
                // The failure count goes back to 0 after each good read, so only three failed
                // reads in a row stop the loop. Example: a length of 10000 is read as 4096, 4096
                // and 1808.
                while (length > 0 && numOfTimeFail < 3) {
                    // Clearing the buffer makes each chunk start at index 0, so the write below
                    // takes exactly this chunk's b bytes.
                    byteArrayOutputStream.reset();

                    int b = Math.min(4096, length);
                    if (job.getDevice().readFlash(address, b, byteArrayOutputStream)) {
                        sink.write(byteArrayOutputStream.toByteArray(), 0, b);
                        bytesDone += b;

                        job.dispatchProgress(ProgressKind.PROGRESS, ProgressStatus.ONGOING,
                                new Object[]{Integer.valueOf(bytesDone), Integer.valueOf(totalBytes), "loadusr"});
                        address += b;
                        length -= b;
                        numOfTimeFail = 0;
                    } else {
                        numOfTimeFail++;
                    }
                }

                sink.close();
                // True only when the whole length was read. Example: a loop that stops after three
                // failures with 1808 bytes left returns false.
                return length == 0;
            }

            address += fileSlotCapacity;
        }

        // Reached when fileID is outside 0 to 99.
        return false;
    }
}
