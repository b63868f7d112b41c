package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvo.zongshen.R;

import java.util.List;

/**
 * 弹出框列表：每行显示一个名称（省份）
 */
public class PopuAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mListData;

	public PopuAdapter(Context context, List<String> list) {
		this.mInflater = LayoutInflater.from(context);
		mListData = list;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_province, parent, false);
		}
		TextView mTxtName = (TextView) convertView.findViewById(R.id.item_province_txt);
		mTxtName.setText(mListData.get(position));
		return convertView;
	}
}
