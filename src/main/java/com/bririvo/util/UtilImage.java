/*
 * Reads an image from a content Uri at reduced size in two passes: the first decodes only the
 * bounds, sampleSize picks a power-of-two factor from them, and the second decodes pixels with
 * that factor. Each pass opens its own stream, and decode closes it.
 */
package com.bririvo.util;

import java.io.FileNotFoundException;
import java.io.InputStream;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 图片工具
 */
public class UtilImage {

	/**
	 * 读取选择的图片，按宽高缩小读取
	 */
	public static Bitmap CompressionImage(Uri uri, ContentResolver resolver, int width, int height)
			throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		decode(resolver.openInputStream(uri), options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return decode(resolver.openInputStream(uri), options);
	}

	/**
	 * 缩小的倍数：缩小后仍不小于要求的宽高
	 */
	protected static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int size = 1;
		if (width > 0 && height > 0) {
			// Doubles while the next halving still meets both targets; e.g. 4000x3000 for 800x600
			// gives 4, since 4000/8=500 is below 800. A zero or negative target keeps 1.
			while (options.outWidth / (size * 2) >= width && options.outHeight / (size * 2) >= height) {
				size *= 2;
			}
		}
		return size;
	}

	private static Bitmap decode(InputStream in, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				// Close failures are ignored, so the decode result or its exception is what
				// reaches the caller.
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
