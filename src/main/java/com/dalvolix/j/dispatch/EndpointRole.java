package com.dalvolix.j.dispatch;

/**
 * Enumeration To Capture Channel Sense As Client Or Server
 * 
 *
 */
public enum EndpointRole {
	/**
	 * Passed to AbstractSession's constructor to decide which endpoint it builds.
	 */
	CLIENT, 
	SERVER;
}
