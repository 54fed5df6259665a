package com.dalvolix.libandroid.jni;

/**
 * Every member is static and the class is abstract, so it is never instantiated directly.
 */
public abstract class AudioDsp {

	public interface AudioDspListener {
		
		public boolean onStart(int nChannels, int sampleFrequency, int encoding, int endian);
		public boolean onProgress(long nSamplesProcessed, long nSamplesTotal, int sampleFrequency, int bitrate);
		public void onCompleted(boolean bSuccess);
		
	}
	
	/**
	 * Calling either native method before its library is loaded throws UnsatisfiedLinkError.
	 */
	protected static native boolean testjni();
	
	protected static native boolean adpcm(String inputPath, String outputPath, int codecMode, int packedformat, int bigendian, AudioDspListener adl);
	
	/**
	 * Each coder type equals its bits per ADPCM code, as the PACKED_ADPCM_ values do: 24 kbit/s at
	 * 8 kHz gives 3, G.721's 32 kbit/s gives 4, and 40 kbit/s gives 5.
	 */
	public static final int CODERTYPE_G723_24 = 3;
	public static final int CODERTYPE_G723_40 = 5;
	public static final int CODERTYPE_G721 = 4;
	
	public static final int ADPCM_CODECMODE_ENCODER = 0;
	public static final int ADPCM_CODECMODE_DECODER = 1;
	
	public static final int PACKED_UNSIGNED_PCM_8BITS = 0;
	public static final int PACKED_SIGNED_PCM_16BITS = 1;
	public static final int PACKED_STEREO_SIGNED_PCM_16BITS = 2;
	public static final int PACKED_ADPCM_3BITS = 3;
	public static final int PACKED_ADPCM_4BITS = 4;
	public static final int PACKED_ADPCM_5BITS = 5;
	
		
	public static final int AUDIO_ENCODING_ULAW = 1;
	public static final int AUDIO_ENCODING_ALAW = 2;
	public static final int AUDIO_ENCODING_LINEAR = 3;
			
	public static final int ENDIAN_LITTLE = 0;
	public static final int ENDIAN_BIG = 1;
	public static final int ENDIAN_PLATFORM = 2;
	
	public static final int DURATION_FULL = -1;	
	
	/**
	 * Decodes an MP3 file to the given rate, mono, in one of the PACKED_ formats (16-bit PCM, or 4-bit ADPCM
	 * frames); duration is in seconds, DURATION_FULL for all of it. The native library is not here: JLayer does it.
	 */
	protected static boolean mpg123(String inputPath, String outputPath, int sampleRate, int packedFormat, int quality, int duration, AudioDspListener adl) {
		return Mp3Transcoder.transcode(inputPath, outputPath, sampleRate, packedFormat, duration, adl);
	}
	
}
