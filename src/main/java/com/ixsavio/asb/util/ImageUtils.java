/*
 * Downsamples image files on decode and compresses bitmaps to in-memory JPEG streams.
 */
package com.ixsavio.asb.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtils {

	/** Decodes the file, halving its size while it is still at least twice width x height. */
	public static Bitmap getScaledBitmapByPath(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: a 4000x3000 file for a 1000x700 target. Sample 2 leaves 2000x1500, still large
		// enough; sample 4 leaves 1000x750, still large enough; at 8 the width of 500 falls short,
		// so 4 is used. The result is never smaller than the target unless the source was.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** JPEG at the given quality (0-100), as a stream for upload */
	public static InputStream compressImageByQuality(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// The whole JPEG is held in memory twice, once in out and once in the copied array.
		return new ByteArrayInputStream(out.toByteArray());
	}
}
