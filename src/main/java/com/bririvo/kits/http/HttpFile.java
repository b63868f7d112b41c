/*
 * Wraps a file to upload; getInstance compresses a Bitmap into a temporary JPEG in the cache
 * directory, and HttpKit sends that file as a multipart image part.
 */
package com.bririvo.kits.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 要上传的图片文件，HttpKit以multipart文件的方式提交
 */
public class HttpFile {

	private File file;

	public HttpFile() {
	}

	/**
	 * 把图片压缩成jpg文件，存在缓存目录中
	 */
	public static HttpFile getInstance(Bitmap bitmap, Context context) {
		HttpFile httpFile = new HttpFile();
		try {
			// On an IOException the stack trace is printed and the instance is still returned; its
			// file stays null if createTempFile itself failed.
			httpFile.file = File.createTempFile("upload", ".jpg", context.getCacheDir());
			FileOutputStream out = new FileOutputStream(httpFile.file);
			// Quality 90 on the 0 to 100 JPEG scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return httpFile;
	}

	public File getFile() {
		return file;
	}

	@Override
	public String toString() {
		// Gives the path, or "null" when no file was created; this text is what lands in the query
		// string if an HttpFile is sent by GET.
		return String.valueOf(file);
	}
}
