/*
 * Handles file tasks. It copies an InputStream to a path, creating any missing parent directories
 * first, and it resolves a content Uri to a File through the MediaStore DATA column. UtilCachImage
 * uses saveFile to store downloaded images.
 */
package com.bririvo.zongshen.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 与文件操作有关的工具类
 * **/
public class UtilFile {
	private static String[] projs = {MediaStore.Images.Media.DATA};
	
	/** 保存文件 
	 * @throws Exception 文件未找到或读写异常时抛出 **/
	public static void saveFile(InputStream infs,String savePath) throws Exception{
		// 保存文件
		try {
			markSureFile(savePath);
			FileOutputStream fos = new FileOutputStream(savePath);
			// The stream is copied in 4096-byte chunks until read returns -1 at the end of the
			// stream.
			final int BUFFEREDSIZE = 4096;
			byte [] buffer = new byte[BUFFEREDSIZE];
			int len=0;
			while((len=infs.read(buffer))!=-1){
				fos.write(buffer,0,len);
			}
			fos.close();
			infs.close();
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so it must be caught first. Both
			// are rethrown as a plain Exception carrying only a message.
			throw new Exception("文件未找到");
		}catch (IOException e) {
			throw new Exception("文件读写异常");
		}
	}
	/**
	 * 确保保存路径的父目录存在，如果不存在，则自动创建
	 * @param savePath 保存文件路径
	 * **/
	private static void markSureFile(String savePath){
		File file = new File(savePath);
		File parentFile = file.getParentFile();
		// mkdirs creates every missing directory level, not just the last one.
		if(!parentFile.exists()){
			// 创建目录
			parentFile.mkdirs();
		}
	}
	
	/**
	 * 通过Uri获取File对象
	 * @param uri 调用第三方的Uri协议
	 * **/
	public static File getFile(Uri uri,ContentResolver contentResolver){
		// The projection asks for one column, so column 0 of the first row holds the file path.
		Cursor cursor = contentResolver.query(uri, projs, null, null, null);
		cursor.moveToFirst();
		String realPath = cursor.getString(0);
		cursor.close();
		return new File(realPath);
	}
}
