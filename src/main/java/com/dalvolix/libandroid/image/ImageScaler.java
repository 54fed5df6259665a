package com.dalvolix.libandroid.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageScaler {
	
	/**
	 * Returns the written file size in bytes, or -1 on any failure.
	 */
	private static long compressJpeg(Bitmap bmp, float quality, File target) {
		long szResult = -1;
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
			// Maps quality from 0..1 to 0..100, so 0.85 becomes 85.
			bmp.compress(Bitmap.CompressFormat.JPEG, (int)(100 * quality), out);
			out.close();
			szResult = target.length();
		}
		catch (Exception e) {
		}
		return szResult;
	}
	
	/**
	 * Scales the supplied stream to the target file
	 * @param src Source stream for scaling
	 * @param dest Output file
	 * @param scale Scaling mode
	 * @param maxWidth Maximum target width, scaling will be preserved
	 * @param maxHeight Maximum target height, scaling will be preserved
	 * @param jpegQuality Quality factor to be applied to the result, range [0:1]
	 * @return True if conversion was successful
	 */
	public static boolean scale(InputStream src, File dest, 
							    ScaleType scale, int maxWidth, int maxHeight, float jpegQuality) {
		// Clamps to [0,1]: 1.5 becomes 1.0 and -0.2 becomes 0.
		jpegQuality = Math.max(Math.min(1.0f, jpegQuality), 0.0f);
		try {
			// Undecodable input yields null, and the next line then throws into the catch, which
			// leads to a false result.
			Bitmap rslt = BitmapFactory.decodeStream(src);
			// For example, a 2000x1000 image with a 800x600 limit gives scaleW 0.4 and scaleH 0.6.
			float scaleW = (float)maxWidth/(float)rslt.getWidth();
			float scaleH = (float)maxHeight/(float)rslt.getHeight(); 
			switch (scale) {
			case NOSCALE:
				break;
			case EXACTFIT:
				Matrix matrix = new Matrix();
				matrix.postScale(scaleW, scaleH);
				rslt = Bitmap.createBitmap(rslt, 0, 0, rslt.getWidth(), rslt.getHeight(), matrix, true);
				break;
			default:
				if (scaleW > scaleH) {
					int scaledWidth = (int)(rslt.getWidth() * scaleH); 
								// scale according to height
				}
				else {
					int scaledHeight = (int)(rslt.getHeight() * scaleW);
								// scale according to width
				}

				// SHOWALL and NOBORDER use the smaller factor, which keeps the aspect ratio. With
				// the example above, 0.4 gives 800x400. Images smaller than the limits are
				// enlarged.
				float scaleFactor = Math.min(scaleW, scaleH);
				
				matrix = new Matrix();
				matrix.postScale(scaleFactor, scaleFactor);
				rslt = Bitmap.createBitmap(rslt, 0, 0, rslt.getWidth(), rslt.getHeight(), matrix, true);
				break;
			}
			if (compressJpeg(rslt, jpegQuality, dest) > 0)
				return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Removes partial output so a false result never leaves a file behind.
		if (dest.exists())
			dest.delete();
		return false;
	}
}
