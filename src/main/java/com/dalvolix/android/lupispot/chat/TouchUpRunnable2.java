package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

class TouchUpRunnable2 implements Runnable {

  final PhysicsSurfaceView view;
  private final float touchX;
  private final float touchY;

  TouchUpRunnable2(PhysicsSurfaceView view, float x, float y) {
    this.view = view;
    this.touchX = x;
    this.touchY = y;
  }

  @Override
  public void run() {
    if (view.dragJoint != null) {
      a.a.d.a_2 groundBody = view.dragJoint.c();
      a.a.d.a_2 body = view.dragJoint.d();

      Logger.log(view.owner.tag, "B=" + body.e().c());

      view.owner.world.a(view.dragJoint);
      view.owner.world.a(groundBody);
      view.dragJoint = null;

      Logger.log(view.owner.tag, "UP:" + view.dragJoint + ", x=" + touchX + ", y=" + touchY);
    }
  }

}
