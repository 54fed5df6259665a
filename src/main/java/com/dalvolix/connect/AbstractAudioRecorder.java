package com.dalvolix.connect;

import com.dalvolix.bridge.FileOpsService;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.core.audio.g72x.AdpcmStreamTranscoder;
import com.dalvolix.core.audio.g72x.AdpcmTranscoder;
import com.dalvolix.core.audio.g72x.G72xCodec;
import com.dalvolix.core.audio.g72x.SampleEncoding;
import com.dalvolix.core.audio.sample.CodecOutputStream;
import com.dalvolix.core.audio.sample.CodecWriter;
import com.dalvolix.lan.media.AudioSink;
import com.dalvolix.lan.media.AudioSource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AbstractAudioRecorder Stores & Plays Audio Logs
 * 
 */
public abstract class AbstractAudioRecorder implements FileOpsService {
	private static String tag = AbstractAudioRecorder.class.getSimpleName();
	
	protected final int sampleRate = 11025;
	protected final int channels = 2;
	/**
	 * Set while the writer records, so only one recording runs and play() refuses to start.
	 */
	protected AtomicBoolean busy = new AtomicBoolean(false);
	/**
	 * createWriter runs while this class is being constructed, before any subclass field
	 * initializers, so an override must not depend on subclass fields.
	 */
	protected AudioSink writer = createWriter();
	protected AudioSource player;
	
	public AbstractAudioRecorder() {
	}
	
	/**
	 * Stop The Recorder (Commit Resources) and Close The Player
	 */
	@Override
	public void stop() {
		synchronized (this) {
	 		stopRecording();
			if (player != null) {
				player.close();
				player = null;
			}
		}
	}
	
	/**
	 * Read Recording To Outputstream
	 * 
	 * @param kind File Kind (negative for the whole source)
	 * @param source Source File ID
	 * @param target Target Output Stream
	 * 
	 * @return True if the Operation Succeeded, Else False
	 */
	@Override
	public final boolean recordTo(int kind, int source, OutputStream target) {
		boolean ret = false;
		synchronized (this) {
			// Any player is closed before recording, so playback and recording never overlap
			// through this object.
			if (player != null) {
				player.close();
				player = null;
			}
		}
		// getAndSet claims the writer atomically, so a second caller gets false at once instead of
		// waiting.
		if (!busy.getAndSet(true)) {
			try {
				// A negative kind records the whole source.
				if (kind >= 0)
					writer.recordFor(source, target, kind);
				else
					writer.record(source, target);
				ret = true;
			} catch (IOException e) {
				;
			} finally {
				busy.set(false);
			}	
		}
		return ret;
	}

