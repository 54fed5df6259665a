/*
 * Screens that PairActivity's state machine moves between; UI_EXIT is set only by exit.
 */
package com.dalvolix.libandroid.fragments;

public enum UiState {
	UI_NONE,
	UI_EXIT,
	UI_BIND,
	UI_MAIN,
	UI_LIST,
	UI_SCAN,
	UI_CONNECT,
	UI_SETPIN,
	UI_CHECKPIN,
	UI_ITEMEDITOR
}
