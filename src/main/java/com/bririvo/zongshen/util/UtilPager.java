/*
 * Runs an auto-scrolling ViewPager over a fixed list of page views. It adds one indicator TextView
 * per page to a LinearLayout and can also show a title for each page. A background thread posts
 * the next page index to a main-thread Handler every five seconds. The page-change listener then
 * moves the selected indicator and the title. The constructor sets everything up and starts
 * scrolling when there is at least one page, and endRun stops the loop.
 */
package com.bririvo.zongshen.util;

import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.zongshen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * viewPager管理类
 * 
 * **/
public class UtilPager {
	/** viewPager 页面集合 */
	private List<View> mListPagerContent;
	/** playBar所在Layout */
	private LinearLayout mPagerBar;
	/** playBar集合 */
	private List<TextView> mListPagerBar;
	/** 标题集合 */
	private List<String> mListTitle;
	/**
	 * This field is optional. When it is null, setTitle does nothing, and when it is set,
	 * mListTitle needs an entry for every page index.
	 */
	private TextView mTxtTitle;

	/** viewPager */
	private ViewPager mViewPager;
	/** 当前选中bar的index */
	private int mIntNowSelected = -1;

	private int mIntNowIndex;
	private int mIntMax;
	/**
	 * The field is volatile so the scrolling thread sees the change made by endRun from another
	 * thread.
	 */
	private volatile boolean mBlnIsRun;
	private AtomicInteger  what=new AtomicInteger(0);
	/**
	 * The Handler binds to the constructing thread's looper, and the page index travels in
	 * msg.what.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(msg.what);
		}
	};

	public UtilPager(List<View> pagerConent, ViewPager viewPager,LinearLayout pagerLayout,List<String> mListTitle,TextView mTxtTitle){
		this(pagerConent, viewPager, pagerLayout);
		this.mListTitle = mListTitle;
		this.mTxtTitle = mTxtTitle;
	}

	public UtilPager(List<View> pagerConent, ViewPager viewPager, LinearLayout pagerLayout){
		this.mListPagerContent = pagerConent;
		this.mPagerBar = pagerLayout;
		this.mViewPager = viewPager;
		// With no pages there is no adapter, no indicators and no scrolling thread.
		if(mListPagerContent.size()>0){
			initPager();
			mIntMax = mListPagerContent.size();
			Log.d("viewPagerMananger", "start:"+mIntMax);
			startRun();
		}
		// Returning false leaves every touch to the pager's own handling.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * 开启自动滑动新线程.每五秒切换一次
	 **/
	public void startRun() {
		mBlnIsRun = true;
		 // Every call starts a new thread, and the first message, page 0 at first, is sent
		 // immediately before the first sleep.
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (mBlnIsRun) {
					mHandler.sendEmptyMessage(what.get());
					whatOption();
				}
			}
		}).start();
	}

	private  void whatOption() {
		what.incrementAndGet();
		// 超出最后一页时回到第一页
		if (what.get()>mListPagerBar.size()-1) {
			what.getAndAdd(-mListPagerBar.size());
		}
		try {
			// An interrupt only cuts the five-second wait short, and the loop carries on.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}

	}

	/**
	 * 手动结束，自动滑动
	 **/
	public void endRun() {
		// The thread notices the cleared flag only after its current sleep ends, and then it sends
		// no further messages.
		mBlnIsRun = false;
	}

	/**
	 * 初始化设置管理参数 1、PlayBar 2、pagerAdapter 3、listener
	 **/
	private void initPager() {
		// 每个页面对应一个bar
		int listPagerSize = mListPagerContent.size();
		
		LayoutInflater inflater = LayoutInflater.from(mListPagerContent.get(0).getContext());
		mListPagerBar = new ArrayList<TextView>(listPagerSize);
		// The size is 15 by 15 pixels, and one params object is shared by all indicators.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);// 控制宽和高
		params.setMargins(5, 5, 5, 5);// 控制四周间隔
		
		for (int i = 0; i < listPagerSize; i++) {
			TextView mPagerBarItem = (TextView) inflater.inflate(R.layout.view_pager_bar, null);
			mPagerBarItem.setLayoutParams(params);
			mListPagerBar.add(mPagerBarItem);
			mPagerBar.addView(mPagerBarItem);
		}
		// 适配器
		mViewPager.setAdapter(new myPagerApdapter());
		// 设置监听
		mViewPager.setOnPageChangeListener(new myPagerChangeListener());

		// Selecting index 0 here also arms onPageSelected, which ignores events while the index is
		// still -1.
		mIntNowSelected = 0;
		mListPagerBar.get(mIntNowSelected).setSelected(true);
		setTitle(mIntNowSelected);

	}
	
	/**
	 * 设置标题
	 * */
	private void setTitle(int titleIndex) {
		if (mTxtTitle!=null) {
			mTxtTitle.setText(mListTitle.get(titleIndex));
		}

	}

	/**
	 * viewPager Adapter 用于viewPager的填充, 当委托listener判断pager的切换
	 * **/
	private class myPagerApdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListPagerContent.get(position));
		}

		@Override
		public void finishUpdate(View view) {

		}

		@Override
		public int getCount() {
			return mListPagerContent.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListPagerContent.get(position), 0);
			return mListPagerContent.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check is enough here.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View view) {

		}

	}

	/**
	 * 监听viewPager界面切换，动态改变playBar状态
	 * **/
	class myPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			if (mIntNowSelected != -1) {
				mListPagerBar.get(mIntNowSelected).setSelected(false);
				mListPagerBar.get(position).setSelected(true);
				mIntNowSelected = position;
				setTitle(mIntNowSelected);
			}
			
		}

	}
}
