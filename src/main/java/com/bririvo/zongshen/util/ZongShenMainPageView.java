/*
 * Drives a ViewPager of prebuilt page views with a row of indicator dots and optional per-page
 * titles. After construction, initViewPager builds one dot per page in the given ViewGroup,
 * installs the adapter and page listener, and selects page 0. Every later page change goes through
 * select, which repaints all dots and writes that page's title. The page, title-view and title
 * lists are the caller's own lists, kept by reference.
 */
package com.bririvo.zongshen.util;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.zongshen.R;

/**
 * 首页广告滚屏：ViewPager加小圆点，可以同时显示当前页的标题
 */
public class ZongShenMainPageView {
	private ViewPager mViewPager;
	/** 小圆点所在的ViewGroup */
	private ViewGroup mViewGroup;
	/** 页面集合 */
	private List<View> mListPages;
	private Context mContext;
	/** 标题控件，每页一个 */
	private List<TextView> mListTitleViews;
	/** 标题集合 */
	private List<String> mListTitles;
	/** 小圆点集合 */
	private List<ImageView> mListPoints = new ArrayList<ImageView>();
	/**
	 * Default dot images. changePointSelectedImg overrides them, and because they are read only in
	 * select, a later change shows at the next page change.
	 */
	private int mIntSelectedImg = R.drawable.moren_xuanzhong;
	private int mIntUnselectedImg = R.drawable.moren_weixuanzhong;

	public ZongShenMainPageView(ViewPager viewPager, ViewGroup viewGroup, List<View> pages, Context context) {
		this.mViewPager = viewPager;
		this.mViewGroup = viewGroup;
		this.mListPages = pages;
		this.mContext = context;
	}

	public ZongShenMainPageView(ViewPager viewPager, ViewGroup viewGroup, List<View> pages, Context context,
			List<TextView> titleViews, List<String> titles) {
		this(viewPager, viewGroup, pages, context);
		this.mListTitleViews = titleViews;
		this.mListTitles = titles;
	}

	/**
	 * 设置小圆点选中和未选中的图片，在initViewPager之前调用
	 */
	public void changePointSelectedImg(int selectedImg, int unselectedImg) {
		this.mIntSelectedImg = selectedImg;
		this.mIntUnselectedImg = unselectedImg;
	}

	/**
	 * 生成小圆点，设置适配器和翻页监听，显示第一页
	 */
	public void initViewPager() {
		// Clearing first lets initViewPager run again without doubling the dots.
		mViewGroup.removeAllViews();
		mListPoints.clear();
		// 8dp in pixels, used as the dot size and split into side margins; at density 2.0 a dot is
		// 16px with 8px on each side.
		int size = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mListPages.size(); i++) {
			ImageView point = new ImageView(mContext);
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			point.setLayoutParams(params);
			mListPoints.add(point);
			mViewGroup.addView(point);
		}
		mViewPager.setAdapter(new MainPagerAdapter());
		mViewPager.setOnPageChangeListener(new MainPageChangeListener());
		// An empty page list shows no dots and selects nothing.
		if (mListPages.size() > 0) {
			select(0);
		}
	}

	/**
	 * 选中一页：改变小圆点，显示它的标题
	 */
	private void select(int position) {
		for (int i = 0; i < mListPoints.size(); i++) {
			mListPoints.get(i).setImageResource(i == position ? mIntSelectedImg : mIntUnselectedImg);
		}
		// Titles are optional: with the short constructor the views are null and only the dots
		// change. mListTitles needs an entry for each position that has a title view.
		if (mListTitleViews != null && position < mListTitleViews.size()) {
			mListTitleViews.get(position).setText(mListTitles.get(position));
		}
	}

	private class MainPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListPages.get(position), 0);
			return mListPages.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListPages.get(position));
		}
	}

	private class MainPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Both swipes and setCurrentItem arrive here, which keeps dots and title in step with
			// the page.
			select(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
