package com.dalvolix.android.lupispot.chat;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

class RobotTouchListener implements View.OnTouchListener {

  final SpeechFragment fragment;

  RobotTouchListener(SpeechFragment fragment) {
    this.fragment = fragment;
  }

  /** A touch asks the recognizer for a phrase, in English as the robot knows them. */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString());
      fragment.startActivityForResult(intent, SpeechFragment.speechRequestCode);
    }
    return true;
  }
}
