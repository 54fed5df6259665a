/*
 * Chooses which reply tag LanDiscovery accepts: any device or one device.
 */
package com.dalvolix.lan;

public enum DiscoveryMode {

	ASKALL,
	ASKDEV;
}
