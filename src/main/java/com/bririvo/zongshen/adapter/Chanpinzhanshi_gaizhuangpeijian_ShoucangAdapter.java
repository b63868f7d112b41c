/*
 * Shows a user's saved accessories from WoDePeiJian models: title, current price, the part of the
 * setup date before the first space, and the thumbnail loaded through UtilCachImage. Rows are
 * inflated once and their views are cached in a Holder kept on the view tag, so recycled rows are
 * only rebound.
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
import com.bririvo.zongshen.model.WoDePeiJian;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

public class Chanpinzhanshi_gaizhuangpeijian_ShoucangAdapter extends
		BaseAdapter {

	private LayoutInflater mInflater;
	private List<WoDePeiJian> list = null;
	private Context context;
	UtilCachImage utilCachImage;

	private SharedPreferences share;

	public Chanpinzhanshi_gaizhuangpeijian_ShoucangAdapter(Context context,
			List<WoDePeiJian> list) {
		super();
		this.mInflater = LayoutInflater.from(context);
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

	private Holder holder;

	/**
	 * Every field is set on every bind, so a recycled row never keeps the previous record's
	 * values.
	 */
	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Log.i("getinfo", "===============================");
		if (convertView == null) {

			// Inflating against the list with attachToRoot false applies the parent's layout
			// parameters without adding the row; the ListView adds it itself.
			convertView = mInflater.inflate(R.layout.item_collection, viewGroup,
					false);
			holder = new Holder();
			// 图片
			holder.img_title = (NetImageView) convertView
					.findViewById(R.id.item_collection_img);
			// 标题
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.item_collection_title);

			// 当前价格

			holder.txt_money = (TextView) convertView
					.findViewById(R.id.item_collection_price);
			// 添加时间
			holder.txt_time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 标题
		holder.txt_name.setText(list.get(position)
				.getTitle());
		// 当前价格
		holder.txt_money.setText(list.get(position)
				.getCurrent_price());

		// Keeps the text before the first space, e.g. "day time" gives "day"; a value with no
		// space is shown whole.
		holder.txt_time.setText(list.get(position).getSetup_date().split(" ")[0]);
		// 商品图片
		UtilCachImage.newInstance(Apps.imageUrl()).loadImgaview(list.get(position)
				.getThumbnail(), holder.img_title);
		return convertView;
	}

	/**
	 * Holds the four looked-up views for reuse on recycled rows.
	 */
	private static final class Holder {

		private NetImageView img_title;// 图片
		private TextView txt_name;// 标题
		private TextView txt_money;// 当前价格
		private TextView txt_time;// 时间
	}
}