	/**
	 * Play (0) Or Stop (1) An Audio File
	 * 
	 * @param source Sound File
	 * @param commandAction 0 To Play, 1 To Stop
	 * 
	 * @return True if the Operation Succeeded, Else False
	 */
	@Override
	public final boolean play(File source, int commandAction) {
		boolean ret = false;
		// Play and stop are both refused while a recording holds busy, and so is a missing or null
		// file.
		if (busy.get() == false && source != null && source.exists()) {
			switch (commandAction) {
			case 0: 
				AudioSource play;
				synchronized(this) {
					if (player != null) 
						player.close();
					// Each play gets a new player, and the previous one is closed under the lock
					// first.
					player = createPlayer();
					play = player;
				}
				// Playback runs outside the lock, so stop() or another call may close this player
				// while it plays.
				if (play != null) 
					play.playFile(sampleRate, channels, source);
				ret = true;
				break;
			case 1: 
				synchronized(this) {
					if (player != null) {
						player.close();
						player = null;
					}
				}
				ret = true;
				break;
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * Transcode File & Copy To Target
	 * 
	 * @param file Source File
	 * @param kind File Kind (Message / Ring)
	 * @param target Target File
	 * 
	 * @return True if the Operation Succeeded, Else False
	 * 
	 * The Operation is only supported for the three ADPCM kinds (3, 4, 5)
	 */
	@Override
	public final boolean decode(File file, int kind, File target) {
		AdpcmTranscoder coder;
		BufferedInputStream src = null;
		BufferedOutputStream tgt = null;
		boolean status = true;
		
		// Kind selects the ADPCM code width: 5 is 5-bit G.723 40, 4 is 4-bit G.721 and 3 is 3-bit
		// G.723 24.
		if (kind == 5) {
			coder = new AdpcmTranscoder(G72xCodec.G723_40, SampleEncoding.LINEAR_B);
    	} 
		else
			if (kind == 4) {
			coder = new AdpcmTranscoder(G72xCodec.G721, SampleEncoding.LINEAR_B);
		}
    	else
			if (kind == 3) {
			coder = new AdpcmTranscoder(G72xCodec.G723_24, SampleEncoding.LINEAR_B);
    	}
			else
				return false;
		try {
			src = new BufferedInputStream(new FileInputStream(file));
			tgt = new BufferedOutputStream(new FileOutputStream(target));
			coder.convert(src, tgt);
			src.close();
			tgt.close();
		}
		catch (Exception e) {
			Logger.logException(tag, e);
			status = false;
		}
		return status;
	}

	/**
	 * Transcode Recording And Place in Outputstream
	 * 
	 * @param source Source File
	 * @param kind File Kind
	 * @param target Target Outputstream
	 * 
	 * @return True if the Operation Succeeded, Else False
	 * 
	 * ADPCM kinds (3, 4, 5) are transcoded; other files are read as 16 bit
	 * samples, normalized to full amplitude and written through a sample writer.
	 */
	public final boolean normalizeToStream(File source, int kind, OutputStream target) {
		AdpcmStreamTranscoder coder;
		boolean status = true;
		
		if (kind == 5) {
			coder = new AdpcmStreamTranscoder(G72xCodec.G723_40, SampleEncoding.LINEAR_B);
    	} 
		else
			if (kind == 4) {
			coder = new AdpcmStreamTranscoder(G72xCodec.G721, SampleEncoding.LINEAR_B);
		}
    	else
			if (kind == 3) {
			coder = new AdpcmStreamTranscoder(G72xCodec.G723_24, SampleEncoding.LINEAR_B);
    	} 
			else {
				try {
					DataInputStream is = new DataInputStream(new BufferedInputStream(new FileInputStream(source)));
					// Count of 16-bit samples. An odd trailing byte is dropped, so 1001 bytes
					// gives 500 samples.
					final int srcSize = (int)source.length()/2;
					
					int max = 0;
					short val;
					
					for (int i = 0; i < srcSize; i++) {
						val = is.readShort();
						// val is widened to int, so abs(-32768) is 32768, which the clamp below
						// reduces to 32767.
						max = Math.max(max, Math.abs(val));
						
					}
					max = max > 32767 ? 32767 : max;
					is.close();
					
					Logger.log(tag, "Max =" + max);
					Logger.log(tag, "Samples =" + srcSize);
					// A second pass over the file, because the peak has to be known before any
					// sample is scaled.
					CodecWriter out = new CodecOutputStream(target);
					
					is = new DataInputStream(new BufferedInputStream(new FileInputStream(source)));
					for (int i = 0; i < srcSize; i++) {
						val = is.readShort();
						// Scales the peak to full amplitude. With max 16384, a sample of 8192
						// becomes 16383.
						out.writeSample((int) ((double) val * 32767.0 / max));
					}
					out.finish();
					is.close();
				}
				catch (IOException e) {
					status = false;
				}
				return status;
			}
			try {
				InputStream is = new BufferedInputStream(new FileInputStream(source));
				coder.convert(is, target);
				is.close();
			} catch (Exception e) {
				Logger.logException(tag, e);
				status = false;
			}
			return status;
	}
	
	/**
	 *  Return Packed Record Size Of A Recording File
	 * 
	 * @param file Recording File
	 * @param codec File Kind
	 * 
	 * @return Packed Record Size
	 */
	@Override
	public final int packedSize(File file, int codec) {
		int ret = 0;
    	if (file != null && file.exists()) {
           	if (file != null && file.length() > 0) {
           		// Sample count per stored byte: 16-bit PCM is bytes/2, 4-bit codes are bytes*2,
           		// 5-bit codes are bytes*8/5 and 3-bit codes are bytes*8/3. For example, 1000 bytes
           		// of kind 5 gives 1600. Any other codec returns 0.
           		if (codec == 0)
           			ret = (int)(file.length()/2); 
           		else
           			if (codec == 4) {
           				ret = (int)file.length() * 2;
           			}
           			else if (codec == 5) {
               			ret = ((int)file.length() * 8)/5;
           			}
           			else if (codec == 3) {
               			ret = ((int)file.length() * 8)/3;
           			}
           		Logger.log(tag, "Record File Size =" + file.length());
           		Logger.log(tag, "Packed Record Size =" + ret);
           	}
           }
       	return ret;
	}

	/**
	 * Let The Writer Write Audio Into A File
	 * 
	 * @param len Length Argument Passed To The Writer
	 * @param dst Destination File
	 * 
	 * @return True If Succeeded, Else False
	 */
	@Override
	public final boolean recordToFile(int len, File dst) {
		boolean ret = false;
		synchronized(this) {
			if (player != null) {
				player.close();
				player = null;
			}
		}
		if (!busy.getAndSet(true)) {
			try {
				// sampleRate is passed first, and len is only forwarded for the writer to
				// interpret.
				writer.recordToFile(sampleRate, dst, len);
				ret = true;
			} catch (IOException e) {
				;
			} finally {
				busy.set(false);
			}	
		}
		return ret;
	}

	/**
	 * Transcode A Recording Into A Temporary File
	 * 
	 * @param source Source File
	 * @param codecType File Kind
	 * @return Temporary File, Or null On Failure
	 */
	@Override
	public final File encode(File source, int codecType) {
		OutputStream os = null;
		File file;
		boolean status;
		try {
			file = TempDirectory.createTempFile();
			os = new BufferedOutputStream(new FileOutputStream(file));
			status = normalizeToStream(source, codecType, os);
		}
		catch (IOException e) {
			return null;
		}
		finally {
			// The stream is closed before the file is returned, so buffered bytes reach the file.
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
				}
		}
		if (status == true)
			return file;
		else
			return null;
	}

	/**
	 * Stop The Recording
	 */
	@Override
	public final void stopRecording() {
		writer.stopRecording();
	}

	/**
	 * Create A Writer
	 */
	public abstract AudioSink createWriter();

	/**
	 * Create A Player
	 */
	public abstract AudioSource createPlayer();

	/**
	 * Return API Stereotype
	 * 
	 * @return Recorder Interface Stereotype
	 */
	@Override
	public final ServiceType getType() {
		return ServiceType.RECORD_SERVICE;
	}
}
