package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

class CollisionListener implements a.a.a.c {

  final PhysicsSurfaceView view;
  int contactCount;

  CollisionListener(PhysicsSurfaceView view) {
    this.view = view;
    contactCount = 0;
  }

  @Override
  public void a(a.a.d.a.d contact) {
    a.a.d.f fixtureA = contact.e();
    a.a.d.f fixtureB = contact.g();
    boolean top = false;

    if ((fixtureA.e().o().toString().equals("top"))
        || (fixtureB.e().o().toString().equals("top"))) {
      top = true;
    }

    if (top) {
      if (!view.owner.alphabet.isActive()) {
        Logger.log(view.owner.tag, "Begin");
        view.owner.alphabet.grab();
        view.owner.service.setListener(new PlaySfxTask(this));
      }
    }
  }

  @Override
  public void a(a.a.d.a.d contact, a.a.b.u oldManifold) {
  }

  @Override
  public void a(a.a.d.a.d contact, a.a.a.b impulse) {
  }

  @Override
  public void b(a.a.d.a.d contact) {
  }

}
