/*
 * Binds Zuixinhuodong activities to rows of logo image, title and formatted start time. The
 * constructor rereads the Apps addresses and builds a UtilCachImage from the image base, which
 * getView uses to load the first thumbnail of each activity; activities without thumbnails show a
 * bundled placeholder. Rows are recycled through a Holder stored in each view's tag.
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
import com.bririvo.zongshen.model.Zuixinhuodong;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;

import java.util.List;

/**
 * 最新活动列表：图片、标题、活动时间
 */
public class FansActivitysAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Zuixinhuodong> mListData;
	/**
	 * Shared across calls; it refers to the holder of the row currently being bound.
	 */
	private Holder holder;
	private UtilCachImage mCachImg;

	public FansActivitysAdapter(List<Zuixinhuodong> list, Context context) {
		this.mInflater = LayoutInflater.from(context);
		mListData = list;
		// Rereads both addresses from the stored context before the image base is taken; if
		// Apps.load has not run, init does nothing and the base is null.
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
		// Holder为内部类
		if (convertView == null) {
			// Inflated without a parent, so the root's layout parameters are not taken from the
			// list.
			convertView = mInflater.inflate(R.layout.activity_activities_list_item, null);
			holder = new Holder();
			holder.img_activities_logo = (ImageView) convertView.findViewById(R.id.img_activities_logo);
			holder.tv_activities_title = (TextView) convertView.findViewById(R.id.tv_activities_title);
			holder.tv_activities_time = (TextView) convertView.findViewById(R.id.tv_activities_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Zuixinhuodong huodong = mListData.get(position);
		holder.tv_activities_title.setText(huodong.title);
		holder.tv_activities_time.setText(UtilString.DisposeDateStr(huodong.start_time));
		// 有活动图片显示第一张，没有则显示默认图
		if (huodong.thumbail != null && huodong.thumbail.size() > 0) {
			// Only the first thumbnail's imgss path goes to the cached loader.
			mCachImg.loadImgaview(huodong.thumbail.get(0).imgss, holder.img_activities_logo);
		} else {
			// The placeholder also replaces any image left from the recycled row's previous
			// activity.
			holder.img_activities_logo.setImageResource(R.drawable.no_pic_logo);
		}
		return convertView;
	}

	private static class Holder {
		private ImageView img_activities_logo;
		private TextView tv_activities_title;
		private TextView tv_activities_time;
	}
}
