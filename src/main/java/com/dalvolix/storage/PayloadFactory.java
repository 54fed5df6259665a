/*
 * Base for builders of Payload objects, tagged with a type code and version fixed at construction.
 */
package com.dalvolix.storage;

public abstract class PayloadFactory {
	public final int typeCode;
	public final int version;

	public PayloadFactory(int cd, int v) {
		typeCode = cd;
		version = v;
	}

	public abstract Payload create(DataSource source, DeviceSession session, byte[] userdata);
}
