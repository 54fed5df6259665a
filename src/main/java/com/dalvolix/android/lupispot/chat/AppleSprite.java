package com.dalvolix.android.lupispot.chat;

import a.a.d.b_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvolix.android.ubitalkie.techdemo.R;

class AppleSprite
{
	final PhysicsFragment owner;
	protected int state;
	protected int stateRest;
	protected int stateMoving;
	protected int stateFlying;

	protected String name;
	protected a.a.d.a_2 body;
	protected float startX, startY;
	protected float lastX, lastY;
	protected Bitmap normalBitmap;
	protected Bitmap eatenBitmap;

	AppleSprite(PhysicsFragment owner, String vendorName, float posX, float posY, a.a.d.m world)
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
		createBody(startX, startY, world);
	}

	protected a.a.d.a_2 getBody()
	{
		return body;
	}

	protected void createBody(float posX, float posY, a.a.d.m world)
	{
		if(null != body)
		{
			removeFromWorld(world);
		}

		{
			// Create the basic body.
			b_2 bodyDef = new b_2();
			bodyDef.c_3.a(posX / owner.pixelsPerMeter, posY / owner.pixelsPerMeter);
			bodyDef.a_3 = a.a.d.c.DYNAMIC;
			bodyDef.g = 1.0f;
			bodyDef.h = 1.0f;

			// Create the fixture
			a.a.b.b.b shape = new a.a.b.b.b();

			if( owner.screenScale < 1.0f)
			{
				shape.a(Math.min(0.7f, 0.375f / owner.screenScale));
			} // if
			else
			{
				shape.a(0.375f);
			} // else

			a.a.d.g fixtureDef = new a.a.d.g();
			fixtureDef.a = shape;
			fixtureDef.e = 0.5f;
			fixtureDef.c = 0.1f;
			fixtureDef.d = 0.5f;
			body = world.a(bodyDef);
			body.a(fixtureDef);
			body.a(this);
			body.a(0.5f);
		}
	}

	protected void removeFromWorld(a.a.d.m world)
	{
		world.a(body);
	}

	protected void draw(Canvas canvas)
	{
		{
			final float bmpCenterX = normalBitmap.getWidth() / 2;
			final float bmpCenterY = normalBitmap.getHeight() / 2;
			final float tX = (body.b().a_3 * owner.pixelsPerMeter) - bmpCenterX;
			final float tY = (body.b().b * owner.pixelsPerMeter) - bmpCenterY;
			final float angle = body.c();
			Matrix matrix = new Matrix();
			matrix.reset();

			matrix.postRotate((float)(angle * 180.0f / Math.PI), bmpCenterX, bmpCenterY);
			matrix.postTranslate(tX, tY);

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
			a.a.c.k mousePoint = new a.a.c.k(touchX / owner.pixelsPerMeter, touchY / owner.pixelsPerMeter);
			a.a.d.f fixture = body.l();

			do
			{
				if( fixture.a(mousePoint))
				{
					return true;
				} // if
			}
			while(null != (fixture = fixture.f()));

			return false;
		}
		else
		{
			return false;
		}
	}

	protected void reset()
	{
		body.a(new a.a.c.k(startX / owner.pixelsPerMeter, startY / owner.pixelsPerMeter), 0.0f);
		state = stateRest;
	}

	protected void startMoving()
	{
		lastX = body.b().a_3;
		lastY = body.b().b;
		state = stateMoving;
	}

	protected boolean isMoving()
	{
		return state != stateRest;
	}

	protected boolean isFlying()
	{
		return state == stateFlying;
	}

	protected void launch()
	{
		body.a(new a.a.c.k(lastX, lastY), 0.0f);
		// Push the body upward with a random horizontal part
		float horizontalBias = (float)((Math.random() - 0.5) * 15.0f);
		body.a(new a.a.c.k( (horizontalBias) * body.f(), -15.0f * body.f()), body.d());
		state = stateFlying;
	}
} // class AppleSprite
