/*
 * Posted when a flying apple is tapped; moves it back to its start position and the rest state.
 */
package com.dalvolix.android.lupispot.chat;

class ResetRunnable implements Runnable
{
	final PhysicsView owner;

	ResetRunnable(PhysicsView owner)
	{
		this.owner = owner;
	} // ResetRunnable()

	@Override
	public void run()
	{
		owner.owner.apple.reset();
	}

} // class ResetRunnable
