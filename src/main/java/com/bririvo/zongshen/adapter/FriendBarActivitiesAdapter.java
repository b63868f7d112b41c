/*
 * Binds BarActivity entries to rows of avatar, title, description, start time and address. getView
 * inflates a fresh row on every call and ignores convertView, so no holder or reuse state exists
 * and each row starts from the layout's defaults. Images load through a UtilCachImage built from
 * the Apps image base when the adapter is created.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.BarActivity;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;

import java.util.List;

/**
 * 摩迷吧活动列表：头像、标题、内容、开始时间、地址
 */
public class FriendBarActivitiesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BarActivity> mListData;
	private UtilCachImage mCachImg;

	public FriendBarActivitiesAdapter(Context context, List<BarActivity> list) {
		this.mInflater = LayoutInflater.from(context);
		mListData = list;
		// Rereads the addresses before the image base is taken; without a stored context the
		// earlier values, possibly null, are used.
		Apps.init();
		mCachImg = UtilCachImage.newInstance(Apps.imageUrl());
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BarActivity barActivity = mListData.get(position);
		// A new view on each call means nothing from an earlier row carries over, at the cost of
		// one inflation per bind.
		View view = mInflater.inflate(R.layout.activity_bar_list_activities_item, parent, false);

		ImageView mImgHead = (ImageView) view.findViewById(R.id.img_activities_logo);
		TextView mTxtTitle = (TextView) view.findViewById(R.id.tv_activities_title);
		TextView mTxtContent = (TextView) view.findViewById(R.id.tv_activities_content);
		TextView mTxtTime = (TextView) view.findViewById(R.id.tv_activities_time);
		TextView mTxtAddress = (TextView) view.findViewById(R.id.tv_activities_address);

		// 没有头像时保留布局中的默认图片
		if (!"".equals(barActivity.head_portrait)) {
			// Only an exactly empty string skips loading; a null head_portrait is still passed to
			// the loader.
			mCachImg.loadImgaview(barActivity.head_portrait, mImgHead, false, true);
		}
		mTxtTitle.setText(barActivity.title);
		mTxtContent.setText(UtilString.DisposeData(barActivity.description));
		mTxtTime.setText(UtilString.DisposeDateStr(barActivity.start_Time));
		mTxtAddress.setText(barActivity.address);
		return view;
	}
}
