/*
 * Self-rescheduling loop on the physics handler. Each run steps the world by a fixed time, draws a
 * frame and reposts itself, stopping once the surface is destroyed.
 */
package com.dalvolix.android.lupispot.chat;

class StepRunnable implements Runnable
{
	final PhysicsView owner;
	float stepSeconds;
	long stepMillis;
	int velocityIterations;
	int positionIterations;

	StepRunnable(PhysicsView owner)
	{
		this.owner = owner;
		stepSeconds = 0.025f;
		// 0.025 s gives a 25 ms frame.
		stepMillis = (long)( stepSeconds * 1000.0f);
		velocityIterations = 6;
		positionIterations = 3;
	} // StepRunnable

	@Override
	public void run()
	{
		long t1 = System.currentTimeMillis();

		// Control frame rate
		owner.owner.world.step(stepSeconds, velocityIterations, positionIterations);
		owner.drawFrame();

		long t2 = System.currentTimeMillis();

		if(!owner.destroyed)
		{
			// If step and draw took 10 ms, the loop reposts after 15 ms; at 25 ms or more it posts
			// immediately.
			if( (stepMillis - (t2-t1)) > 0)
			{
				owner.owner.physicsHandler.postDelayed(this, stepMillis - (t2-t1));
			} // if
			else
			{
				owner.owner.physicsHandler.post(this);
			} // else
		} // if
	} // run()
} // StepRunnable
