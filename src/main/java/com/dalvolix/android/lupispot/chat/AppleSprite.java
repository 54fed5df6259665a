/*
 * Wraps the apple's single dynamic circular Box2D body and draws it with a bitmap chosen by its
 * state, converting between screen pixels and world meters through owner.pixelsPerMeter. The state
 * goes from rest to moving (startMoving, on top-edge contact), then to flying (launch), and back
 * to rest through reset. hitTest accepts touches only at rest. launch teleports the body to the
 * position saved by startMoving, so startMoving must run first.
 */
package com.dalvolix.android.lupispot.chat;

import org.jbox2d.dynamics.BodyDef;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvolix.android.ubitalkie.techdemo.R;

class AppleSprite
{
	final PhysicsFragment owner;
	/**
	 * Current state, compared against the three values below, which the constructor sets to 0, 1
	 * and 2.
	 */
	protected int state;
	protected int stateRest;
	protected int stateMoving;
	protected int stateFlying;

	protected String name;
	protected org.jbox2d.dynamics.Body body;
	protected float startX, startY;
	protected float lastX, lastY;
	protected Bitmap normalBitmap;
	protected Bitmap eatenBitmap;

	AppleSprite(PhysicsFragment owner, String vendorName, float posX, float posY, org.jbox2d.dynamics.World world)
	{
		this.owner = owner;
		stateRest = 0;
		stateMoving = 1;
		stateFlying = 2;
		state = stateRest;
		name = vendorName;
		startX = posX;
		startY = posY;
		normalBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.apple_1);
		eatenBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.apple_2);
		// The owner's pixelsPerMeter must already be scaled, because the start position is divided
		// by it here.
		createBody(startX, startY, world);
	}

	protected org.jbox2d.dynamics.Body getBody()
	{
		return body;
	}

	protected void createBody(float posX, float posY, org.jbox2d.dynamics.World world)
	{
		// Destroys any previous body first, so the world holds one body per sprite.
		if(null != body)
		{
			removeFromWorld(world);
		}

		{
			// Create the basic body.
			BodyDef bodyDef = new BodyDef();
			// Pixels become meters, e.g. 360 px at 200 px/m gives 1.8 m.
			bodyDef.position.set(posX / owner.pixelsPerMeter, posY / owner.pixelsPerMeter);
			bodyDef.type = org.jbox2d.dynamics.BodyType.DYNAMIC;
			bodyDef.linearDamping = 1.0f;
			bodyDef.angularDamping = 1.0f;

			// Create the fixture
			org.jbox2d.collision.shapes.CircleShape shape = new org.jbox2d.collision.shapes.CircleShape();

			// Below reference size the radius grows inversely to scale, capped at 0.7 m: scale
			// 0.75 gives 0.5 m, and scale 0.5 gives 0.75, capped to 0.7.
			if( owner.screenScale < 1.0f)
			{
				shape.setRadius(Math.min(0.7f, 0.375f / owner.screenScale));
			} // if
			else
			{
				shape.setRadius(0.375f);
			} // else

			org.jbox2d.dynamics.FixtureDef fixtureDef = new org.jbox2d.dynamics.FixtureDef();
			fixtureDef.shape = shape;
			fixtureDef.density = 0.5f;
			fixtureDef.friction = 0.1f;
			fixtureDef.restitution = 0.5f;
			body = world.createBody(bodyDef);
			body.createFixture(fixtureDef);
			// ContactListener compares each body's user data string with "top", so this sprite's
			// toString is what gets compared.
			body.setUserData(this);
			body.setGravityScale(0.5f);
		}
	}

	protected void removeFromWorld(org.jbox2d.dynamics.World world)
	{
		world.destroyBody(body);
	}

	protected void draw(Canvas canvas)
	{
		{
			// Integer division runs before widening to float, so odd sizes lose half a pixel.
			final float bmpCenterX = normalBitmap.getWidth() / 2;
			final float bmpCenterY = normalBitmap.getHeight() / 2;
			// Top-left pixel of the bitmap is the body center in pixels minus half the bitmap
			// size.
			final float tX = (body.getPosition().x * owner.pixelsPerMeter) - bmpCenterX;
			final float tY = (body.getPosition().y * owner.pixelsPerMeter) - bmpCenterY;
			final float angle = body.getAngle();
			Matrix matrix = new Matrix();
			matrix.reset();

			// Box2D angles are radians, so they are converted to degrees and rotated about the
			// bitmap center before translating.
			matrix.postRotate((float)(angle * 180.0f / Math.PI), bmpCenterX, bmpCenterY);
			matrix.postTranslate(tX, tY);

			// Only the rest and flying states draw, so nothing is drawn while moving.
			if(state == stateRest)
			{
				canvas.drawBitmap(normalBitmap, matrix, null);
			}
			else if(state == stateFlying)
			{
				canvas.drawBitmap(eatenBitmap, matrix, null);
			}
		}
	}

	protected boolean hitTest(float touchX, float touchY)
	{
		if(state == stateRest)
		{
			org.jbox2d.common.Vec2 mousePoint = new org.jbox2d.common.Vec2(touchX / owner.pixelsPerMeter, touchY / owner.pixelsPerMeter);
			org.jbox2d.dynamics.Fixture fixture = body.getFixtureList();

			// The do-while reads the first fixture unconditionally, which relies on createBody
			// having added one.
			do
			{
				if( fixture.testPoint(mousePoint))
				{
					return true;
				} // if
			}
			while(null != (fixture = fixture.getNext()));

			return false;
		}
		else
		{
			return false;
		}
	}

	protected void reset()
	{
		body.setTransform(new org.jbox2d.common.Vec2(startX / owner.pixelsPerMeter, startY / owner.pixelsPerMeter), 0.0f);
		state = stateRest;
	}

	protected void startMoving()
	{
		// Saved in meters; launch restores this position.
		lastX = body.getPosition().x;
		lastY = body.getPosition().y;
		state = stateMoving;
	}

	protected boolean isMoving()
	{
		// True for both moving and flying.
		return state != stateRest;
	}

	protected boolean isFlying()
	{
		return state == stateFlying;
	}

	protected void launch()
	{
		// Teleports back to the spot saved by startMoving with angle zero before pushing.
		body.setTransform(new org.jbox2d.common.Vec2(lastX, lastY), 0.0f);
		// Push the body upward with a random horizontal part
		float horizontalBias = (float)((Math.random() - 0.5) * 15.0f);
		// The impulse is scaled by mass, so the velocity change is (bias, -15) m/s whatever the
		// mass; negative y points up the screen.
		body.applyLinearImpulse(new org.jbox2d.common.Vec2( (horizontalBias) * body.getMass(), -15.0f * body.getMass()), body.getWorldCenter());
		state = stateFlying;
	}
} // class AppleSprite
