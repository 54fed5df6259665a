/*
 * Runs the letter-throwing physics scene. onCreate resolves the paired channel, scales the
 * pixel-to-meter factor to the display, and loads the font and the sensor manager. It also starts
 * a dedicated handler thread. onCreateView then returns a PhysicsSurfaceView, which builds the
 * world. The package-visible fields (world, handler, alphabet, typeface, scale values) are state
 * shared with the sprite, the view and the posted runnables, so onCreate must run before the view
 * is created. onDestroy quits the thread and drops references.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolix.android.lupispot.BuildFlags;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Store;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.item.AndroidUtils;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;

import java.io.File;

public class AlphabetPhysicsFragment extends AbstractLupiFragment {

  private static boolean debugEnabled = BuildFlags.debug;

  /**
   * Reference screen size in pixels; onCreate scales the real display against it.
   */
  private final float referenceWidth = 720;
  private final float referenceHeight = 1185;

  private String pairInfo;
  private Store binder;
  Channel service;

  /**
   * Pixels per physics meter at the reference size. onCreate multiplies it by screenScale, so
   * every pixel/meter conversion elsewhere must read it only after onCreate.
   */
  float pixelsPerMeter = 200f;
  float screenScale = 1f;

  org.jbox2d.dynamics.World world;
  Handler handler;
  private HandlerThread physicsThread;
  SensorManager sensorManager;

  AlphabetSprite alphabet;

  Typeface typeface;

  /**
   * Copies the asset at alphabet/<group>/<fileName> into a file through AndroidUtils and returns
   * that file. SfxPrepareTask uses it to upload a sound.
   */
  final File loadAssetFile(String alphabetGroup, String fileName) {
    return AndroidUtils.copyAssetToFileFrom(getActivity(), "alphabet/" + alphabetGroup + "/"
        + fileName, 44);
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    pairInfo = this.getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
    binder = this.getManager();
    if (binder != null) {
      service = (Channel) binder.find(pairInfo);
    }

    if (debugEnabled) {
      Logger.log(this.tag, "binder: " + binder);
    }

    DisplayMetrics metrics = new DisplayMetrics();
    this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // The larger ratio wins. A 1080x1920 display gives max(1.5, about 1.62) = about 1.62, so
    // pixelsPerMeter becomes about 324.
    screenScale = Math.max(metrics.widthPixels / referenceWidth, metrics.heightPixels / referenceHeight);
    pixelsPerMeter *= screenScale;

    typeface = Typeface.createFromAsset(this.getActivity().getAssets(), "doridrobot.ttf");

    sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

    // Every world step, draw and touch change is posted to this one looper. They run in order on
    // one thread, so none of them overlaps world.step.
    physicsThread = new HandlerThread("PhyAndDrawThread", android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
    physicsThread.start();

    handler = new Handler(physicsThread.getLooper());
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return new PhysicsSurfaceView(this, getActivity());
  }

  public void onDestroy() {
    Logger.log(tag, "++++++++++ onDestroy ++++++++++++");
    // Ends the looper so no further posted physics or draw work runs.
    physicsThread.quit();
    physicsThread.interrupt();

    typeface = null;
    binder = null;
    service = null;
    super.onDestroy();
  }

}
