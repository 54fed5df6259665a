package com.dalvolix.android.lupispot.chat;

class TouchMoveRunnable2 implements Runnable {

  final PhysicsSurfaceView view;
  private final org.jbox2d.common.Vec2 touchPoint;

  TouchMoveRunnable2(PhysicsSurfaceView view, org.jbox2d.common.Vec2 touchPoint) {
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
