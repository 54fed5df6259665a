package com.dalvolix.android.lupispot.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvolix.android.lupispot.AppLauncher;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.stubs.StandInToy;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each demo of the menu drives the stand-in toys, as the app runs it from its launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class DemosTest {

	final AppLauncher phone = new AppLauncher();
	int played;

	@After
	public void shutdown() throws Exception {
		phone.close();
	}

	/** The toys paired, the first one connected, and the demo open. */
	Fragment open(String demo, String... toys) throws Exception {
		phone.boot(toys);
		phone.settle(4);
		phone.step("menu:action_scanning");
		for (String toy : toys)
			phone.step("dialog:ok");
		phone.step("back");
		phone.step("tap:" + toys[0]);
		phone.step("tap:" + demo);
		played = StandInToy.plays().size();
		return phone.top().getFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
				.findFragmentByTag("demo");
	}

	StandInToy toy(int i) {
		return phone.toys.get(i);
	}

	List<String> plays() {
		List<String> all = StandInToy.plays();
		return all.subList(played, all.size());
	}

	/** The chat started with the second toy: both toys play, one after the other. */
	void chatsInTurn() throws Exception {
		phone.step("click:toy2Button");
		phone.step("dialog:Lupo");
		phone.settle(4);
		phone.step("click:chatButton");
		phone.until("four sounds", () -> plays().size() >= 4);
		assertEquals(List.of("Lupi: USR 0", "Lupo: USR 0", "Lupi: USR 0", "Lupo: USR 0"), plays().subList(0, 4));
	}

	@Test
	public void alphabetChatPlaysItsClipsOnBothToysInTurn() throws Exception {
		open("Alphabet chat", "Lupi", "Lupo");
		chatsInTurn();
	}

	@Test
	public void greetingsChatPlaysItsClipsOnBothToysInTurn() throws Exception {
		open("Greetings chat", "Lupi", "Lupo");
		chatsInTurn();
	}

	@Test
	public void scriptedDialogPlaysOnToy1Toy2AndThePhone() throws Exception {
		ScriptedChatFragment dialog = (ScriptedChatFragment) open("Scripted dialog", "Lupi", "Lupo");
		phone.step("click:toy2Button");
		phone.step("dialog:Lupo");
		phone.step("click:chatButton");
		phone.until("the dialog ended", () -> !dialog.chatting);
		assertEquals(List.of("Lupi: STREAM", "Lupo: STREAM"), plays());
		assertFalse("the phone's phrase was read to its end", dialog.player.isActive());
		assertEquals(22050, dialog.player.getHeader().sampleRate);
	}

	@Test
	public void colourWheelSetsTheLedAndTheCentrePlaysTheNextPreset() throws Exception {
		open("Colour", "Lupi");
		toy(0).putRomFile(10000, new byte[100]);
		toy(0).putRomFile(10001, new byte[100]);
		phone.step("touch:380,200");
		// the wheel's right side is red: the LED line's last three bytes are blue, green, red
		phone.until("the LEDs red", () -> Arrays.equals(new byte[] { 0, 0, 62, (byte) 255, 0, 0, 15 }, toy(0).ledLine()));
		phone.step("touch:200,200");
		phone.step("touch:200,200");
		phone.until("two presets", () -> plays().size() == 2);
		assertEquals(List.of("Lupi: ROM 10000", "Lupi: ROM 10001"), plays());
	}

	@Test
	public void alarmReadsSetsAndClearsTheToysValue() throws Exception {
		open("Alarm", "Lupi");
		TextView status = (TextView) phone.top().findViewById(R.id.tvTimerStatus);
		phone.until("read off", () -> status.getText().toString().equals("Alarm off"));
		phone.step("text:timePicker=01:30");
		phone.step("click:btnSet");
		phone.until("set", () -> status.getText().toString().equals("Alarm on\n5400"));
		phone.step("click:btnSet");
		phone.until("cleared", () -> status.getText().toString().equals("Alarm off"));
	}

	/** A demo opened for a key the manager holds no toy for shows, takes its taps and closes. */
	@Test
	public void demosForAToyNotHeldShowTakeTapsAndClose() throws Exception {
		open("Colour", "Lupi");
		phone.step("back");
		Fragment menu = phone.top().getFragmentManager().findFragmentById(R.id.container);
		Fragment[] demos = { new ColorFragment(), new AlarmFragment(), new DjBoxFragment(), new MicrophoneFragment() };
		String[][] taps = { { "touch:380,200", "touch:200,200" }, { "click:btnSet" }, { "click:btn_playing" },
				{ "click:btn_recording" } };
		for (int i = 0; i < demos.length; i++) {
			Bundle args = new Bundle(menu.getArguments());
			args.putString("LupiMgrFragmentBase_key_pairinfo", "LUPI_LAN@Nobody:none");
			demos[i].setArguments(args);
			menu.getChildFragmentManager().beginTransaction().add(R.id.demoContainer, demos[i], "demo").commitNow();
			for (String tap : taps[i])
				phone.step(tap);
			phone.step("back");
		}
		assertEquals(List.of(), plays());
	}

	@Test
	public void djBoxPlaysAndStopsASound() throws Exception {
		open("DJ box", "Lupi");
		toy(0).putRomFile(9000, new byte[10 * 5512]);
		phone.step("click:btn_playing");
		phone.until("playing", () -> "ROM 9000".equals(toy(0).playing()));
		phone.step("click:btn_playing");
		phone.until("stopped", () -> toy(0).playing() == null);
		TextView state = (TextView) phone.top().findViewById(R.id.tv_state);
		phone.until("shown stopped", () -> state.getText().toString().equals("Stopped"));
	}

	@Test
	public void microphoneTogglesTheToysRecordMode() throws Exception {
		open("Microphone", "Lupi");
		phone.step("click:btn_recording");
		phone.until("talk mode on", () -> toy(0).options() == 1);
		phone.step("click:btn_recording");
		phone.until("talk mode off", () -> toy(0).options() == 0);
	}

	@Test
	public void robotAnswersARecognisedPhrase() throws Exception {
		open("Robot", "Lupi");
		toy(0).putRomFile(321, new byte[100]);
		toy(0).putRomFile(99, new byte[100]);
		phone.step("touch:100,100");
		phone.step("say:HI");
		phone.until("the answer", () -> plays().size() == 1);
		phone.step("touch:100,100");
		phone.step("say:what a nice day");
		phone.until("no match", () -> plays().size() == 2);
		assertEquals(List.of("Lupi: ROM 321", "Lupi: ROM 99"), plays());
	}

	@Test
	public void appleMovesWithTiltAndDragAndATopHitMakesTheToyPlay() throws Exception {
		phone.step("tilt:0,-20");
		PhysicsFragment apple = (PhysicsFragment) open("Apple physics", "Lupi");
		phone.until("tilted to the top", () -> plays().contains("Lupi: USR 0"));
		phone.until("launched", apple.apple::isFlying);
		phone.step("tilt:0,0");
		phone.step("touch:100,100");
		phone.until("reset", () -> !apple.apple.isMoving());
		// dragged from where it lies to the top edge (the screen is 1 px a dp)
		int x = (int) (apple.apple.getBody().getPosition().x * apple.pixelsPerMeter);
		float y = apple.apple.getBody().getPosition().y;
		phone.step("touch:" + x + "," + (int) (y * apple.pixelsPerMeter) + "," + x + ",100," + x + ",5");
		assertNotEquals(y, apple.apple.getBody().getPosition().y);
		phone.until("dragged to the top", () -> plays().size() >= 2);
		assertEquals("Lupi: USR 0", plays().get(1));
	}

	@Test
	public void letterMovesWithDragAndATopHitMakesTheToyPlay() throws Exception {
		AlphabetPhysicsFragment letter = (AlphabetPhysicsFragment) open("Alphabet physics", "Lupi");
		phone.step("touch:200,500,200,300,200,100,200,5");
		phone.until("dragged to the top", () -> plays().contains("Lupi: USR 0"));
		phone.until("thrown", letter.alphabet::isThrown);
		phone.step("touch:100,100");
		phone.until("a new letter", () -> !letter.alphabet.isActive());
	}
}
