/*
 * The three Routes a CommandService.execute call can take.
 */
package com.dalvolix.bridge;

public enum Route
{
	LOCAL,
	STATION,
	CLOUD,
}
