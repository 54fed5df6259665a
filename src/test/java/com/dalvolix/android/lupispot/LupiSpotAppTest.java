package com.dalvolix.android.lupispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolix.android.lupispot.chat.AlarmFragment;
import com.dalvolix.android.lupispot.chat.ChatFragment;
import com.dalvolix.android.lupispot.chat.GreetingsChatFragment;
import com.dalvolix.android.lupispot.chat.ScriptedChatFragment;
import com.dalvolix.android.lupispot.chat.ColorFragment;
import com.dalvolix.android.lupispot.chat.DjBoxFragment;
import com.dalvolix.android.lupispot.chat.MicrophoneFragment;
import com.dalvolix.android.lupispot.chat.MusicFragment;
import com.dalvolix.android.lupispot.chat.PhysicsFragment;
import com.dalvolix.android.lupispot.chat.AlphabetPhysicsFragment;
import com.dalvolix.android.lupispot.chat.SpeechFragment;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Channel;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.libandroid.fragments.SearchingFragment;
import com.dalvolix.stubs.StandInToy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The app from its launcher, as a phone runs it, with the stand-in toy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class LupiSpotAppTest {

	final AppLauncher phone = new AppLauncher();
	String key;

	@Before
	public void boot() throws Exception {
		phone.boot("Lupi");
		key = phone.toys.get(0).lanKey();
	}

	@After
	public void shutdown() throws Exception {
		phone.close();
	}

	String text(int id) {
		return ((TextView) phone.top().findViewById(id)).getText().toString();
	}

	Fragment shown() {
		return phone.top().getFragmentManager().findFragmentById(R.id.container);
	}

	/** Listed, as the scan and its dialog pair the toy; back ends the scan. */
	void paired() throws Exception {
		phone.settle(4);
		phone.step("menu:action_scanning");
		phone.step("dialog:ok");
		phone.step("back");
	}

	@Test
	public void splashShowsTheVersionThenTheList() throws Exception {
		assertTrue(phone.top() instanceof WelcomeActivity);
		assertEquals("Beta version 1.0", text(R.id.textView));
		assertNotNull(((ImageView) phone.top().findViewById(R.id.LogoView)).getDrawable());
		phone.settle(4);
		assertTrue(phone.top() instanceof ContainerActivity);
		assertTrue(shown() instanceof LupiListFragment);
	}

	@Test
	public void scanFindsTheToyAndTheDialogPairsIt() throws Exception {
		phone.settle(4);
		phone.step("menu:action_scanning");
		assertTrue(shown() instanceof SearchingFragment);
		phone.until("found", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog found = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Lupi at Lupi:" + StandInToy.SERVICE + "\nLike to pair?", shadowOf(found).getMessage().toString());
		phone.step("dialog:ok");
		phone.step("back");
		assertTrue(shown() instanceof LupiListFragment);
		phone.until("listed", () -> phone.top().findViewById(R.id.text) != null);
		assertEquals("Lupi", text(R.id.text));
		assertTrue(StoreManager.getInstance().contains(key));
	}

	@Test
	public void tappingAToyConnectsAndOpensTheDemoMenu() throws Exception {
		paired();
		phone.step("tap:Lupi");
		phone.until("connected", () -> shown() instanceof DemoMenuFragment);
		assertEquals(11, ((ListView) phone.top().findViewById(R.id.demoList)).getAdapter().getCount());
		assertEquals(3, ((Channel) ((ContainerActivity) phone.top()).getBinder().find(key)).getState());
	}

	@Test
	public void eachDemoOpensAndBackReturnsToTheMenu() throws Exception {
		paired();
		phone.step("tap:Lupi");
		Class<?>[] demos = { ChatFragment.class, GreetingsChatFragment.class, ScriptedChatFragment.class, ColorFragment.class,
				AlarmFragment.class, MusicFragment.class, DjBoxFragment.class, MicrophoneFragment.class,
				SpeechFragment.class, PhysicsFragment.class, AlphabetPhysicsFragment.class };
		String[] titles = phone.top().getResources().getStringArray(R.array.demo_titles);
		for (int i = 0; i < demos.length; i++) {
			phone.step("tap:" + titles[i]);
			Fragment demo = shown().getChildFragmentManager().findFragmentByTag("demo");
			assertEquals(demos[i], demo.getClass());
			phone.step("back");
			assertNull(shown().getChildFragmentManager().findFragmentByTag("demo"));
			assertEquals(View.VISIBLE, phone.top().findViewById(R.id.demoList).getVisibility());
		}
		phone.step("back");
		assertTrue(shown() instanceof LupiListFragment);
	}

	@Test
	public void contextMenuDeletesAToy() throws Exception {
		paired();
		phone.step("context:Lupi:menu_lupilist_delete");
		phone.until("unlisted", () -> ((ListView) phone.top().findViewById(R.id.listView)).getAdapter().getCount() == 0);
		assertFalse(StoreManager.getInstance().contains(key));
	}

	@Test
	public void editRenamesTheToyAndSetsItsIcon() throws Exception {
		paired();
		phone.step("context:Lupi:menu_lupilist_edit");
		assertEquals("Lupi", text(R.id.lla_de_devicename));
		phone.step("text:lla_de_devicename=Kitchen");
		phone.step("click:lla_de_btn_icon");
		phone.step("pick:src/main/res/drawable/apple_1.png");
		phone.step("click:lla_de_button_confirm");
		assertTrue(shown() instanceof LupiListFragment);
		phone.until("renamed", () -> "Kitchen".equals(StoreManager.getInstance().describe(key).group));
		phone.until("listed renamed", () -> text(R.id.text).equals("Kitchen"));
		phone.until("the picked icon, scaled", () -> 128 == ((ImageView) phone.top().findViewById(R.id.icon))
				.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void backFromTheListExitsAndUnbinds() throws Exception {
		phone.settle(4);
		phone.step("back");
		assertNull(phone.top());
		assertEquals(1, shadowOf(phone.app).getUnboundServiceConnections().size());
	}
}
