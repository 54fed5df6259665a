/*
 * Contact callback for the world, called during world.step on the physics thread. When either
 * fixture belongs to the body tagged "top" and the letter is resting, it switches the letter to
 * held mode. It then hands the channel a PlaySfxTask, which plays the sound and posts the launch.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

class CollisionListener implements org.jbox2d.callbacks.ContactListener {

  final PhysicsSurfaceView view;
  int contactCount;

  CollisionListener(PhysicsSurfaceView view) {
    this.view = view;
    contactCount = 0;
  }

  @Override
  public void beginContact(org.jbox2d.dynamics.contacts.Contact contact) {
    org.jbox2d.dynamics.Fixture fixtureA = contact.getFixtureA();
    org.jbox2d.dynamics.Fixture fixtureB = contact.getFixtureB();
    boolean top = false;

    // Both fixtures are checked because either side of a contact may be the wall.
    if ((fixtureA.getBody().getUserData().toString().equals("top"))
        || (fixtureB.getBody().getUserData().toString().equals("top"))) {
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
  public void preSolve(org.jbox2d.dynamics.contacts.Contact contact, org.jbox2d.collision.Manifold oldManifold) {
  }

  @Override
  public void postSolve(org.jbox2d.dynamics.contacts.Contact contact, org.jbox2d.callbacks.ContactImpulse impulse) {
  }

  @Override
  public void endContact(org.jbox2d.dynamics.contacts.Contact contact) {
  }

}
