/*
 * Shows an editor for one paired device's name and icon. onCreateView inflates the layout and
 * wires the listeners, and onActivityCreated fills the views from the device. An image result
 * comes back through onActivityResult, which scales it into a temp file and decodes it as the
 * pending icon. A long press restores the device's current icon. Confirm calls applyChanges, then
 * finishLater.
 */
package com.dalvolix.libandroid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvolix.res.R;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.libandroid.image.ImageScaler;
import com.dalvolix.libandroid.image.ScaleType;
import com.dalvolix.libandroid.item.AndroidUtils;

import java.io.BufferedInputStream;
import java.io.File;

public class DeviceEditorFragment extends DeviceFragmentBase {

	ImageButton iconButton;
	/**
	 * Icon picked or restored on this screen. It stays null until then, so applyChanges sends an
	 * icon only if one was chosen.
	 */
	Bitmap icon;
	private EditText deviceNameField;
	private String pairInfo;
	private TextView macAddressView;
	private Button confirmButton;

	
	/**
	 * Sends the edited name and the picked icon to the device.
	 */
	final void applyChanges() {
		if (null != deviceNameField) {
			// The name is trimmed before sending, so "  Lamp " goes out as "Lamp". An all-blank
			// field sends an empty name.
			final String name = deviceNameField.getText().toString().trim();
			this.sendName(name);
		}
		if (null != icon) {
			this.sendIcon(icon);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView has bound the views. With no device found, the icon is null and
		// the name reads "unknown".
		this.iconButton.setImageBitmap(this.getStoredIcon());
		this.deviceNameField.setText(this.getDeviceName());
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an accepted result for request code 100 is handled. A cancelled pick or another
		// request leaves the icon as it was.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			Uri selectedImageUri = data.getData();
			if (null != selectedImageUri) {
				try {
					// The Uri of the picked image is available here
					BufferedInputStream bis = new BufferedInputStream(
							getActivity().getContentResolver().openInputStream(selectedImageUri));
					File tempFile = TempDirectory.createTempFile();
					// Scales the picked image to fit 128 by 128 with SHOWALL and the 0.8 argument,
					// writing it to the temp file. If scaling fails, the icon is left unchanged.
					if (ImageScaler.scale(bis, tempFile, ScaleType.SHOWALL, 128, 128, 0.8f)) {

						if (null != tempFile && tempFile.exists()) {
							final String absoluteFilePath = tempFile.getAbsolutePath();
							this.icon = BitmapFactory.decodeFile(absoluteFilePath);
							this.iconButton.setImageBitmap(this.icon);
						}
					}
				} catch (Exception e) {
					// A failure while opening, scaling or decoding is logged, and the previous
					// icon stays in place.
					Logger.logException(tag, e);
				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.lla_device_editor, container, false);

		this.iconButton = (ImageButton) AndroidUtils.findView(v, R.id.lla_de_btn_icon);
		this.deviceNameField = (EditText) AndroidUtils.findView(v, R.id.lla_de_devicename);
		this.macAddressView = (TextView) AndroidUtils.findView(v, R.id.lla_de_macaddress);
		this.confirmButton = (Button) AndroidUtils.findView(v, R.id.lla_de_button_confirm);

		final Bundle arguments = this.getArguments();
		// Reads the same argument key that the base class reads in onCreate. The address view
		// shows the value with its transport prefix removed.
		this.pairInfo = arguments.getString("LupiMgrFragmentBase_key_pairinfo");
		this.macAddressView.setText(AndroidUtils.stripTransportPrefix(this.pairInfo));

		this.deviceNameField.setOnFocusChangeListener(new DeviceNameFocusListener(this));

		this.iconButton.setOnClickListener(new IconClickListener(this));
		// A long press swaps any picked icon back to the device's current one.
		this.iconButton.setOnLongClickListener(new IconLongClickListener(this));

		this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
		return v;
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
