package com.dalvolix.android.lupispot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalvolix.stubs.StandInToy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's part in a run of the app under Robolectric; not a test (surefire's name patterns skip it):
 * {@code mvn -q test -Dtest=AppLauncher -Dapp.toys=Lupi,Lupo -Dapp.do="step;step;..."}.
 * It starts the stand-in toys, switches Bluetooth on, creates the app's service for its bind, starts the
 * launcher activity of the manifest, and after each step prints the screen. Steps: click:viewId, tap:text
 * (a button or a list row), menu:itemId, context:rowText:itemId, dialog:ok|cancel|item, text:viewId=value (or
 * HH:MM for a time picker, a value for a seek bar), touch:x,y[,x,y...] (dp in the content area: down, moves, up), tilt:x,y (how the
 * phone is held, from then on: the accelerometer), pick:file and say:phrase (the answer to what the app asked another app for), back,
 * wait:seconds. The phone's storage holds src/test/sdcard; -Dapp.rom=id,... puts a one-second sound under
 * each id in every toy's ROM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class AppLauncher {
	public final Application app = RuntimeEnvironment.getApplication();
	/** The app's activities, the top last, and for each one started for a result, what it was started with. */
	final LinkedList<ActivityController<? extends Activity>> stack = new LinkedList<>();
	final Map<Activity, IntentForResult> startedFor = new HashMap<>();
	final Map<Activity, Activity> requester = new HashMap<>();
	/** What the app asked of other apps (a picker, the recognizer), and who asked. */
	IntentForResult asked;
	Activity asker;
	ServiceController<LupiSpotService> service;
	final Set<SurfaceView> surfaces = new HashSet<>();
	/** The accelerometer's reading, once the phone is tilted. */
	float[] tilt;
	int toasts, heard = StandInToy.plays().size();

	public final List<StandInToy> toys = new ArrayList<>();

	@Test
	public void run() throws Exception {
		boot(System.getProperty("app.toys", "Lupi").split(","));
		show("start");
		settle(4);
		show("wait:4");
		for (String step : System.getProperty("app.do", "").split(";")) {
			if (step.isBlank())
				continue;
			perform(step.trim());
			settle(3);
			show(step.trim());
		}
		if (stack.isEmpty() && !shadowOf(app).getUnboundServiceConnections().isEmpty())
			System.out.println("the app unbound its service: destroyed");
		close();
	}

	/** Starts the toys, the phone's Bluetooth, the app's service for its bind, and the launcher activity. */
	public void boot(String... names) throws Exception {
		for (String name : names)
			toys.add(new StandInToy(name.trim()));
		for (String id : System.getProperty("app.rom", "").split(","))
			for (StandInToy toy : toys)
				if (!id.isBlank())
					toy.putRomFile(Integer.parseInt(id.trim()), new byte[5512]);
		copy(new File("src/test/sdcard"), Environment.getExternalStorageDirectory());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent bind = new Intent(app, LupiSpotService.class);
		service = Robolectric.buildService(LupiSpotService.class, bind).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LupiSpotService.class),
				service.get().onBind(bind));
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, null);
	}

	/** The phone's own files: what src/test/sdcard holds is on its external storage. */
	static void copy(File from, File to) throws IOException {
		if (from.isDirectory())
			for (File child : from.listFiles())
				copy(child, new File(to, child.getName()));
		else if (to.getParentFile().mkdirs() || to.getParentFile().isDirectory())
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public void close() throws Exception {
		if (service != null)
			service.destroy();
		service = null;
		for (StandInToy toy : toys)
			toy.close();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.getLast().get();
	}

	void start(Intent intent, int requestCode, Activity from) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		if (!stack.isEmpty())
			stack.getLast().pause();
		controller.setup();
		if (requestCode >= 0) {
			startedFor.put(controller.get(), new IntentForResult(intent, requestCode));
			requester.put(controller.get(), from);
		}
		if (!stack.isEmpty() && !stack.getLast().get().isFinishing())
			stack.getLast().stop();
		stack.add(controller);
	}

	void finish(ActivityController<? extends Activity> controller) {
		boolean wasTop = controller == stack.getLast();
		if (wasTop)
			controller.pause();
		controller.stop().destroy();
		stack.remove(controller);
		Activity done = controller.get();
		IntentForResult started = startedFor.remove(done);
		if (started != null && requester.get(done) != null)
			shadowOf(requester.remove(done)).receiveResult(started.intent, shadowOf(done).getResultCode(),
					shadowOf(done).getResultIntent());
		if (wasTop && !stack.isEmpty())
			stack.getLast().restart().resume();
	}

	/** Runs the looper for the seconds of the app's clock, and the toys' threads meanwhile, doing the phone's part. */
	public void settle(double seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
			IntentForResult next;
			while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
				ComponentName target = next.intent.getComponent();
				if (target != null && target.getPackageName().equals(app.getPackageName())) {
					start(next.intent, next.requestCode, top());
				} else {
					asked = next;
					asker = top();
				}
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack))
				if (c.get().isFinishing())
					finish(c);
			if (!stack.isEmpty())
				surfaces(top().getWindow().getDecorView());
			for (SurfaceView view : new ArrayList<>(surfaces))
				if (!view.isAttachedToWindow()) {
					surfaces.remove(view);
					for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
						callback.surfaceDestroyed(view.getHolder());
				}
			// the accelerometer reports how the phone is held, over and over
			SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
			Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (tilt != null && accelerometer != null)
				shadowOf(sensors).sendSensorEventToListeners(
						SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(tilt.clone()).build());
			// no Bluetooth toy is near: the phone's inquiry ends with nothing found
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter.isDiscovering()) {
				adapter.cancelDiscovery();
				app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			}
		}
	}

	/** Lets the app run until the condition holds, for 20 s at the most. */
	public void until(String what, BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end;)
			settle(0.2);
		if (!done.getAsBoolean())
			throw new AssertionError(what);
	}

	/** A step, then a second and a half of the app's time. */
	public void step(String step) throws Exception {
		perform(step);
		settle(1.5);
	}

	/** The window system gives each SurfaceView shown its surface. */
	void surfaces(View view) {
		if (view instanceof SurfaceView && view.getWidth() > 0 && surfaces.add((SurfaceView) view))
			for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())
				callback.surfaceCreated(((SurfaceView) view).getHolder());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				surfaces(((ViewGroup) view).getChildAt(i));
	}

	/** A touch at points of the app's content area, in dp: down at the first, a move a half second, up at the last. */
	void touch(String[] dp) throws Exception {
		View content = top().findViewById(android.R.id.content);
		float density = app.getResources().getDisplayMetrics().density;
		for (int i = 0; i <= dp.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < dp.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			int at = Math.min(i, dp.length - 2);
			long time = SystemClock.uptimeMillis();
			content.dispatchTouchEvent(MotionEvent.obtain(time, time, action, Float.parseFloat(dp[at]) * density,
					Float.parseFloat(dp[at + 1]) * density, 0));
			if (i < dp.length - 2)
				settle(0.5);
		}
	}

	public void perform(String step) throws Exception {
		String verb = step.substring(0, step.indexOf(':') < 0 ? step.length() : step.indexOf(':'));
		String arg = step.substring(Math.min(step.length(), verb.length() + 1));
		switch (verb) {
		case "click":
			await(arg, () -> shown(top().findViewById(id(arg)))).performClick();
			break;
		case "tap":
			tap(await(arg, () -> find(top().getWindow().getDecorView(), arg)));
			break;
		case "menu":
			shadowOf(top()).clickMenuItem(id(arg));
			break;
		case "context": {
			String[] parts = arg.split(":");
			View row = await(parts[0], () -> find(top().getWindow().getDecorView(), parts[0]));
			Activity top = top();
			AbsListView list = listOf(row);
			int position = list.getPositionForView(row);
			ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, position, position);
			top.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(id(parts[1])) {
				@Override
				public ContextMenu.ContextMenuInfo getMenuInfo() {
					return info;
				}
			});
			break;
		}
		case "dialog": {
			AlertDialog dialog = await("a dialog", () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
			View button = dialog.getButton(arg.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
			if (arg.equals("cancel") && !button.isShown())
				dialog.cancel();
			else if (arg.equals("ok") || arg.equals("cancel"))
				button.performClick();
			else
				for (int i = 0; i < dialog.getListView().getCount(); i++)
					if (dialog.getListView().getItemAtPosition(i).toString().startsWith(arg))
						dialog.getListView().performItemClick(null, i, i);
			break;
		}
		case "text": {
			String[] parts = arg.split("=", 2);
			View view = await(parts[0], () -> (View) top().findViewById(id(parts[0])));
			if (view instanceof TimePicker) {
				((TimePicker) view).setHour(Integer.parseInt(parts[1].split(":")[0]));
				((TimePicker) view).setMinute(Integer.parseInt(parts[1].split(":")[1]));
			} else if (view instanceof SeekBar) {
				// the user's finger at that value along the bar
				SeekBar bar = (SeekBar) view;
				float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
						* Float.parseFloat(parts[1]) / bar.getMax();
				long time = SystemClock.uptimeMillis();
				bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
				bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
			} else {
				((TextView) view).setText(parts[1]);
			}
			break;
		}
		case "touch":
			touch(arg.split(","));
			break;
		case "tilt": {
			String[] xy = arg.split(",");
			tilt = new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 9.8f };
			break;
		}
		case "pick":
			answer(new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile())));
			break;
		case "say":
			answer(new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
					new ArrayList<>(Arrays.asList(arg))));
			break;
		case "back":
			top().onBackPressed();
			break;
		case "wait":
			for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg) * 1000); System
					.currentTimeMillis() < end;)
				settle(0.1);
			break;
		default:
			throw new IllegalArgumentException("no such step: " + step);
		}
	}

	void answer(Intent result) {
		shadowOf(asker).receiveResult(asked.intent, Activity.RESULT_OK, result);
		asked = null;
	}

	int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	static View find(View view, String text) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView
				&& text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static View shown(View view) {
		return view != null && view.isShown() ? view : null;
	}

	/** What a step acts on, once the app shows it (10 s at the most). */
	<T> T await(String what, Supplier<T> find) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; settle(0.2)) {
			T found = find.get();
			if (found != null)
				return found;
		}
		throw new IllegalArgumentException("nothing shows " + what);
	}

	static AbsListView listOf(View view) {
		for (Object v = view; v instanceof View; v = ((View) v).getParent())
			if (((View) v).getParent() instanceof AbsListView)
				return (AbsListView) ((View) v).getParent();
		return null;
	}

	static void tap(View view) {
		AbsListView list = listOf(view);
		if (list == null) {
			while (!view.isClickable() && view.getParent() instanceof View)
				view = (View) view.getParent();
			view.performClick();
			return;
		}
		View row = view;
		while (row.getParent() != list)
			row = (View) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	void show(String step) {
		System.out.println("== " + step);
		Activity top = top();
		if (top == null) {
			System.out.println("(the app has ended)");
			return;
		}
		System.out.println(top.getClass().getSimpleName() + " \"" + top.getTitle() + "\"");
		dump(top.findViewById(android.R.id.content), "  ");
		Menu menu = new PopupMenu(top, top.findViewById(android.R.id.content)).getMenu();
		if (top.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
				&& top.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu))
			for (int i = 0; i < menu.size(); i++)
				System.out.println("  menu @id/" + app.getResources().getResourceEntryName(menu.getItem(i).getItemId())
						+ " \"" + menu.getItem(i).getTitle() + "\"");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog");
			texts(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		if (asked != null)
			System.out.println("  asks another app: " + asked.intent);
		List<String> plays = StandInToy.plays();
		for (; heard < plays.size(); heard++)
			System.out.println("  toy " + plays.get(heard));
	}

	static void texts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("    " + view.getClass().getSimpleName() + " \""
					+ ((TextView) view).getText().toString().replace("\n", "\\n") + '"');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i));
	}

	void dump(View view, String indent) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f)
			line.append(" @id/").append(app.getResources().getResourceEntryName(view.getId()));
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
		if (view.getClass().getName().startsWith("com.dalvolix")) {
			float density = app.getResources().getDisplayMetrics().density;
			line.append(" [").append((int) (view.getWidth() / density)).append('x')
					.append((int) (view.getHeight() / density)).append("dp]");
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			line.append(" [image ").append(((ImageView) view).getDrawable().getIntrinsicWidth()).append('x')
					.append(((ImageView) view).getDrawable().getIntrinsicHeight()).append(']');
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				dump(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
