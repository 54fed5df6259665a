package com.dalvolix.connection;

/**
 * Used in Request queue
 */
class NullMarker {

	/**
	 * Stands in for a null result, because the result queue cannot hold null. awaitResult maps it
	 * back to null.
	 */
	final StateMachine owner;

	NullMarker(StateMachine outer) {
		owner = outer;
	}

}
