/*
 * On the physics thread, moves the active drag joint's target to the latest touch point in meters;
 * it does nothing when no drag is active.
 */
package com.dalvolix.android.lupispot.chat;

class AlphabetTouchMoveRunnable implements Runnable {

  final PhysicsSurfaceView view;
  private final org.jbox2d.common.Vec2 touchPoint;

  AlphabetTouchMoveRunnable(PhysicsSurfaceView view, org.jbox2d.common.Vec2 touchPoint) {
    this.view = view;
    this.touchPoint = touchPoint;
  }

  @Override
  public void run() {
    if (view.dragJoint != null) {
      view.dragJoint.setTarget(touchPoint);
    }
  }

}
