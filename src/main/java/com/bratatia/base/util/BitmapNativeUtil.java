/*
 * Loads bitmaps from assets, writes them as PNG and recycles them, treating a null bitmap as a
 * no-op throughout. Both I/O paths catch IOException: getFromAsset then returns null and save
 * returns silently. Try-with-resources closes each stream.
 */
package com.bratatia.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapNativeUtil {

	public static Bitmap getFromAsset(Context context, String assetName) {
		try (InputStream in = context.getAssets().open(assetName)) {
			// decodeStream can also return null by itself for data it cannot decode.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** As PNG; recycles the bitmap after when asked. */
	public static void save(Bitmap bitmap, boolean recycle, File dest) {
		if (bitmap == null) {
			return;
		}
		try (OutputStream out = new FileOutputStream(dest)) {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException ignored) {
		}
		// Recycling happens even when writing failed, so the bitmap must not be used after a call
		// with recycle true.
		if (recycle) {
			destroy(bitmap);
		}
	}

	public static void destroy(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
