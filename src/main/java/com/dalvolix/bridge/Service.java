/*
 * Base for the bridge services, which ServiceRegistry keys by getType and stops on shutdown.
 */
package com.dalvolix.bridge;

public interface Service
{
	void stop();
	
	ServiceType getType();
}
