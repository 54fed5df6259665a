/*
 * A Service accepting a long array plus a length, with a reset.
 */
package com.dalvolix.bridge;

public interface ArrayService extends Service
{
	void write(long[] array, int len);
	void reset();
}
