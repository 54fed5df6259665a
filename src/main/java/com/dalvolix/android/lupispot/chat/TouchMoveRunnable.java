package com.dalvolix.android.lupispot.chat;

class TouchMoveRunnable implements Runnable
{
	final PhysicsView owner;
	private final a.a.c.k touchPoint;

	TouchMoveRunnable(PhysicsView owner, a.a.c.k touchPoint)
	{
		this.owner = owner;
		this.touchPoint = touchPoint;
	}

	@Override
	public void run()
	{
		if(null != owner.mouseJoint)
		{
			// Update target
			a.a.c.k target = touchPoint;
			owner.mouseJoint.a(target);
		} // if
	}

} // class TouchMoveRunnable
