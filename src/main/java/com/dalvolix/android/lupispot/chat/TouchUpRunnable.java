package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

class TouchUpRunnable implements Runnable
{
	final PhysicsView owner;
	private final float x;
	private final float y;

	TouchUpRunnable(PhysicsView owner, float x, float y)
	{
		this.owner = owner;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run()
	{
		if(null != owner.mouseJoint)
		{
			a.a.d.a_2 tempBody = owner.mouseJoint.c();

			a.a.d.a_2 b = owner.mouseJoint.d();
			Logger.log(owner.owner.tag, "B=" + b.e().c());

			owner.owner.world.a(owner.mouseJoint);
			owner.owner.world.a(tempBody);
			owner.mouseJoint = null;

			Logger.log(owner.owner.tag, "UP:" + owner.mouseJoint + ", x=" + x + ", y=" + y);
		} // if
	}

} // class TouchUpRunnable
