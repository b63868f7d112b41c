/*
 * Binds FanTravel entries to rows of avatar, title, description, formatted date and a strip of
 * photos. Rows are recycled through a Holder kept in the tag; on each bind the photo strip is
 * emptied and refilled with new ImageViews. The avatar and every photo load through the
 * UtilCachImage built from the Apps image base in the constructor.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.FanTravel;
import com.bririvo.zongshen.model.Img;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;

import java.util.List;

/**
 * 摩迷游记列表：头像、标题、内容、时间、游记图片
 */
public class FansTravesAdapter extends BaseAdapter {
	/**
	 * Needed to create the photo ImageViews at bind time.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private List<FanTravel> mListData;
	/**
	 * Shared across calls; it refers to the holder of the row currently being bound.
	 */
	private Holder holder;
	private UtilCachImage mCachImg;

	public FansTravesAdapter(Context context, List<FanTravel> list) {
		this.mContext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder为内部类
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_fans_travels, null);
			holder = new Holder();
			holder.item_travels_img_head = (ImageView) convertView.findViewById(R.id.item_travels_img_head);
			holder.item_travels_txt_title = (TextView) convertView.findViewById(R.id.item_travels_txt_title);
			holder.fans_travel_txt_detail_single = (TextView) convertView.findViewById(R.id.fans_travel_txt_detail_single);
			holder.item_travels_txt_time = (TextView) convertView.findViewById(R.id.item_travels_txt_time);
			holder.item_travels_lly_photo = (LinearLayout) convertView.findViewById(R.id.item_travels_lly_photo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FanTravel travel = mListData.get(position);
		holder.item_travels_txt_title.setText(travel.title);
		holder.fans_travel_txt_detail_single.setText(travel.description);
		holder.item_travels_txt_time.setText(UtilString.DisposeDateStr(travel.setup_date));
		mCachImg.loadImgaview(travel.head_portrait, holder.item_travels_img_head, false, true);
		// 游记图片，最多显示三张
		holder.item_travels_lly_photo.removeAllViews();
		if (travel.imgss != null) {
			// e.g. five images add three views, two images add two, a null list adds none.
			for (int i = 0; i < travel.imgss.size() && i < 3; i++) {
				Img img = travel.imgss.get(i);
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Width 0 with weight 1 splits the strip evenly among the added photos; the height
				// is a fixed 200 pixels.
				holder.item_travels_lly_photo.addView(imageView, new LinearLayout.LayoutParams(0, 200, 1));
				mCachImg.loadImgaview(img.imgss, imageView);
			}
		}
		return convertView;
	}

	private static class Holder {
		private ImageView item_travels_img_head;
		private TextView item_travels_txt_title;
		private TextView fans_travel_txt_detail_single;
		private TextView item_travels_txt_time;
		private LinearLayout item_travels_lly_photo;
	}
}
