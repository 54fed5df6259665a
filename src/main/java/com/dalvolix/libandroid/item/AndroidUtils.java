package com.dalvolix.libandroid.item;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helpers the library's screens and items share.
 */
public final class AndroidUtils {

	/** Writes the bitmap to the file as a PNG; true if it was written. */
	public static boolean saveBitmapAsPng(Bitmap bitmap, File file) {
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}

	/** The file path of a picked file: a file URI's own, a content URI's data column, else null. */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, null)) {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	/** Asks for a piece of audio to be picked. */
	public static Intent createAudioPickIntent() {
		return new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*");
	}
}
