package com.dalvolix.android.lupispot;

import com.dalvolix.libandroid.audio.Mp3DecodeListener;
import com.dalvolix.libandroid.audio.Mp3Decoder;
import com.dalvolix.libandroid.ui.ConvertActivity;

/**
 * Picks and converts an MP3 for the music demo: the library's converter, at the music's rate.
 */
public final class MusicChooserActivity extends ConvertActivity {
	@Override
	protected Mp3Decoder createDecoder(Mp3DecodeListener progress) {
		// The decoder runs at 22050, the music demo's rate, and reports progress to the given
		// listener.
		return new Mp3Decoder(22050, 4, progress);
	}
}
