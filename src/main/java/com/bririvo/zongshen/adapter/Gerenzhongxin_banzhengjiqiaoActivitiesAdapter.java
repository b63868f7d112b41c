package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

/**
 * 办证技巧列表：每行显示缩略图和标题
 */
public class Gerenzhongxin_banzhengjiqiaoActivitiesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PathMap> list;
	private Holder holder;
	private UtilCachImage cach;

	public Gerenzhongxin_banzhengjiqiaoActivitiesAdapter(Context context,
			List<PathMap> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		cach = UtilCachImage.newInstance(Apps.imageUrl());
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder为内部类
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gerenzhongxin_banzhengjiqiao_listview_layout, null);
			holder = new Holder();
			// 图片
			holder.img_title = (ImageView) convertView.findViewById(R.id.img_bzjq_title);
			// 标题
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_bzjq_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txt_name.setText(list.get(position).getString("title"));
		if (!list.get(position).getString("thumbnail").equals("")) {
			cach.loadImgaview(list.get(position).getString("thumbnail"), holder.img_title);
		} else {
			holder.img_title.setImageResource(R.drawable.no_pic);
		}
		return convertView;
	}

	private static final class Holder {
		private ImageView img_title;
		private TextView txt_name;
	}
}
