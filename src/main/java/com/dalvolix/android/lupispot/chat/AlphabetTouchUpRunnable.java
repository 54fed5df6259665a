/*
 * Ends a drag on the physics thread. It destroys the mouse joint and then the helper body made on
 * touch-down, and clears dragJoint so a new drag can start. The letter keeps the velocity the drag
 * gave it.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

class AlphabetTouchUpRunnable implements Runnable {

  final PhysicsSurfaceView view;
  private final float touchX;
  private final float touchY;

  AlphabetTouchUpRunnable(PhysicsSurfaceView view, float x, float y) {
    this.view = view;
    this.touchX = x;
    this.touchY = y;
  }

  @Override
  public void run() {
    if (view.dragJoint != null) {
      org.jbox2d.dynamics.Body groundBody = view.dragJoint.getBodyA();
      org.jbox2d.dynamics.Body body = view.dragJoint.getBodyB();

      Logger.log(view.owner.tag, "B=" + body.getLinearVelocity().length());

      // The joint is destroyed before the body it is attached to.
      view.owner.world.destroyJoint(view.dragJoint);
      view.owner.world.destroyBody(groundBody);
      view.dragJoint = null;

      Logger.log(view.owner.tag, "UP:" + view.dragJoint + ", x=" + touchX + ", y=" + touchY);
    }
  }

}
