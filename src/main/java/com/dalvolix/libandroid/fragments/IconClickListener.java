package com.dalvolix.libandroid.fragments;

import android.content.Intent;
import android.view.View;

class IconClickListener implements View.OnClickListener {

	final DeviceEditorFragment owner;

	IconClickListener(DeviceEditorFragment owner) {
		this.owner = owner;
	}

	/** Picks a picture for the icon; DeviceEditorFragment.onActivityResult takes request 100. */
	@Override
	public void onClick(View v) {
		this.owner.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 100);
	}

}
