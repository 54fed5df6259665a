package com.dalvolix.j.dispatch;

/**
 * Connection Status
 * 
 *
 */
public interface Status {
	
	/**
	 * Get session status
	 * 
	 * @return Status Code
	 */
	int getStatusCode();
	
	/**
	 * Get Active State
	 * 
	 * @return True if Active, Else False
	 */
	boolean isOpen();
	
	/**
	 * Get Busy State
	 * 
	 * @return True if Busy, Else False
	 */
	boolean isBusy();
}
