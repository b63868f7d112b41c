/*
 * Shows the user's saved favorites (WoDeShouCang) as item_collection rows with a thumbnail, title,
 * price and the date part of the setup date. Child views are found once per inflated row, kept in
 * a Holder set as the row's tag, and reused for recycled rows.
 */
package com.bririvo.zongshen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.ui.NetImageView;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.WoDeShouCang;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

public class Chanpinzhanshi_jichexinpin_ShoucangAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<WoDeShouCang> list;
	private Context context;
	private SharedPreferences share;
	UtilCachImage utilCachImage;
	private Holder holder;

	public Chanpinzhanshi_jichexinpin_ShoucangAdapter(Context context,
			List<WoDeShouCang> list) {

		mInflater = LayoutInflater.from(context);
		this.list = list;
		utilCachImage = UtilCachImage.newInstance(Apps.imageUrl());
		this.context = context;
		share = Common.getSharedPreferences(this.context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list contents change.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Log.i("getinfo", "------------------------------");
		if (convertView == null) {

			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the row to it; the list adds it itself.
			convertView = mInflater.inflate(R.layout.item_collection, parent,
					false);
			holder = new Holder();
			holder.img_title = (NetImageView) convertView
					.findViewById(R.id.item_collection_img);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.item_collection_title);
			holder.txt_money = (TextView) convertView
					.findViewById(R.id.item_collection_price);
			holder.txt_time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.txt_name.setText(list.get(position).getTitle());
		// The price is shown as stored, with no currency prefix.
		holder.txt_money.setText(list.get(position).getCurrent_price());
		// Keeps only the text before the first space, e.g. "day time" becomes "day"; a value with
		// no space is shown whole.
		holder.txt_time.setText(list.get(position).getSetup_date().split(" ")[0]);

		// A loader built from the image base URL is given the relative thumbnail path and the
		// target view on every bind.
		UtilCachImage utilCachImage = UtilCachImage.newInstance(Apps
				.imageUrl());
		utilCachImage.loadImgaview(list.get(position).getThumbnail(),
				holder.img_title);

		return convertView;
	}

	private static final class Holder {

		private NetImageView img_title;
		private TextView txt_name;
		private TextView txt_money;
		private TextView txt_time;

	}

}
