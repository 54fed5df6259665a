package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

/**
 * Grabs the apple: a hit on a resting apple links a temporary body to it with a mouse joint.
 */
class TouchDownRunnable implements Runnable
{
	final PhysicsView owner;
	private final float touchX;
	private final float touchY;
	private final org.jbox2d.common.Vec2 touchPoint;

	TouchDownRunnable(PhysicsView owner, float touchX, float touchY, org.jbox2d.common.Vec2 touchPoint)
	{
		this.owner = owner;
		this.touchX = touchX;
		this.touchY = touchY;
		this.touchPoint = touchPoint;
	}

	@Override
	public void run()
	{
		// Only one joint at a time; a second down while one exists only logs.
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
					org.jbox2d.dynamics.BodyDef bodyDef = new org.jbox2d.dynamics.BodyDef();
					// The temporary body sits at the touch point with the default BodyDef type.
					// Its name gives it the user data the contact listener needs.
					bodyDef.position.set(touchPoint);
					org.jbox2d.dynamics.Body ground = owner.owner.world.createBody(bodyDef);
					ground.setUserData("ground");
					org.jbox2d.dynamics.joints.MouseJointDef jdef = new org.jbox2d.dynamics.joints.MouseJointDef();
					jdef.bodyA = ground;
					jdef.bodyB = owner.owner.apple.getBody();
					jdef.collideConnected = true;
					// The target starts at the apple's center so the grab does not jerk it; moves
					// update the target.
					jdef.target.set(owner.owner.apple.getBody().getWorldCenter());
					jdef.dampingRatio = 1.0f;// stiff;
					jdef.frequencyHz = 30.0f;
					// Scaled by mass, so the pull limit is the same 200 m/s² whatever the density.
					jdef.maxForce = 200.0f * owner.owner.apple.getBody().getMass();
					owner.mouseJoint = (org.jbox2d.dynamics.joints.MouseJoint)owner.owner.world.createJoint(jdef);
					Logger.log(owner.owner.tag, "DOWN:" + owner.mouseJoint);
				} // if
			} // if
		} // else
	}

} // class TouchDownRunnable
