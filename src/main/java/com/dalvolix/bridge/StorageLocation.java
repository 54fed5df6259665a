/*
 * Where a Storage keeps files: ROM, LOCAL or SYS.
 */
package com.dalvolix.bridge;

public enum StorageLocation
{
	ROM,
	LOCAL,
	SYS,
}
