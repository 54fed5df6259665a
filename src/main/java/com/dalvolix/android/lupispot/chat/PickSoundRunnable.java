/*
 * Resets the letter on the physics thread: it picks a new sound and returns the letter to rest at
 * its spawn point.
 */
package com.dalvolix.android.lupispot.chat;

class PickSoundRunnable implements Runnable {

  final PhysicsSurfaceView view;

  PickSoundRunnable(PhysicsSurfaceView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.owner.alphabet.reset();
  }

}
