/*
 * Fills a list with discussion rows built from BarDiscuss items. The adapter keeps the caller's
 * list and an image cache built on the app's image base URL. For each position, getView reads one
 * item and writes its portrait, title, date, address and description into a new row.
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
import com.bririvo.zongshen.model.BarDiscuss;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;

import java.util.List;

public class FriendBarDiscussAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BarDiscuss> mListData;

	private UtilCachImage mCachImg;

	/**
	 * The list is kept by reference, not copied, so edits to it show once the host calls
	 * notifyDataSetChanged. Apps.init() runs before Apps.imageUrl() is read to build the cache.
	 */
	public FriendBarDiscussAdapter(Context context, List<BarDiscuss> list) {
		this.mInflater = LayoutInflater.from(context);
		mListData = list;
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
		BarDiscuss barDiscuss = mListData.get(position);
		
		// A new row is inflated on every call and convertView is not reused, so nothing from an
		// earlier item carries over. Passing parent with false keeps the layout's own layout
		// params without attaching the row.
		View view  = mInflater.inflate(R.layout.item_bar_activity, parent,false);
		
		
		ImageView mImgHead = (ImageView) view.findViewById(R.id.img_discuss_head);
		TextView mTxttitle = (TextView) view.findViewById(R.id.tv_discuss_title);
		TextView mTxtcontentSingle = (TextView) view.findViewById(R.id.tv_discuss_content_single);
		TextView mTxttime = (TextView) view.findViewById(R.id.tv_discuss_time);
		TextView mTxtAddress = (TextView) view.findViewById(R.id.tv_discuss_address);
		
		mImgHead.setTag(barDiscuss.thumbnail);

		// A null or empty thumbnail starts no load, and the new row keeps whatever image its
		// layout declares.
		if (barDiscuss.thumbnail != null && !barDiscuss.thumbnail.equals("")) {
			mCachImg.loadImgaview((String) mImgHead.getTag(), mImgHead, false, true);
		}
		
		mTxtAddress.setText(barDiscuss.address);
		mTxttitle.setText(barDiscuss.title);
		mTxttime.setText(UtilString.DisposeDateStr(barDiscuss.setup_date));
    	
    	mTxtcontentSingle.setText(UtilString.DisposeData(barDiscuss.description));
		
		

		return view;
	}

	

}
