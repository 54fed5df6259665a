package com.dalvolix.android.lupispot.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvolix.android.lupispot.AppLauncher;
import com.dalvolix.android.lupispot.MusicChooserActivity;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.audio.stream.AudioFrameReader;
import com.dalvolix.audio.stream.StreamHeader;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.bridge.Transport;
import com.dalvolix.libandroid.ui.ConvertActivity;
import com.dalvolix.stubs.StandInToy;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The music demo and the library's MP3 import, with the tone the tests keep on the phone's storage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class MusicTest {

	static final String TONE = "src/test/sdcard/Music/tone.mp3";
	final AppLauncher phone = new AppLauncher();
	StandInToy toy;

	@After
	public void shutdown() throws Exception {
		phone.close();
	}

	/** The toy paired and connected, the menu open. */
	void connected() throws Exception {
		phone.boot("Lupi");
		toy = phone.toys.get(0);
		phone.settle(4);
		phone.step("menu:action_scanning");
		phone.step("dialog:ok");
		phone.step("back");
		phone.step("tap:Lupi");
	}

	/** The music demo with the MP3 chosen and converted; the chooser is handed to the check. */
	MusicFragment chosen(AtomicReference<Activity> chooser, String mp3) throws Exception {
		connected();
		phone.step("tap:Music");
		MusicFragment music = (MusicFragment) phone.top().getFragmentManager().findFragmentById(R.id.container)
				.getChildFragmentManager().findFragmentByTag("demo");
		phone.step("click:btn_select");
		chooser.set(phone.top());
		phone.step("pick:" + mp3);
		phone.until("converted", chooser.get()::isDestroyed);
		return music;
	}

	/** Seconds of music: 8 are more than one 64 KiB upload chunk and than the 180 frames a stream runs ahead. */
	static String song(int seconds) throws Exception {
		File song = File.createTempFile("song", ".mp3");
		for (int i = 0; i < seconds; i++)
			Files.write(song.toPath(), Files.readAllBytes(new File(TONE).toPath()), StandardOpenOption.APPEND);
		return song.getPath();
	}

	DeviceMessage device(MusicFragment music) {
		return (DeviceMessage) music.session.current();
	}

	@Test
	public void chosenMp3IsConvertedWithProgressToTheEnd() throws Exception {
		AtomicReference<Activity> chooser = new AtomicReference<>();
		MusicFragment music = chosen(chooser, TONE);
		assertTrue(chooser.get() instanceof MusicChooserActivity);
		assertEquals("Conversion completed", chooser.get().getTitle().toString());
		assertEquals(100, ((ProgressBar) chooser.get().findViewById(R.id.lla_mc_progressBar)).getProgress());
		AudioFrameReader converted = new AudioFrameReader(music.defaultFile);
		assertEquals(22050, converted.getHeader().sampleRate);
		assertEquals("G.721", 4, converted.getHeader().format);
		converted.play();
		int samples = 0;
		for (byte[] frame; (frame = converted.readFrame()) != null && converted.isActive();)
			samples += 2 * (frame.length - 8);
		assertEquals("a second, and the encoder's padding", 22050, samples, 2205);
	}

	@Test
	public void uploadSendsTheMusicToTheToyACancelStopsItAndEraseClearsIt() throws Exception {
		MusicFragment music = chosen(new AtomicReference<>(), song(8));
		phone.step("click:btn_upload");
		phone.until("uploaded", () -> device(music).getFileSize(1) > 0);
		assertEquals("the file rewritten with its header", music.defaultFile.length(), device(music).getFileSize(1), 16);
		StreamHeader uploaded = new AudioFrameReader(device(music).download("usr", 1)).getHeader();
		assertEquals("G.721", 4, uploaded.format);
		assertEquals("mono", 1, uploaded.channels);

		toy.stall(3000);
		phone.perform("click:btn_upload");
		phone.settle(0.5);
		phone.step("dialog:cancel");
		phone.step("dialog:ok");
		phone.until("the slot is free again", () -> device(music).getFileSize(1) == 0);

		phone.step("click:btn_upload");
		phone.until("uploaded again", () -> device(music).getFileSize(1) > 0);
		phone.step("click:btn_erase");
		assertEquals("erased", 0, device(music).getFileSize(1));
	}

	/** The stream runs ahead of the toy by 180 frames (4 s): a pause, a stop and the volume are heard then. */
	@Test
	public void playPauseResumeStopAndVolumeDriveTheToysStream() throws Exception {
		MusicFragment music = chosen(new AtomicReference<>(), song(16));
		TextView state = (TextView) phone.top().findViewById(R.id.tv_state);
		phone.perform("click:btn_playing");
		phone.until("streaming", () -> toy.streamedFrames() > 2);
		phone.perform("click:btn_playing");
		assertEquals("Paused", state.getText().toString());
		int[] frames = { -1 };
		phone.until("paused", () -> frames[0] == (frames[0] = toy.streamedFrames()));
		assertTrue("before the end", frames[0] < 300);
		phone.perform("click:btn_playing");
		phone.until("resumed", () -> toy.streamedFrames() > frames[0]);
		phone.perform("text:sb_volume=3");
		phone.perform("click:btn_stop");
		phone.until("the stream's gain", () -> toy.gain() == 3);
		phone.until("stopped", () -> toy.playing() == null);
		assertTrue("before the end", toy.streamedFrames() < 650);
	}

	@Test
	public void fetchImportsAnMp3AsARecordThroughConvertActivity() throws Exception {
		connected();
		AtomicReference<byte[]> reply = new AtomicReference<>();
		Transport toySide = StoreManager.getInstance().open(toy.lanKey());
		Thread importing = new Thread(() -> reply.set(toySide.readBlock(502, 0, 9)));
		importing.start();
		phone.until("the converter asks for a file", () -> phone.top() instanceof ConvertActivity);
		phone.step("pick:" + TONE);
		phone.until("imported", () -> reply.get() != null);
		assertEquals(0, reply.get()[0]);
		assertEquals("one record", 1, reply.get()[1]);
		assertEquals(9, ByteBuffer.wrap(reply.get(), 2, 4).getInt());
		assertEquals("a second of 16-bit samples at 11025 Hz", 11025, ByteBuffer.wrap(reply.get(), 6, 4).getInt(), 1103);
	}

	@Test
	public void corruptFileEndsWithTheErrorTitle() throws Exception {
		File corrupt = File.createTempFile("corrupt", ".mp3");
		Files.write(corrupt.toPath(), "not an mp3 at all".getBytes());
		connected();
		phone.step("tap:Music");
		MusicFragment music = (MusicFragment) phone.top().getFragmentManager().findFragmentById(R.id.container)
				.getChildFragmentManager().findFragmentByTag("demo");
		phone.step("click:btn_select");
		Activity chooser = phone.top();
		phone.step("pick:" + corrupt);
		phone.until("ended", chooser::isDestroyed);
		assertEquals("Conversion failed", chooser.getTitle().toString());
		assertFalse("no music to upload", music.defaultFile.exists());
	}
}
