package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;

class ContactListener implements a.a.a.c
{
	final PhysicsView owner;
	int count;

	ContactListener(PhysicsView owner)
	{
		this.owner = owner;
		count = 0;
	}

	@Override
	public void a(a.a.d.a.d contact)
	{
		// Identify the contact
		a.a.d.f fixtureA = contact.e();
		a.a.d.f fixtureB = contact.g();

		// Only react when something touches the top edge
		if( (fixtureA.e().o().toString().equals("top")) || (fixtureB.e().o().toString().equals("top")))
		{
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
	public void b(a.a.d.a.d contact)
	{
	}

	@Override
	public void a(a.a.d.a.d contact, a.a.b.u oldManifold)
	{
	}

	@Override
	public void a(a.a.d.a.d contact, a.a.a.b contactImpulse)
	{
	}
} // class ContactListener
