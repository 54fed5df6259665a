package com.dalvolix.libandroid.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalvolix.core.FileUtils;
import com.dalvolix.core.TempDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers the library's screens and items share.
 */
public final class AndroidUtils {

	/** A toy's key without its transport: LUPI_BT@, LUPI_LAN@ or LUPI_TCP@. */
	public static String stripTransportPrefix(String key) {
		return key.substring(key.indexOf('@') + 1);
	}

	public static View findView(View parent, int id) {
		return parent.findViewById(id);
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** A temporary copy of an asset; null if it can't be made. */
	public static File copyAssetToFile(Context context, String asset) {
		return copyAssetToFileFrom(context, asset, 0);
	}

	/** A temporary copy of an asset from the given byte on (44 skips a WAV header); null if it can't be made. */
	public static File copyAssetToFileFrom(Context context, String asset, long skip) {
		try (InputStream in = context.getAssets().open(asset)) {
			in.skip(skip);
			File copy = TempDirectory.createTempFile();
			return FileUtils.copyStreamClosing(in, new FileOutputStream(copy)) ? copy : null;
		} catch (IOException e) {
			return null;
		}
	}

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
