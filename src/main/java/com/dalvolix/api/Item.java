/*
 * An item with a changeable name, a service, a key, icons and disposal.
 */
package com.dalvolix.api;

public interface Item
{
	String getName();
	void setName(String name);
	
	boolean setIcon(Object icon);

	String getService();
	
	String getKey();
	
	void dispose();

	Object getIcon();

	Object getStoredIcon();
}
