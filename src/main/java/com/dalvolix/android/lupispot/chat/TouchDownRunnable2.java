package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

class TouchDownRunnable2 implements Runnable {

  final PhysicsSurfaceView view;

  private final float touchX;
  private final float touchY;
  private final a.a.c.k touchPoint;

  TouchDownRunnable2(PhysicsSurfaceView view, float x, float y, a.a.c.k touchPoint) {
    this.view = view;
    this.touchX = x;
    this.touchY = y;
    this.touchPoint = touchPoint;
  }

  @Override
  public void run() {
    if (view.dragJoint != null) {
      Logger.log(view.owner.tag, "DOWN MJ NOT NULL:" + view.dragJoint);
    } else {
      if ((view.owner.alphabet != null) && view.owner.alphabet.hitTest(touchX, touchY)) {
        a.a.d.b_2 bodyDef = new a.a.d.b_2();
        a.a.d.a_2 groundBody = view.owner.world.a(bodyDef);
        bodyDef.c_3.a(touchPoint);
        groundBody.a("ground");

        a.a.d.b.p jointDef = new a.a.d.b.p();
        jointDef.h = groundBody;
        jointDef.i = view.owner.alphabet.getBody();
        jointDef.j = true;
        jointDef.a_3.a(view.owner.alphabet.getBody().d());
        jointDef.d = 1.0f;
        jointDef.c = 30.0f;
        jointDef.b = view.owner.alphabet.getBody().f() * 200;
        view.dragJoint = (a.a.d.b.o) view.owner.world.a(jointDef);

        Logger.log(view.owner.tag, "DOWN:" + view.dragJoint);
      }
    }
  }
}
