/*
 * Marker type with no methods, implemented by ConnectingDevice and PairedDeviceHolder.
 */
package com.dalvolix.android.lupispot.chat;

interface PairedDeviceCallback {
}
