/*
 * Surface view that owns the physics scene's life cycle and input. The constructor creates a
 * zero-gravity world with the collision listener. surfaceCreated registers the accelerometer,
 * builds the four walls and the letter only on first creation, and starts the render loop on the
 * fragment's handler. surfaceDestroyed sets paused so the loop stops re-posting, and unregisters
 * the sensor. Touch events become runnables posted to the same handler, so drags never overlap a
 * world step; dragJoint is the state those runnables share.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalvolix.core.Logger;

import java.util.List;

class PhysicsSurfaceView extends SurfaceView implements SensorEventListener, SurfaceHolder.Callback2 {

  final AlphabetPhysicsFragment owner;

  /**
   * Volatile because the UI thread writes it and the render loop reads it on the physics thread.
   */
  volatile boolean paused = false;
  volatile boolean initialized = false;

  /**
   * The current drag joint, or null when none; read and written only by runnables on the physics
   * thread.
   */
  org.jbox2d.dynamics.joints.MouseJoint dragJoint = null;

  public PhysicsSurfaceView(AlphabetPhysicsFragment owner, Context context) {
    super(context);
    this.owner = owner;

    getHolder().addCallback(this);

    // A freshly constructed view has no size yet, so these values only feed the log; the real size
    // is read in surfaceCreated.
    float screenWidth = getWidth();
    float screenHeight = getHeight();

    Logger.log(owner.tag, "w=" + screenWidth);
    Logger.log(owner.tag, "h=" + screenHeight);

    // Starts with no gravity; accelerometer readings set it later.
    org.jbox2d.common.Vec2 gravity = new org.jbox2d.common.Vec2(0.0f, 0.0f);

    owner.world = new org.jbox2d.dynamics.World(gravity);
    owner.world.setAllowSleep(true);
    owner.world.setContactListener(new CollisionListener(this));
  }

  void drawFrame() {
    Canvas canvas = getHolder().lockCanvas();

    // Nothing is drawn when the surface cannot be locked, such as after it is destroyed.
    if (canvas != null) {
      canvas.drawColor(Color.WHITE);

      if (owner.alphabet != null) {
        owner.alphabet.draw(canvas);
      }

      getHolder().unlockCanvasAndPost(canvas);
    }
  }

  void spawnLetter(float x, float y) {
    owner.alphabet = new AlphabetSprite(owner, x, y, owner.world);
  }

  /**
   * Adds a static line body whose pixel endpoints are converted to meters, with high restitution
   * so the letter bounces. The tag is stored as user data so collisions can tell the top wall
   * apart.
   */
  void addEdge(String tag, float x1, float y1, float x2, float y2) {
    org.jbox2d.dynamics.BodyDef bodyDef = new org.jbox2d.dynamics.BodyDef();
    bodyDef.type = org.jbox2d.dynamics.BodyType.STATIC;
    bodyDef.position.set(0.0f, 0.0f);
    org.jbox2d.dynamics.Body groundBody = owner.world.createBody(bodyDef);

    org.jbox2d.collision.shapes.EdgeShape line = new org.jbox2d.collision.shapes.EdgeShape();
    line.set(new org.jbox2d.common.Vec2(x1 / owner.pixelsPerMeter, y1 / owner.pixelsPerMeter), new org.jbox2d.common.Vec2(
        x2 / owner.pixelsPerMeter, y2 / owner.pixelsPerMeter));

    org.jbox2d.dynamics.FixtureDef fixtureDef = new org.jbox2d.dynamics.FixtureDef();
    fixtureDef.shape = line;
    fixtureDef.density = 0.5f;
    fixtureDef.friction = 0.1f;
    fixtureDef.restitution = 0.9f;
    groundBody.createFixture(fixtureDef);
    groundBody.setUserData(tag);
  }

  void addWalls(float w, float h) {
    addEdge("top", 0.0f, 0.0f, w, 0.0f);
    addEdge("right", w, 0.0f, w, h);
    addEdge("bottom", 0.0f, h, w, h);
    addEdge("left", 0.0f, 0.0f, 0.0f, h);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // The x reading is negated and y is kept, so tilting pulls the letter along the screen's pixel
    // axes, where y grows downward.
    owner.world.getGravity().set(-event.values[0], event.values[1]);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean consumed = true;
    float touchX = event.getX(0);
    float touchY = event.getY(0);
    org.jbox2d.common.Vec2 touchPoint = new org.jbox2d.common.Vec2(touchX / owner.pixelsPerMeter, touchY / owner.pixelsPerMeter);

    // A tap while the letter is thrown picks a new sound and resets it; otherwise the tap may
    // start a drag.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (owner.alphabet.isThrown()) {
        owner.handler.post(new PickSoundRunnable(this));
      } else {
        owner.handler.post(new AlphabetTouchDownRunnable(this, touchX, touchY, touchPoint));
      }
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      // Move and up are posted even with no drag; their runnables do nothing when dragJoint is
      // null.
      owner.handler.post(new AlphabetTouchMoveRunnable(this, touchPoint));
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      owner.handler.post(new AlphabetTouchUpRunnable(this, touchX, touchY));
      // Routes the tap through performClick so click listeners and accessibility see it.
      consumed = this.performClick();
    } else {
      // Any other action, such as cancel, is reported as not consumed.
      consumed = false;
    }

    return consumed;
  }

  @Override
  public boolean performClick() {
    super.performClick();
    return true;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    List<Sensor> sensors = owner.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    if ((sensors != null) && (sensors.size() > 0)) {
      owner.sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_FASTEST);
    }

    // Set up the world once, on the first surface creation
    if (!initialized) {
      initialized = true;

      // Walls use the surface's pixel size so they sit on the screen edges; the letter spawns at
      // the center.
      float screenWidth = getWidth();
      float screenHeight = getHeight();

      addWalls(screenWidth, screenHeight);
      spawnLetter(screenWidth / 2, screenHeight / 2);
    }
    paused = false;

    Logger.log(owner.tag, "++++++++++ Surface Created ++++++++++++");
    // Each surface creation posts a fresh loop, which runs until paused is set again.
    owner.handler.post(new RenderLoopRunnable(this));
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The render loop sees this on its next run and stops re-posting itself.
    paused = true;

    Logger.log(owner.tag, "++++++++++ Surface Destroyed ++++++++++++");

    owner.sensorManager.unregisterListener(this);
  }

  @Override
  public void surfaceRedrawNeeded(SurfaceHolder arg0) {
  }

}
