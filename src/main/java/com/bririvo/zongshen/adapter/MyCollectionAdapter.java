/*
 * Shows one row per favourite item map with title, current price, date and thumbnail. Rows are
 * recycled through an ItemCollection holder kept as the view's tag. Images load through a
 * UtilCachImage created on Apps.imageUrl(), so the maps carry only relative thumbnail paths.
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
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {

	private List<PathMap> list;
	private LayoutInflater mInfater;
	private UtilCachImage mCachImage;

	public MyCollectionAdapter(List<PathMap> list, Context context) {
		super();
		this.list = list;
		this.mInfater = LayoutInflater.from(context);
		// Apps.init runs first so that Apps.imageUrl can supply the base URL for the image cache.
		Apps.init();
		mCachImage = UtilCachImage.newInstance(Apps.imageUrl());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects or stable ids are exposed; callers must read the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemCollection item = null;
		// Views are looked up once per inflated row; recycled rows get them back from the tag.
		if (convertView == null) {
			convertView = mInfater.inflate(R.layout.item_collection, null);
			item = new ItemCollection(convertView);
			convertView.setTag(item);
		} else {
			item = (ItemCollection) convertView.getTag();
		}
		// The row shows the item's title, current price, the date part of setup_date and its thumbnail.
		PathMap map = list.get(position);
		item.mTxtName.setText(map.getString("title"));
		item.mTxtPrice.setText(map.getString("current_price"));
		// Keeps the text before the first space: a value such as "A B" shows "A", and a value with
		// no space is shown whole.
		item.mTxtTime.setText(map.getString("setup_date").split(" ")[0]);
		// Only the relative path is passed; mCachImage adds the base URL it was created with.
		mCachImage.loadImgaview(map.getString("thumbnail"), item.mImg);
		return convertView;
	}

	private class ItemCollection {
		private ImageView mImg;
		private TextView mTxtName, mTxtPrice, mTxtTime;

		public ItemCollection(View view) {
			this.mImg = (ImageView) view.findViewById(R.id.item_collection_img);
			this.mTxtName = (TextView) view
					.findViewById(R.id.item_collection_title);
			this.mTxtPrice = (TextView) view
					.findViewById(R.id.item_collection_price);
			this.mTxtTime = (TextView) view.findViewById(R.id.time);

		}

	}

}
