/*
 * Callback pair: live color updates while dragging on the ring, and a final pick.
 */
package com.dalvolix.android.lupispot;

public interface ColorChangeListener {
	abstract void onColorChanged(int color);
	abstract void onColorPicked(int color);
}
