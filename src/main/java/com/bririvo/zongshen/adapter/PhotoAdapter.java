package com.bririvo.zongshen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.LinkedList;

/**
 * 照片网格：直接显示集合中的ImageView，第0个是添加照片按钮
 */
public class PhotoAdapter extends BaseAdapter {
	private LinkedList<ImageView> mListPhotos;

	public PhotoAdapter(LinkedList<ImageView> list) {
		mListPhotos = list;
	}

	@Override
	public int getCount() {
		return mListPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return mListPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mListPhotos.get(position);
	}
}
