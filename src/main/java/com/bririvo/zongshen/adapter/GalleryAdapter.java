package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bririvo.kits.Apps;
import com.bririvo.ui.NetImageView;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;

import java.util.List;

/**
 * 详情页轮播小图，每项的 img 为相对图片地址
 */
public class GalleryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PathMap> list;

	public GalleryAdapter(Context context, List<PathMap> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.imgitem, null);
		}
		NetImageView img = (NetImageView) convertView.findViewById(R.id.img);
		img.setImageResource(R.drawable.no_pic);
		img.load(Apps.imageUrl() + list.get(position).getString("img"));
		return convertView;
	}

}
