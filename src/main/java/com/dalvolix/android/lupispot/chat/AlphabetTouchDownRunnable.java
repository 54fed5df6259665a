/*
 * Runs on the physics thread to start a drag. When no drag is active and the touch hits the
 * resting letter, it creates a helper body at the touch point and a mouse joint pulling the
 * letter. The joint is stored in the view's dragJoint, where the move and up runnables find it.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

class AlphabetTouchDownRunnable implements Runnable {

  final PhysicsSurfaceView view;

  private final float touchX;
  private final float touchY;
  private final org.jbox2d.common.Vec2 touchPoint;

  AlphabetTouchDownRunnable(PhysicsSurfaceView view, float x, float y, org.jbox2d.common.Vec2 touchPoint) {
    this.view = view;
    this.touchX = x;
    this.touchY = y;
    this.touchPoint = touchPoint;
  }

  @Override
  public void run() {
    // A joint still in place means an earlier drag has not ended, so no second joint is made.
    if (view.dragJoint != null) {
      Logger.log(view.owner.tag, "DOWN MJ NOT NULL:" + view.dragJoint);
    } else {
      if ((view.owner.alphabet != null) && view.owner.alphabet.hitTest(touchX, touchY)) {
        org.jbox2d.dynamics.BodyDef bodyDef = new org.jbox2d.dynamics.BodyDef();
        bodyDef.position.set(touchPoint);
        org.jbox2d.dynamics.Body groundBody = view.owner.world.createBody(bodyDef);
        groundBody.setUserData("ground");

        org.jbox2d.dynamics.joints.MouseJointDef jointDef = new org.jbox2d.dynamics.joints.MouseJointDef();
        jointDef.bodyA = groundBody;
        jointDef.bodyB = view.owner.alphabet.getBody();
        jointDef.collideConnected = true;
        // The target starts at the letter's center, so the letter does not jump until a move event
        // sets a new target.
        jointDef.target.set(view.owner.alphabet.getBody().getWorldCenter());
        jointDef.dampingRatio = 1.0f;
        jointDef.frequencyHz = 30.0f;
        // Max force scales with mass, so the pull behaves the same for any radius.
        jointDef.maxForce = view.owner.alphabet.getBody().getMass() * 200;
        view.dragJoint = (org.jbox2d.dynamics.joints.MouseJoint) view.owner.world.createJoint(jointDef);

        Logger.log(view.owner.tag, "DOWN:" + view.dragJoint);
      }
    }
  }
}
