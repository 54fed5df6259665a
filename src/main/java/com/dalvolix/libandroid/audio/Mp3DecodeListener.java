package com.dalvolix.libandroid.audio;

import com.dalvolix.libandroid.jni.AudioDsp.AudioDspListener;

/**
 * UI Proxy for decoding progress listener
 */
public interface Mp3DecodeListener extends AudioDspListener
{ }
