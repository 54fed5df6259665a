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

/**
 * Draws the scene and turns touch and accelerometer input into work posted to the fragment's
 * physics handler.
 */
class PhysicsView extends SurfaceView implements SensorEventListener, SurfaceHolder.Callback2
{
	final PhysicsFragment owner;

	volatile boolean destroyed;
	volatile boolean surfaceReady;

	org.jbox2d.dynamics.joints.MouseJoint mouseJoint;

	public PhysicsView(PhysicsFragment owner, Context context)
	{
		super(context);
		destroyed = false;
		surfaceReady = false;
		mouseJoint = null;
		this.owner = owner;
		getHolder().addCallback(this);
		// Before layout these are 0; the walls use the size read in surfaceCreated.
		float w = getWidth();
		float h = getHeight();

		Logger.log(owner.tag, "w=" + w);
		Logger.log(owner.tag, "h=" + h);

		// Gravity stays zero until the first accelerometer reading.
		org.jbox2d.common.Vec2 gravity = new org.jbox2d.common.Vec2(0.0f, 0.0f);
		owner.world = new org.jbox2d.dynamics.World(gravity);
		owner.world.setAllowSleep(true);
		owner.world.setContactListener(new ContactListener(this));
	}

	void drawFrame()
	{
		// lockCanvas gives null when the surface is not available; the frame is then skipped.
		Canvas canvas = getHolder().lockCanvas();

		if(null != canvas)
		{
			canvas.drawColor(Color.WHITE);

			if(null != owner.apple)
			{
				owner.apple.draw(canvas);
			}

			getHolder().unlockCanvasAndPost(canvas);
		} // if
	}

	void spawnFood(float posX, float posY)
	{
		owner.apple = new AppleSprite(owner, "LandWoo", posX, posY, owner.world);
	}

	/**
	 * Edge ends are given in pixels and stored in meters. The name goes into user data, so the
	 * contact listener can tell the edges apart.
	 */
	void addEdge(String edgeName, float startX, float startY, float endX, float endY)
	{
		// Static body holding a single named edge.
		org.jbox2d.dynamics.BodyDef bodyDef = new org.jbox2d.dynamics.BodyDef();
		bodyDef.type = org.jbox2d.dynamics.BodyType.STATIC;
		bodyDef.position.set(0.0f, 0.0f);
		org.jbox2d.dynamics.Body body = owner.world.createBody(bodyDef);
		org.jbox2d.collision.shapes.EdgeShape edge = new org.jbox2d.collision.shapes.EdgeShape();
		edge.set(new org.jbox2d.common.Vec2(startX / owner.pixelsPerMeter, startY / owner.pixelsPerMeter), new org.jbox2d.common.Vec2(endX / owner.pixelsPerMeter, endY / owner.pixelsPerMeter));
		org.jbox2d.dynamics.FixtureDef fixtureDef = new org.jbox2d.dynamics.FixtureDef();
		fixtureDef.shape = edge;
		fixtureDef.density = 0.5f;
		fixtureDef.friction = 0.1f;
		fixtureDef.restitution = 0.9f;
		body.createFixture(fixtureDef);
		body.setUserData(edgeName);
	}

	/**
	 * The top edge lies at y=0; touching it starts the eat sequence.
	 */
	void createWalls(float width, float height)
	{
		// One edge along each side of the viewing area.
		addEdge("top", 0.0f, 0.0f, width, 0);
		addEdge("right", width, 0, width, height);
		addEdge("bottom", 0, height, width, height);
		addEdge("left", 0.0f, 0.0f, 0, height);
	}

	// --------------------------------------------------
	// SensorEventListener
	// --------------------------------------------------
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// The accelerometer reports the reaction to gravity with device y pointing up, and screen
		// y points down. So y is used as is and x is negated, and the apple falls toward the lower
		// side.
		owner.world.getGravity().set(-event.values[0], event.values[1]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Only the first pointer is used.
		float worldTouchX = e.getX(0);
		float worldTouchY = e.getY(0);
		org.jbox2d.common.Vec2 worldTouchPoint = new org.jbox2d.common.Vec2(worldTouchX / owner.pixelsPerMeter, worldTouchY / owner.pixelsPerMeter);

		if(e.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A tap on a flying apple resets it instead of grabbing it. The prepare callback is
			// rebound so the next top contact has a fresh sound.
			if(owner.apple.isFlying())
			{
				// Register the sound callback again
				owner.bindSoundCallback();
				owner.physicsHandler.post(new ResetRunnable(this));
			} // if
			else
			{
				owner.physicsHandler.post(new TouchDownRunnable(this,
						worldTouchX,
						worldTouchY,
						worldTouchPoint));
			} // else
		} // if
		else if(e.getAction() == MotionEvent.ACTION_MOVE)
		{
			// Drag/Move this object.
			owner.physicsHandler.post(new TouchMoveRunnable(this, worldTouchPoint));
		} // else if
		else if(e.getAction() == MotionEvent.ACTION_UP)
		{
			owner.physicsHandler.post(new TouchUpRunnable(this, worldTouchX, worldTouchY));

			return performClick();
		} // else if
		else
		{
			return false;
		} // else

		return true;
	} // onTouchEvent()

	@Override
	public boolean performClick()
	{
		// Calls the super implementation, which generates an AccessibilityEvent
		// and calls onClick() listener, if there is one. This only should be
		// called when the touch
		// event is such that we would call performClick(); for example, in
		// onTouchEvent(),
		// when a touch event signifies a click has occurred.
		super.performClick();
		return true;
	}

	// --------------------------------------------------
	// SurfaceHolder.Callback
	// --------------------------------------------------
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	} // surfaceChanged();

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// -------------------------------------
		// Register for sensor data
		// -------------------------------------
		List<Sensor> s = owner.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

		if(null != s && s.size() > 0)
		{
			owner.sensorManager.registerListener(this, s.get(0), SensorManager.SENSOR_DELAY_FASTEST);
		}

		// Walls and apple are created on the first surfaceCreated only; later calls reuse the
		// world.
		if( !surfaceReady)
		{
			surfaceReady = true;

			float w = getWidth();
			float h = getHeight();

			createWalls(w, h);

			spawnFood(w / 2.0f, h / 2.0f);
		} // if

		// ---------------------------------------------------------------------------------------------------
		// Finally
		// Note: Only AFTER the surface is ready is when we can start
		// the time step and the draw loop.
		// On initial screen, no physics and no draw happens.
		// ---------------------------------------------------------------------------------------------------
		destroyed = false;
		Logger.log(owner.tag, "++++++++++ Surface Created ++++++++++++");
		// The step loop reposts itself until destroyed is set.
		owner.physicsHandler.post(new StepRunnable(this));
	} // surfaceCreated()

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// StepRunnable reads this and stops reposting.
		destroyed = true;
		Logger.log(owner.tag, "++++++++++ Surface Destroyed ++++++++++++");
		owner.sensorManager.unregisterListener(this);
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder)
	{
	}
} // class PhysicsView
