package com.dalvolix.android.lupispot.chat;

class TouchMoveRunnable2 implements Runnable {

  final PhysicsSurfaceView view;
  private final a.a.c.k touchPoint;

  TouchMoveRunnable2(PhysicsSurfaceView view, a.a.c.k touchPoint) {
    this.view = view;
    this.touchPoint = touchPoint;
  }

  @Override
  public void run() {
    if (view.dragJoint != null) {
      view.dragJoint.a(touchPoint);
    }
  }

}
