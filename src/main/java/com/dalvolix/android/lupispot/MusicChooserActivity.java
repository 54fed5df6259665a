package com.dalvolix.android.lupispot;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.libandroid.audio.Mp3Decoder;
import com.dalvolix.libandroid.item.AndroidUtils;
import com.dalvolix.libandroid.ui.ResultActivity;
import com.dalvolix.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MusicChooserActivity extends ResultActivity {
	final String logTag = this.getClass().getSimpleName();
	ProgressBar progressBar;
	File audioFile;
	TextView percentageView;
	ImageButton stopButton;
	AtomicBoolean converting = new AtomicBoolean(), stopRequested = new AtomicBoolean();
	int duration = 0;
	final void updateProgress(int duration, String title) {
		handler.post(new ProgressTextUpdater(this, duration, title));
	}

	final void onConversionDone() {
		handler.post(new TitleUpdater(this));
	}
	Handler handler = new Handler();
	int resultCode = Activity.RESULT_CANCELED;
	boolean useNamedResources=true;
	protected int resolveResourceId(String res) {
		int id=0;
		String[] split = res.split("\\.");
		if(split.length==2) {
			id = getResources().getIdentifier(split[1], split[0], this.getPackageName());
		}
		return id;
	}
	void convertAudio(String bandName) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		ConvertProgressListener progress = new ConvertProgressListener(this, out);
		Mp3Decoder decoder = new Mp3Decoder(22050, 4, progress);
		ConvertThread convertThread = new ConvertThread(this, decoder, bandName, data);
		convertThread.start();
	}
	@Override
	protected final void onActivityResult(int requestCode, int resultcode, Intent intent) {
		super.onActivityResult(requestCode, resultcode, intent);
		Logger.log(logTag, "OnActivityResult " + requestCode);
		
		if (resultcode == RESULT_OK) {
			Uri uri = intent.getData();
			Logger.log(logTag, "uri = " + uri);
			if (uri!=null) {
				setTitle(useNamedResources ? resolveResourceId("string.lla_mc_converting") : R.string.lla_mc_converting);
				converting.set(false);
				stopButton.setOnClickListener(new CancelClickListener(this));
				String filename = AndroidUtils.getPathFromUri(this, uri);
				Logger.log(logTag, "filename = " + filename);
				convertAudio(filename);
			} else {
				Logger.log(logTag, "URI is null");
				resultCode = -2;
				onConversionDone();
			}
		} else {
			Logger.log(logTag, "Result not OK");
			resultCode = -1;
			onConversionDone();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(useNamedResources ? resolveResourceId("layout.lla_mp3chooser") :R.layout.lla_mp3chooser);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Bundle extras = getIntent().getExtras();
		audioFile = (extras != null) ? (File) extras.getSerializable("file") : new File("");
		duration = (extras != null) ? (int) extras.getInt("duration") : 0;

		percentageView = (TextView) findViewById(useNamedResources ? resolveResourceId("id.lla_mc_persentage") :R.id.lla_mc_persentage);
		stopButton = (ImageButton) findViewById(useNamedResources ? resolveResourceId("id.lla_mc_stop") :R.id.lla_mc_stop);
		progressBar = (ProgressBar) findViewById(useNamedResources ? resolveResourceId("id.lla_mc_progressBar") :R.id.lla_mc_progressBar);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		Intent chooseFile = AndroidUtils.createAudioPickIntent();
		Intent intent = Intent.createChooser(chooseFile, getText(useNamedResources ? resolveResourceId("string.lla_mc_select_music") :R.string.lla_mc_select_music));
		startActivityForResult(intent, 3000);
	}

	@Override
	protected final void onDestroy() {
		onConversionDone();
		super.onDestroy();
	}
}
