package com.dalvolix.libandroid.item;

public interface ManagerInterface extends ServiceBinder {
	boolean isConnected();
	com.dalvolix.api.Store getBinder();
}
