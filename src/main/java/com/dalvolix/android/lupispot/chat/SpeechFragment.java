/*
 * Turns speech recognition results into device sounds. onCreate resolves the paired channel from
 * the fragment arguments, and onCreateView inflates the layout and attaches RobotTouchListener.
 * When a result for speechRequestCode comes back OK, candidate phrases are classified in order.
 * The first one giving a code other than 99 is sent as a SpeechResultTask; if none matches, a
 * SpeechNoMatchTask is sent instead.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolix.android.lupispot.BuildFlags;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Store;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;

import java.util.ArrayList;
import java.util.Locale;

public class SpeechFragment extends AbstractLupiFragment {

  private static boolean debugEnabled = BuildFlags.debug;

  /**
   * Request code matched in onActivityResult; results with any other code are ignored.
   */
  static int speechRequestCode = 1001;

  private String pairInfo;
  private Store binder;
  private Channel remoteService;

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != speechRequestCode) {
      return;
    }

    // Cancelled or failed recognition sends nothing to the device.
    if (resultCode == Activity.RESULT_OK) {
      ArrayList<String> speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

      int code;
      // Candidates are tried in the recognizer's order; the first match wins and ends the method.
      for (String str : speechResults) {
        Logger.log(this.tag, "GET " + str);
        code = this.classifyUtterance(str);
        if (code != 99) {
          remoteService.setListener(new SpeechResultTask(this, code));
          Logger.log(this.tag, "------------------------------");
          return;
        }
      }
      // No match
      Logger.log(this.tag, "------------------------------");
      remoteService.setListener(new SpeechNoMatchTask(this));
    }
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    pairInfo = this.getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
    binder = this.getManager();
    if(binder != null) {
      remoteService = (Channel) binder.find(pairInfo);
    }

    if(debugEnabled) {
      Logger.log(this.tag, "binder: " + binder);
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_robot, container, false);

    v.setOnTouchListener(new RobotTouchListener(this));

    return v;
  }

  public void onDestroy() {
    binder = null;
    remoteService = null;
    super.onDestroy();
  }

  /**
   * Upper-cases the text, then runs prefix checks before exact-phrase checks and returns 99 when
   * nothing matches. Order matters: "HI" is a prefix test, so "HIGH" also yields 321.
   */
  int classifyUtterance(String utterance) {
    // A fixed locale keeps upper-casing the same whatever the device language.
    String s = utterance.toUpperCase(Locale.ENGLISH);
    int code;
    if (s.startsWith("YOU KNOW")) {
      // Picks one of 311 to 315; a random value of 0.4321 gives 4321 % 5 = 1, so 312.
      code = 311 + (int) (10000.0 * Math.random()) % 5;
    } else if (s.startsWith("GUESS")) {
      code = 311 + (int) (10000.0 * Math.random()) % 5;
    } else if (s.startsWith("STOP")) {
      code = 316;
    } else if (s.startsWith("HI")) {
      code = 321;
    } else if (s.startsWith("HELLO")) {
      code = 325;
    } else if (s.startsWith("GOOD TO SEE YOU")) {
      code = 324;
    } else if (s.equals("NICE TO MEET YOU")) {
      code = 322;
    } else if (s.equals("GOOD MORNING")) {
      code = 323;
    } else if (s.equals("HAVE A GOOD DAY")) {
      code = 326;
    } else if (s.equals("MAY I HELP YOU")) {
      // Picks one of 331 to 336.
      code = 331 + (int) (10000.0 * Math.random()) % 6;
    } else if (s.equals("WHICH ONE WOULD YOU LIKE")) {
      code = 331 + (int) (10000.0 * Math.random()) % 6;
    } else if (s.equals("WHAT ELSE")) {
      code = 331 + (int) (10000.0 * Math.random()) % 6;
    } else if (s.equals("WHAT DO YOU WANT")) {
      code = 331 + (int) (10000.0 * Math.random()) % 6;
    } else if (s.equals("COFFEE OR TEA")) {
      // Picks one of 334 to 336, which overlaps the range above.
      code = 334 + (int) (10000.0 * Math.random()) % 3;
    } else if (s.equals("SUGAR")) {
      code = 336;
    } else if (s.equals("HAPPY BIRTHDAY")) {
      code = 341;
    } else if (s.equals("MISSION IMPOSSIBLE")) {
      code = 342;
    } else {
      code = 99;
    }
    return code;
  }

}
