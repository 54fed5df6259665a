package com.dalvolix.android.lupispot.audio;

import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;
import com.dalvolix.core.format.frames.FrameMask;
import com.dalvolix.audio.stream.AudioFrameReader;
import com.dalvolix.audio.stream.FrameSource;
import com.dalvolix.audio.stream.StreamHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Builds audio stream files: a 16-byte header, then frames, then FrameSource.END_HEADER.
 */
public class AudioFileConverter {
	private static String TAG = AudioFileConverter.class.getSimpleName();

	/**
	 * Writes an audio file where extra frames are taken from a circular queue of frames.
	 * @param inputFile - raw frame payloads to read
	 * @param frameMask - Mask specifying frame indexes before which a queued frame is written.
	 * @param frameQueue - A cycler for frames.
	 * @param outputFile - file to write
	 * @return true when the input was read to its end
	 * @throws IOException
	 */
	public static boolean writeFrames(File inputFile, FrameMask frameMask, HexFrameCycler frameQueue, File outputFile) throws IOException {
		DataInputStream input = new DataInputStream(new BufferedInputStream(new FileInputStream(inputFile)));
		DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));

		// 8-byte frame header followed by a 255-byte payload
		byte[] frame = Arrays.copyOf(new byte[] {0x55, (byte) 0xAA, 0, 0, 0, 0, 0, (byte) 0xFF}, 263);

		//write header
		output.writeInt(StreamHeader.MAGIC_NUMBER);
		output.writeInt(0xFFFFFFFF);
		output.writeShort(22050);//sample rate
		output.writeByte(4);//ss
		output.writeByte(0);//fm
		output.writeByte(1);//fg
		output.writeByte(1);//rf
		output.writeShort(0);//pp

		//write frames
		int index = 0;
		try {
			while (true){
				// Past the mask's count no queued frames are added; a positive mask value puts one
				// queued frame before the input frame at that index.
				if (index < frameMask.count()) {
					// fill input from circular buffer
					if (frameMask.values()[index]> 0) {
						output.write(frameQueue.nextFrame());
						}
				}
				
				// go read frame from disk
				input.readFully(frame, 8, 255);

				// write frame
				output.write(frame);

				index ++;
			}
		} catch (EOFException e){
			// The end marker is written only on a clean end of input; any other exception is
			// logged and yields false without it.
			output.write(FrameSource.END_HEADER);
			return true;
		} catch (Exception e) {
			Logger.logException(TAG, e);
		} finally {
			// Both streams are closed on every path, including the early return.
			FileUtils.closeQuietly(input);
			FileUtils.closeQuietly(output);
		}
		return false;
	}

	/**
	 * Rewrites input file with a fresh header, keeping its frames up to the given size.
	 * @param input
	 * @param output
	 * @param inputSize
	 * @return
	 * @throws IOException 
	 */
public static boolean rewriteWithHeader(File input, File output, long inputSize) throws IOException{
	// Sizes below 16 bytes cannot hold the header, so the output file is not touched.
	if (inputSize < 0x10) {
		return false;
	}
	long written = 0;
	if (input.exists()){
		AudioFrameReader source = new AudioFrameReader(input);

		// write proper header
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(output)));
			out.writeInt(StreamHeader.MAGIC_NUMBER);
			out.writeInt(0xFFFFFFFF);
			out.writeShort(source.getHeader().sampleRate);
			out.writeByte(source.getHeader().format);
			out.writeByte(source.getHeader().insertPoint);
			out.writeByte(source.getHeader().ackMode);
			out.writeByte(source.getHeader().channels);
			out.writeShort(0);

			// Header is 4 + 4 + 2 + 4 × 1 + 2 = 16 bytes.
			written += 0x10;

			// write frames
			source.play();
			// The end header is written only when the size limit is hit, not when the source
			// simply stops.
			while(source.isActive()){
				byte[] frame = source.readFrame();
				// The partially written output is still closed by finally.
				if (frame == null) return false;
				written += frame.length;
				// A frame that would leave no room for the end header is dropped, and the end
				// header is written in its place.
				if (written > inputSize - FrameSource.END_HEADER.length){
					// write end header
					out.write(FrameSource.END_HEADER);
					break;
				}
				
				// write frame
				out.write(frame);
			}
			source.stop();
			return true;
		} finally {
			if (out != null){
				out.close();
			}
		}
	}
	// A missing input file gives false and no output.
	return false;
}

}
