/*
 * Sizing helpers. measureView measures a view that has not been laid out, using its layout params.
 * CompressionImage decodes a file in two passes, subsampled by the inherited sampleSize.
 */
package com.bririvo.zongshen.util;

import java.io.File;
import java.io.FileNotFoundException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

/**
 * 图片工具：测量控件，按大小读取图片文件
 */
public class UtilImage extends com.bririvo.util.UtilImage {

	/**
	 * 测量控件，之后getMeasuredWidth/getMeasuredHeight才有值
	 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only positive sizes count as exact; MATCH_PARENT and WRAP_CONTENT are negative and fall
		// back to UNSPECIFIED, as does a view without params.
		int width = params != null && params.width > 0 ? View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = params != null && params.height > 0 ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
	}

	/**
	 * 按宽高缩小读取图片文件
	 */
	public static Bitmap CompressionImage(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image's width and height into options and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		// Returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap CompressionImages(File file, int width, int height) throws FileNotFoundException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		return CompressionImage(file.getPath(), width, height);
	}
}
