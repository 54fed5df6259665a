package com.dalvolix.storage;

import com.dalvolix.core.TempDirectory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * A Device configuration class
 * 
 */
public class DeviceConfig {
	private String deviceName = "LupiDevice";
	String mode = "@none";
	private String packageName = "com.dalvolix.lupigaga";

	/**
	 * Creates a device configuration from a file
	 * 
	 * @param configFile
	 *            the file to recreate the device configuration from
	 */
	public DeviceConfig(final File configFile) {
		super();
		if (configFile != null && configFile.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(
					configFile), "UTF-8"));
				// Lines are read in the order saveToTempFile writes them: name, mode, package. If
				// the second line is missing, setMode gets null and throws. The exception is
				// swallowed, so mode and package keep their defaults while the name may already be
				// null.
				setDeviceName(reader.readLine());
				setMode(reader.readLine());
				setPackageName(reader.readLine());
			} catch (Exception ignore) {
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ignore) {
					}
				}
			}
		}
	}

	/**
	 * Gets the name of the device
	 * 
	 * @return the name of the device
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * Sets the name of the device
	 * 
	 * @param value
	 *            the new name of the device to set
	 */
	public void setDeviceName(final String value) {
		deviceName = value;
	}

	/**
	 * Gets the device mode
	 * 
	 * @return the device mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * Sets the device mode
	 * 
	 * @param value
	 *            the new device mode to set
	 */
	public void setMode(final String value) {
		// Case-insensitive match, stored lowercase; anything else becomes "@none". value must not
		// be null.
		if (value.equalsIgnoreCase("@html")) {
			mode = "@html";
		} else if (value.equalsIgnoreCase("@ria")) {
			mode = "@ria";
		} else {
			mode = "@none";
		}
	}

	/**
	 * Gets the package name that can handle this device.
	 * 
	 * @return the package name that can handle this device
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * Sets the package name that can handle this device.
	 * 
	 * @param value
	 *            the new package name that can handle this device to set
	 */
	public void setPackageName(final String value) {
		// Null or blank input restores the default package name.
		if (value != null && !value.trim().equals("")) {
			packageName = value;
		} else {
			packageName = "com.dalvolix.lupigaga";
		}
	}

	/**
	 * Flush the content of this configuration into a temporary file and returns
	 * this file
	 * 
	 * @return the temporary file where the data has been stored, or null on error
	 */
	public File saveToTempFile() {
		File file = null;

		try {
			file = TempDirectory.createTempFile();
			// One value per line, terminated by '\n', matching the constructor's readLine order.
			final Writer writer = new FileWriter(file);
			writer.write(deviceName + '\n');
			writer.write(mode + '\n');
			writer.write(packageName + '\n');
			writer.close();
		} catch (Exception ignore) {
			// Any failure yields null rather than a partly written file reference.
			file = null;
		}

		return file;
	}

}
