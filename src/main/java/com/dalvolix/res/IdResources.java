package com.dalvolix.res;

import com.dalvolix.android.ubitalkie.techdemo.R;

/**
 * The view ids the library looks up: the app's R.id under the library's names.
 */
public final class IdResources {
	public static final int address = R.id.address;
	public static final int icon = R.id.icon;
	public static final int listView = R.id.listView;
	public static final int lla_ap_btn_signin = R.id.lla_ap_btn_signin;
	public static final int lla_ap_et_pincode = R.id.lla_ap_et_pincode;
	public static final int lla_de_btn_icon = R.id.lla_de_btn_icon;
	public static final int lla_de_button_confirm = R.id.lla_de_button_confirm;
	public static final int lla_de_devicename = R.id.lla_de_devicename;
	public static final int lla_de_macaddress = R.id.lla_de_macaddress;
	public static final int lla_mc_persentage = R.id.lla_mc_persentage;
	public static final int lla_mc_progressBar = R.id.lla_mc_progressBar;
	public static final int lla_mc_stop = R.id.lla_mc_stop;
	public static final int lla_sp_et_set_pincode = R.id.lla_sp_et_set_pincode;
	public static final int progressBar = R.id.progressBar;
	public static final int text = R.id.text;
	public static final int textView = R.id.textView;
}
