package com.dalvolix.core.format.frames;

/**
 * For each frame index, whether a queued frame goes before the frame (a value above 0).
 */
public class FrameMask {

	private final int[] values;

	public FrameMask(int[] values) {
		this.values = values;
	}

	public int count() {
		return values.length;
	}

	public int[] values() {
		return values;
	}
}
