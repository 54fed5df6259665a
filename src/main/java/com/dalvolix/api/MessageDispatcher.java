/*
 * Routes messages by type: onMessage is final and forwards only DeviceMessage instances to
 * dispatchDevice, silently dropping all others, including null.
 */
package com.dalvolix.api;

public abstract class MessageDispatcher implements MessageListener
{
	@Override
	public final void onMessage(Message message)
	{
		if (message instanceof DeviceMessage)
			dispatchDevice((DeviceMessage)message);
	}

	public abstract void dispatchDevice(DeviceMessage message);
}
