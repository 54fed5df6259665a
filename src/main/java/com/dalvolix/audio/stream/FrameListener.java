/*
 * Callback from notifyFrame; the frame is null for some end notifications.
 */
package com.dalvolix.audio.stream;

public interface FrameListener {

	void onFrame(int code, byte[] frame);
}
