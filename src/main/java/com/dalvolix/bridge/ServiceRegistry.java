/*
 * Process-wide registry of Services keyed by ServiceType. Constructing a subclass makes it the
 * instance that getInstance returns, first shutting down any earlier instance so its services are
 * stopped. Access to the map is synchronized on the map itself.
 */
package com.dalvolix.bridge;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class ServiceRegistry
{
	private static ServiceRegistry instance;

	private Map services = new HashMap();
	
	protected ServiceRegistry()
	{
		synchronized(ServiceRegistry.class)
		{
			// there can only be one
			if (instance != null)
			{
				instance.shutdown();
				instance = null;
			}
			
			instance = this;
		}
	}
	
	public static ServiceRegistry getInstance()
	{
		return instance;
	}
	
	public final Service register(Service svc)
	{
		synchronized(services)
		{
			// Returns the service previously registered for this type, or null; the new one
			// replaces it without the old one being stopped.
			return (Service)services.put(svc.getType(), svc);
		}
	}
	
	public final Service lookup(ServiceType type)
	{
		synchronized(services)
		{
			return (Service)services.get(type);
		}
	}
	
	public final void shutdown()
	{
		synchronized(services)
		{
			for (Service svc : (Collection<Service>)services.values())
			{
				svc.stop();
			}
			
			services.clear();
		}
	}
}
