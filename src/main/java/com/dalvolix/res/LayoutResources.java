package com.dalvolix.res;

import com.dalvolix.android.ubitalkie.techdemo.R;

/**
 * The layouts the library inflates: the app's R.layout under the library's names.
 */
public final class LayoutResources {
	public static final int lla_mp3chooser = R.layout.lla_mp3chooser;
}
