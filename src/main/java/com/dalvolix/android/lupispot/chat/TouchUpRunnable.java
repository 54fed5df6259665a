/*
 * Ends a drag on the physics thread. It destroys the mouse joint, then its body A, the temporary
 * anchor created at touch-down, and clears the reference so the next touch-down can create a new
 * joint.
 */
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
			org.jbox2d.dynamics.Body tempBody = owner.mouseJoint.getBodyA();

			org.jbox2d.dynamics.Body b = owner.mouseJoint.getBodyB();
			Logger.log(owner.owner.tag, "B=" + b.getLinearVelocity().length());

			owner.owner.world.destroyJoint(owner.mouseJoint);
			owner.owner.world.destroyBody(tempBody);
			owner.mouseJoint = null;

			Logger.log(owner.owner.tag, "UP:" + owner.mouseJoint + ", x=" + x + ", y=" + y);
		} // if
	}

} // class TouchUpRunnable
