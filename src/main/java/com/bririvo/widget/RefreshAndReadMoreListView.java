/*
 * ListView with a pull-to-refresh header: a non-selectable TextView whose top padding grows as the
 * user drags down from the top. onTouchEvent tracks a drag that starts while the first row is
 * visible, shows pull or release hints, and on release past REFRESH_DISTANCE enters the refreshing
 * state and calls the listener. The caller must call onRefreshComplete to clear the header and
 * allow the next refresh.
 */
package com.bririvo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：第0行是刷新提示，数据从第1行开始
 */
public class RefreshAndReadMoreListView extends ListView {

	/**
	 * 下拉超过这个距离（像素）松开后刷新
	 */
	private static final int REFRESH_DISTANCE = 120;

	private TextView mHeadTips;
	private OnRefreshListener mRefreshListener;
	/**
	 * -1 means no drag that began at the top is being tracked.
	 */
	private float mStartY = -1;
	/**
	 * While true, drags change nothing and a release does not reset the header.
	 */
	private boolean mRefreshing;

	public RefreshAndReadMoreListView(Context context) {
		this(context, null);
	}

	public RefreshAndReadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadTips = new TextView(context);
		mHeadTips.setGravity(Gravity.CENTER);
		mHeadTips.setPadding(0, 0, 0, 0);
		addHeaderView(mHeadTips, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * 刷新结束，收起提示
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeadTips.setText("");
		mHeadTips.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that starts with row 0 visible can pull the header.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartY >= 0 && !mRefreshing) {
				// The padding moves at half the finger distance; e.g. a 130-pixel drag gives
				// padding 65 and the release hint, since 65 > 60.
				int distance = (int) (ev.getY() - mStartY) / 2;
				mHeadTips.setPadding(0, Math.max(distance, 0), 0, 0);
				mHeadTips.setText(distance > REFRESH_DISTANCE / 2 ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The release check uses the raw finger distance, so a refresh needs more than 120
			// pixels of travel.
			if (mStartY >= 0 && !mRefreshing && ev.getY() - mStartY > REFRESH_DISTANCE) {
				mRefreshing = true;
				mHeadTips.setPadding(0, 0, 0, 0);
				mHeadTips.setText("正在刷新...");
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (!mRefreshing) {
				// A short pull collapses the header without calling the listener.
				onRefreshComplete();
			}
			mStartY = -1;
			break;
		}
		// The event is always passed on, so the list still scrolls normally.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新的回调
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}
}
