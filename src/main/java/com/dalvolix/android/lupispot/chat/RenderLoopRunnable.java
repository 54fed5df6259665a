/*
 * Self-reposting loop on the physics thread. Each run steps the world by 1/40 s and draws a frame.
 * It then re-posts itself after the rest of the 25 ms slot, or at once if the work overran, until
 * the view is paused.
 */
package com.dalvolix.android.lupispot.chat;

class RenderLoopRunnable implements Runnable {

  final PhysicsSurfaceView view;

  float timeStep = 1 / 40f;
  long timeStepMillis = (long) (timeStep * 1000);
  int velocityIterations = 6;
  int positionIterations = 3;

  RenderLoopRunnable(PhysicsSurfaceView view) {
    this.view = view;
  }

  @Override
  public void run() {
    long lastExecMillis = System.currentTimeMillis();
    view.owner.world.step(timeStep, velocityIterations, positionIterations);
    view.drawFrame();
    long currentExecMillis = System.currentTimeMillis();

    if (!view.paused) {
      // A step and draw taking 9 ms gives a 25 - 9 = 16 ms delay.
      if ((timeStepMillis - (currentExecMillis - lastExecMillis)) > 0) {
        view.owner.handler.postDelayed(
            this, (timeStepMillis - (currentExecMillis - lastExecMillis)));
      } else {
        view.owner.handler.post(this);
      }
    }
  }
}
