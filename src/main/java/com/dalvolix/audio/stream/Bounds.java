package com.dalvolix.audio.stream;

public class Bounds {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
