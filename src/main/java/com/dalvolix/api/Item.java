package com.dalvolix.api;

public interface Item
{
	String getName();
	void setName(String name);
	
	boolean matches(Object criteria);

	String getPath();
	
	String getLabel();
	
	void clear();

	Object getValue();

	Object getData();
}
