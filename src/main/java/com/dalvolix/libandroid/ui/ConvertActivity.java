/*
 * Lets the user pick an audio file, decodes it on a worker thread into the file named in the
 * starting intent, and shows progress meanwhile. onCreate opens the chooser, onActivityResult
 * starts ConvertThread, and the decoder's ConversionListener posts progress and completion updates
 * to the handler. resultCode records the outcome, and TitleUpdater, posted through postFinish,
 * turns it into a title and then sends the result broadcast.
 */
package com.dalvolix.libandroid.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.audio.Mp3DecodeListener;
import com.dalvolix.libandroid.audio.Mp3Decoder;
import com.dalvolix.libandroid.item.AndroidUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConvertActivity extends ResultActivity {
	final String TAG = getClass().getSimpleName();

	ProgressBar progressBar;
	TextView percentageText;
	ImageButton stopButton;

	File outputFile;

	/**
	 * Set by the stop button and read by ConversionListener.onProgress, which then returns false.
	 */
	AtomicBoolean cancelRequested = new AtomicBoolean();

	/**
	 * True while a progress update is queued, so at most one is posted at a time.
	 */
	AtomicBoolean progressPending = new AtomicBoolean();

	int duration = 0;

	/**
	 * Created while the activity is built on the main thread, so posted runnables touch views on
	 * that thread.
	 */
	Handler handler = new Handler();

	/**
	 * 0 success, -1 chooser not OK, -2 no URI, -3 decode failed; read by TitleUpdater.
	 */
	int resultCode = 0;

	boolean useLookup = true;
	
	final void postFinish() {
		 
		handler.post(new TitleUpdater(this));
	}

	/**
	 * Splits "type.name" and looks up getIdentifier(name, type), e.g. "id.lla_mc_stop" finds
	 * lla_mc_stop of type id; a string without exactly one dot gives 0.
	 */
	protected int resolveResource(String resource) {
		String[] parts = resource.split("\\.");
		if (parts.length == 2) {
			return getResources().getIdentifier(parts[1], parts[0], getPackageName());
		}
		return 0;
	}

	/** The decoder of the chosen file, at the rate and format the file is made for. */
	protected Mp3Decoder createDecoder(Mp3DecodeListener listener) {
		return new Mp3Decoder(11025, 1, listener);
	}

	void startConversion(String path) {

		Mp3Decoder converter = createDecoder(new ConversionListener(this));
		new ConvertThread(this, converter, path).start();
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log(TAG, "OnActivityResult " + requestCode);
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			if (uri != null) {
				setTitle(useLookup ? resolveResource("string.lla_mc_converting") : com.dalvolix.res.R.string.lla_mc_converting);

				// Reset before each run so an earlier stop press does not cancel the new
				// conversion at once.
				cancelRequested.set(false);

				stopButton.setOnClickListener(new CancelClickListener(this));
				String path = AndroidUtils.getPathFromUri(this, uri);
				Logger.log(TAG, "filename = " + path);

				startConversion(path);
			} else {
				Logger.log(TAG, "URI is null");
				this.resultCode = -2;
				postFinish();
			}
		} else {
			Logger.log(TAG, "Result not OK");
			this.resultCode = -1;
			postFinish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(useLookup ? resolveResource("layout.lla_mp3chooser") : com.dalvolix.res.R.layout.lla_mp3chooser);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Bundle bundle = getIntent().getExtras();
		// Without extras the output is an empty path and the duration 0.
		outputFile = bundle != null ? (File) bundle.getSerializable("file") : new File("");
		duration = bundle != null ? bundle.getInt("duration") : 0;
		percentageText = (TextView) findViewById(useLookup ? resolveResource("id.lla_mc_persentage") : com.dalvolix.res.R.id.lla_mc_persentage);
		stopButton = (ImageButton) findViewById(useLookup ? resolveResource("id.lla_mc_stop") : com.dalvolix.res.R.id.lla_mc_stop);
		progressBar = (ProgressBar) findViewById(useLookup ? resolveResource("id.lla_mc_progressBar") : com.dalvolix.res.R.id.lla_mc_progressBar);
		progressBar.setMax(100);
		progressBar.setProgress(0);

		// The user's pick comes back through onActivityResult.
		startActivityForResult(Intent.createChooser(AndroidUtils.createAudioPickIntent(),
				getText(useLookup ? resolveResource("string.lla_mc_select_music") : com.dalvolix.res.R.string.lla_mc_select_music)), 3000);

	}

	@Override
	protected final void onDestroy() {
		// The broadcast from ResultActivity.onDestroy goes out before this posted update runs; its
		// later sendResultAndFinish call is then stopped by resultSent.
		postFinish();
		super.onDestroy();
	}

}
