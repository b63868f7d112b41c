/*
 * Shows a list of collected culture-goods records, binding each WoDeWenHua record's title, current
 * price, date part of setup_date and thumbnail into a recycled item_collection row.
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
import com.bririvo.zongshen.model.WoDeWenHua;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

public class Chanpinzhanshi_wenhuayongpin_ShoucangAdapter extends BaseAdapter {

	/**
	 * Caches the four row views, looked up once per inflated row and then reused through the row's
	 * tag.
	 */
	private static final class Holder {
		private NetImageView img_title;
		private TextView txt_name;
		private TextView txt_money;
		private TextView txt_time;

	}

	private LayoutInflater mInflater;

	private List<WoDeWenHua> list;

	private Context context;

	private Holder holder;

	private SharedPreferences share;

	UtilCachImage utilCachImage;

	public Chanpinzhanshi_wenhuayongpin_ShoucangAdapter(Context context,
			List<WoDeWenHua> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		utilCachImage = UtilCachImage.newInstance(Apps.imageUrl());
		this.context = context;
		share = Common.getSharedPreferences(context);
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
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("getinfo", "++++++++++++++++++++++++++++");
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the row, since the list adds rows itself.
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
		holder.txt_money.setText(list.get(position).getCurrent_price());
		// Only the text before the first space of setup_date is shown: "D T" shows "D", and a
		// value with no space is shown whole.
		holder.txt_time.setText(list.get(position).getSetup_date().split(" ")[0]);

		// A cache built on the Apps.imageUrl() base is created on each bind and loads the record's
		// thumbnail path into the row's image view.
		UtilCachImage.newInstance(Apps.imageUrl()).loadImgaview(
				list.get(position).getThumbnail(), holder.img_title);

		return convertView;
	}

}
