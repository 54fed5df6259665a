/*
 * Runs on the physics thread for each drag event and moves the mouse joint's target to the touch
 * point in meters. It does nothing unless TouchDownRunnable created a joint.
 */
package com.dalvolix.android.lupispot.chat;

class TouchMoveRunnable implements Runnable
{
	final PhysicsView owner;
	private final org.jbox2d.common.Vec2 touchPoint;

	TouchMoveRunnable(PhysicsView owner, org.jbox2d.common.Vec2 touchPoint)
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
			owner.mouseJoint.setTarget(touchPoint);
		} // if
	}

} // class TouchMoveRunnable
