package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

class TouchDownRunnable implements Runnable
{
	final PhysicsView owner;
	private final float touchX;
	private final float touchY;
	private final a.a.c.k touchPoint;

	TouchDownRunnable(PhysicsView owner, float touchX, float touchY, a.a.c.k touchPoint)
	{
		this.owner = owner;
		this.touchX = touchX;
		this.touchY = touchY;
		this.touchPoint = touchPoint;
	}

	@Override
	public void run()
	{
		if(null != owner.mouseJoint)
		{
			Logger.log(owner.owner.tag, "DOWN MJ NOT NULL:" + owner.mouseJoint);
		} // if
		else
		{
			// Create a mouse joint on a selected body (assuming there is
			// one).

			// Hit test against the apple to see if we should allow
			// interaction with it.
			if(null != owner.owner.apple)
			{
				if(owner.owner.apple.hitTest(touchX, touchY))
				{
					a.a.d.b_2 bodyDef = new a.a.d.b_2();
					a.a.d.a_2 body = owner.owner.world.a(bodyDef);
					bodyDef.c_3.a(touchPoint);
					a.a.d.a_2 ground = body;
					ground.a("ground");
					a.a.d.b.p jdef = new a.a.d.b.p();
					jdef.h = ground;
					jdef.i = owner.owner.apple.getBody();
					jdef.j = true;
					jdef.a_3.a(owner.owner.apple.getBody().d());
					jdef.d = 1.0f;// stiff;
					jdef.c = 30.0f;
					float maxForce = 200.0f * owner.owner.apple.getBody().f();
					jdef.b = maxForce;
					owner.mouseJoint = (a.a.d.b.o)owner.owner.world.a(jdef);
					Logger.log(owner.owner.tag, "DOWN:" + owner.mouseJoint);
				} // if
			} // if
		} // else
	}

} // class TouchDownRunnable
