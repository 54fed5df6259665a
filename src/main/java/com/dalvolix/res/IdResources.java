package com.dalvolix.res;

import com.dalvolix.android.ubitalkie.techdemo.R;

/**
 * The view ids the library looks up: the app's R.id under the library's names.
 */
public final class IdResources {
	public static final int lla_mc_persentage = R.id.lla_mc_persentage;
	public static final int lla_mc_progressBar = R.id.lla_mc_progressBar;
	public static final int lla_mc_stop = R.id.lla_mc_stop;
}
