package com.dalvolix.libandroid.image;

/**
 * ImageScaler gives only EXACTFIT and NOSCALE their own branches.
 */
public enum ScaleType {
	/** Keeps aspect ratio, scaling to fit window width or height */
	SHOWALL,
	/** Scales width and height independently to fill the whole space */
	EXACTFIT,
	/** Scaled like SHOWALL */
	NOBORDER,
	/** Keeps the original size */
	NOSCALE
}
