/*
 * Service binder that can start a scan and hand out its item Store.
 */
package com.dalvolix.libandroid.item;

public interface ManagerInterface extends ServiceBinder {
	boolean startScan();
	com.dalvolix.api.Store getBinder();
}
