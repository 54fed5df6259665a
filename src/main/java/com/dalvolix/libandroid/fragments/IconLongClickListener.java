/*
 * On a long press of the icon button, replaces the pending icon with the device's current icon, or
 * with null when there is no device.
 */
package com.dalvolix.libandroid.fragments;

import android.view.View;

class IconLongClickListener implements View.OnLongClickListener {

	final DeviceEditorFragment owner;

	IconLongClickListener(DeviceEditorFragment owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onLongClick(View v) {
		this.owner.icon = this.owner.getIcon();
		this.owner.iconButton.setImageBitmap(this.owner.icon);
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}

}
