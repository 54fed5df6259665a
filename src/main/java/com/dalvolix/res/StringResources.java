package com.dalvolix.res;

import com.dalvolix.android.ubitalkie.techdemo.R;

/**
 * The texts the library shows: the app's R.string under the library's names.
 */
public final class StringResources {
	public static final int lla_dialog_title_information = R.string.lla_dialog_title_information;
	public static final int lla_dswp_dialog_title_found = R.string.lla_dswp_dialog_title_found;
	public static final int lla_mc_bad_path = R.string.lla_mc_bad_path;
	public static final int lla_mc_cancel = R.string.lla_mc_cancel;
	public static final int lla_mc_completed = R.string.lla_mc_completed;
	public static final int lla_mc_converting = R.string.lla_mc_converting;
	public static final int lla_mc_error = R.string.lla_mc_error;
	public static final int lla_mc_select_music = R.string.lla_mc_select_music;
	public static final int lla_sp_dialog_message_Please_input_at_least_x_characters = R.string.lla_sp_dialog_message_Please_input_at_least_x_characters;
}
