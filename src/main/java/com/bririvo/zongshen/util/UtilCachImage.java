/*
 * Loads images into ImageViews through a memory cache of bitmaps, a queue of pending requests and
 * one background thread that drains the queue. A cache hit is drawn at once. A miss queues a
 * DownLoadImageViewModel and starts or wakes the thread. The thread takes each request from the
 * cached bitmap, from the file under servicePath, or by downloading it there from the server URL.
 * It then posts the request to a Handler that draws the bitmap. The queue is guarded by its own
 * lock, while the pause flag and wait/notify use this object's monitor.
 */
package com.bririvo.zongshen.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

/**
 * 单例模式
 * 线程管理图片下载,
 * 下载图片缓存 先判断是否有缓存，如果没有缓存执行下载
 * 如果有缓存直接设置同步，从缓存中获取图片对象
 * 封装一个model DownLoadImageViewModel
 * **/
public class UtilCachImage implements  Runnable{
	public static  String servicePath= Environment.getExternalStorageDirectory().getPath();
	private static UtilCachImage UTILE_IMAGE_CACH;
	private final  int DOWNLOAD_SUCCESS = 0;
	private final  int DOWNLOAD_FAIL = 1;
	private String mStrServiceUrl ;
	private LinkedList<DownLoadImageViewModel> mListWaitDownLoad;
	private UtilCach<Bitmap>  mCachBitmap;
	private Thread mThreadDownLoad;
	private boolean mBlnThreadIsBegin = false;
	private boolean mBlnThreadIsPause = false;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so the
	 * first newInstance call must run on the UI thread for showImge to touch views safely.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DownLoadImageViewModel message = (DownLoadImageViewModel) msg.obj;
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				message.showImge();
				break;
			default:
				break;
			}
		}
	};

	private UtilCachImage(String serviceUrl){
		// Appending "%s" lets String.format place the relative image path after the base, so base
		// "B" and path "a/b.png" give "Ba/b.png".
		mStrServiceUrl =serviceUrl + "%s";
		mListWaitDownLoad = new LinkedList<UtilCachImage.DownLoadImageViewModel>();
		mCachBitmap = new UtilCach<Bitmap>();
		
	}
	
	
	/**
	 * 获取单例对象
	 * @param  serverUrl 服务地址，地址自动添加%s
	 * **/
	public static   UtilCachImage newInstance(String serverUrl){
		// Only the first call builds the instance, and the serverUrl passed on any later call is
		// ignored.
		if(UTILE_IMAGE_CACH==null){
			UTILE_IMAGE_CACH = new UtilCachImage(serverUrl);
		}
		return UTILE_IMAGE_CACH;
	}
	
	// 下载 	线程管理
	@Override
	public void run() {
		// 执行循环操作
		while (mBlnThreadIsBegin) {
			// An empty queue sets the pause flag, so the thread blocks in wait() below until
			// threadManagerPause(false) notifies it. The queue is read under the lock that
			// loadImgaview adds under, so a request added meanwhile always finds the flag set and
			// wakes the thread.
			DownLoadImageViewModel mDownLoadNow = null;
			synchronized (mListWaitDownLoad) {
				if(mListWaitDownLoad.size()==0){
					// 暂停
					mBlnThreadIsPause = true;
				}else{
					// 如果list中不为空
					mDownLoadNow = mListWaitDownLoad.removeFirst();
				}
			}
			// The download runs outside the queue lock, so loadImgaview can keep adding requests
			// while a slow download is in progress.
			if(mDownLoadNow!=null){
				downLoadImageView(mDownLoadNow);
			}
			// The wait sits in a while loop so that a wakeup re-reads the flag and only continues
			// once threadManagerPause(false) has cleared it.
			synchronized (this) {
				// 暂停
				while (mBlnThreadIsPause) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	
	public void loadImgaview(String url, ImageView imageView,boolean isUsCach){
		// 首先查看缓存中是否存在，如果存在显示,不存在加入等待.
		Bitmap cach = mCachBitmap.getCach(url);
		// Passing isUsCach false skips a cached bitmap and always queues a request.
		if(isUsCach==true && cach!=null){
			UtilImage.measureView(imageView);
			imageView.setImageBitmap(cach);
		}else{
			synchronized (mListWaitDownLoad) {
				// threadManagerStart runs inside the queue lock, so the worker cannot set the
				// pause flag between this add and the wake-up check.
				mListWaitDownLoad.addLast(new DownLoadImageViewModel(url, imageView,isUsCach,false));
				// 添加操作
				threadManagerStart(true);
			}
		}
	}
	
	public void loadImgaview(String url, ImageView imageView,boolean isUsCach,boolean isCicle){
		// 首先查看缓存中是否存在，如果存在显示,不存在加入等待.
		Bitmap cach = mCachBitmap.getCach(url);
		if(isUsCach==true && cach!=null){
			UtilImage.measureView(imageView);
			// Only the displayed bitmap is made round, and the cache keeps the unrounded one.
			if(isCicle)
			imageView.setImageBitmap(ImageUtil.toRoundBitmap(cach));
			else
			imageView.setImageBitmap(cach);
		}else{
			synchronized (mListWaitDownLoad) {
				mListWaitDownLoad.addLast(new DownLoadImageViewModel(url, imageView,isUsCach,isCicle));
				// 添加操作
				threadManagerStart(true);
			}
		}
	}
	
	public void loadImgaview(String url, ImageView imageView){
		loadImgaview(url, imageView,true);
	}
	
	
	/**
	 * 下载图片并刷新UI内容
	 * @param mDownLoadNow 请求下载的对象
	 * **/
	private void downLoadImageView(DownLoadImageViewModel mDownLoadNow){
		// The cache is checked again because an earlier queued request for the same URL may have
		// filled it after this one was queued.
		Bitmap cach = mCachBitmap.getCach(mDownLoadNow.loadUrl);
		Message  message = mHandler.obtainMessage();
		ImageView imageView = mDownLoadNow.showImg;
		UtilImage.measureView(imageView);
		// The message starts as a failure, and only the branches that set a bitmap switch it to
		// success. The handler ignores failures, so errorMessage is never shown by this class.
		message.what=DOWNLOAD_FAIL;
		// The request URL is used as a path relative to servicePath, so the downloaded file and
		// the local copy share one location.
		File file = new File(servicePath + "/" + mDownLoadNow.loadUrl);
		if(mDownLoadNow.isUsCach && cach!=null){
			mDownLoadNow.showBitMap=cach;
			message.what=DOWNLOAD_SUCCESS;
		} else if(!isInsideServicePath(file)){
			mDownLoadNow.errorMessage="图片路径错误:"+mDownLoadNow.loadUrl;
		} else if(file.exists()){
			try {
				// If the file vanishes between exists() and decoding, showBitMap stays null and
				// showImge draws nothing, even though the message is marked as a success.
				mDownLoadNow.showBitMap= UtilImage.CompressionImages(file,imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(mDownLoadNow.isUsCach)
			mCachBitmap.putCach(mDownLoadNow.loadUrl, mDownLoadNow.showBitMap);
			message.what=DOWNLOAD_SUCCESS;
		}else{
			try {
			URL mUrl  = new URL(String.format(mStrServiceUrl,mDownLoadNow.loadUrl));
			// Because the download is saved at the same path, a later request for this URL takes
			// the file.exists() branch instead of the network.
			UtilFile.saveFile(mUrl.openStream(), servicePath + "/" + mDownLoadNow.loadUrl);
			mDownLoadNow.showBitMap= UtilImage.CompressionImage(servicePath + "/" + mDownLoadNow.loadUrl,imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
			if(mDownLoadNow.isUsCach)
			mCachBitmap.putCach(mDownLoadNow.loadUrl, mDownLoadNow.showBitMap);
			message.what=DOWNLOAD_SUCCESS;
			} catch (MalformedURLException e) {
				mDownLoadNow.errorMessage="图片路径错误:"+e.getMessage();
			}catch (Exception e) {
				mDownLoadNow.errorMessage="未知错误:"+e.getMessage();
			}
		}
		// The finished request travels to the UI thread as msg.obj.
		message.obj = mDownLoadNow;
		mHandler.sendMessage(message);
	}

	/**
	 * 判断文件是否位于servicePath目录之内
	 * @param file 需要判断的文件
	 * **/
	private static boolean isInsideServicePath(File file){
		try {
			// Canonical paths resolve ".." and symbolic links, so a request path such as
			// "../x.png" resolves outside the base and is rejected. A trailing separator is forced
			// so that a sibling like "/sdcardx/a" does not pass a startsWith check against
			// "/sdcard".
			String basePath = new File(servicePath + "/").getCanonicalPath();
			if(!basePath.endsWith(File.separator)){
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 封装的下载快要加载实体
	 * **/
	class DownLoadImageViewModel{

		/**
		 * Carries one request to the worker thread. The worker then fills in showBitMap or
		 * errorMessage before the object is handed to the Handler.
		 */
		public DownLoadImageViewModel(String loadUrl, ImageView showImg,boolean isUsCach,boolean isCicle){
			this.loadUrl = loadUrl;
			this.showImg = showImg;
			this.isUsCach = isUsCach;
			this.isCicle=isCicle;
		}
		String loadUrl;
		ImageView showImg;
		boolean isUsCach=true;
		boolean isCicle=false;
		Bitmap showBitMap;
		String errorMessage;

		public void showImge(){
			// When isCicle is set, the plain bitmap is drawn first and then replaced by its round
			// version.
			if(showBitMap!=null){
				showImg.setImageBitmap(showBitMap);
				if(isCicle){
					showImg.setImageBitmap(ImageUtil.toRoundBitmap(showBitMap));
				}
			}
		}
	}

	/**
	 * 线程管理，暂停线程，开启线程等
	 * @param isPause 是否为暂停操作
	 * **/
	private void threadManagerPause(boolean isPause){
		// Only the unpause case notifies, and it does so under the monitor that run() waits on.
		mBlnThreadIsPause = isPause;
		if(!mBlnThreadIsPause){
			synchronized (this) {
				this.notify();
			}
		}
	}

	/**
	 * 线程管理，开始线程等
	 * @param isStart 是否为开始操作
	 * **/
	private void threadManagerStart(boolean isStart){
		// There are three cases. The first call starts the worker thread, and a later call while
		// the thread is paused wakes it. Otherwise mBlnThreadIsBegin takes isStart, so false makes
		// run() leave its loop after the current pass. Every shown caller passes true.
		if (isStart&&!mBlnThreadIsBegin){
			// 开启线程操作
			mBlnThreadIsBegin = true;
			mThreadDownLoad = new Thread(this);
			mThreadDownLoad.start();
		}else if(isStart&&mBlnThreadIsBegin&&mBlnThreadIsPause){
			// 取消线程暂停
			threadManagerPause(false);
		}else {
			mBlnThreadIsBegin = isStart;
		}

	}

}
