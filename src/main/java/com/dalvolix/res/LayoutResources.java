package com.dalvolix.res;

import com.dalvolix.android.ubitalkie.techdemo.R;

/**
 * The layouts the library inflates: the app's R.layout under the library's names.
 */
public final class LayoutResources {
	public static final int lla_ask_pincode = R.layout.lla_ask_pincode;
	public static final int lla_device_editor = R.layout.lla_device_editor;
	public static final int lla_fragment_lupilist = R.layout.lla_fragment_lupilist;
	public static final int lla_fragment_lupilist_iconrow = R.layout.lla_fragment_lupilist_iconrow;
	public static final int lla_mp3chooser = R.layout.lla_mp3chooser;
	public static final int lla_set_pincode = R.layout.lla_set_pincode;
	public static final int lla_wait = R.layout.lla_wait;
}
