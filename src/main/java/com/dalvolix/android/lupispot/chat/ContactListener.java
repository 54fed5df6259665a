/*
 * Watches Box2D contacts during world.step. The first time any body touches the edge whose user
 * data is "top" while the apple is at rest, it marks the apple as moving. It then installs a
 * PlaySfxCallback on the sound channel, so the next device message plays the sound and launches
 * the apple.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

class ContactListener implements org.jbox2d.callbacks.ContactListener
{
	final PhysicsView owner;
	int count;

	ContactListener(PhysicsView owner)
	{
		this.owner = owner;
		count = 0;
	}

	@Override
	public void beginContact(org.jbox2d.dynamics.contacts.Contact contact)
	{
		// Identify the contact
		org.jbox2d.dynamics.Fixture fixtureA = contact.getFixtureA();
		org.jbox2d.dynamics.Fixture fixtureB = contact.getFixtureB();

		// Only react when something touches the top edge
		if( (fixtureA.getBody().getUserData().toString().equals("top")) || (fixtureB.getBody().getUserData().toString().equals("top")))
		{
			// Skips contacts while moving or flying, so repeated hits don't restart the sequence.
			if( !owner.owner.apple.isMoving())
			{
				Logger.log(owner.owner.tag, "Begin");
				owner.owner.apple.startMoving();

				// Prepare sound
				owner.owner.soundService.setListener(new PlaySfxCallback(this));
			} // if
		} // if
	}

	@Override
	public void endContact(org.jbox2d.dynamics.contacts.Contact contact)
	{
	}

	@Override
	public void preSolve(org.jbox2d.dynamics.contacts.Contact contact, org.jbox2d.collision.Manifold oldManifold)
	{
	}

	@Override
	public void postSolve(org.jbox2d.dynamics.contacts.Contact contact, org.jbox2d.callbacks.ContactImpulse contactImpulse)
	{
	}
} // class ContactListener
