/*
 * Shows recommended routes (PathRecommend) as rows with a logo, a title and a share button.
 * getView recycles rows through a Holder kept in the view tag. The Holder wires its share click
 * listener once, when the row is built, and setData records the current position in index on each
 * bind. The listener reads index at click time, so a recycled row shares the item it currently
 * shows. Logos load through a cache built on the app's image base URL.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ShareSdkAll;
import com.bririvo.zongshen.model.PathRecommend;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

public class FriendRecommendAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PathRecommend> mListData;
	private Holder holder;

	private UtilCachImage mCachImg;
	/**
	 * Kept so the share call can reach the application context.
	 */
	Context context;

	public FriendRecommendAdapter(Context context, List<PathRecommend> list) {
		this.context=context;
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
		// Holder为内部类
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_recommend_list_item,
					null);
			holder = new Holder(convertView);
			// 加载控件
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.setData(position);
		return convertView;
	}

	private class Holder {
		/**
		 * Position of the item last bound to this row. setData sets it, and the share listener,
		 * created only once per row, reads it.
		 */
		private int index;
		private ImageView img_recommend_logo;
		private TextView tv_recommend_title;
		private ImageView img_recommend_share;

		public Holder(View itemView) {
			img_recommend_logo = (ImageView) itemView
					.findViewById(R.id.img_recommend_logo);
			tv_recommend_title =  (TextView) itemView
					.findViewById(R.id.tv_recommend_title);
			
			img_recommend_share = (ImageView) itemView
					.findViewById(R.id.img_recommend_share);
			
			//分享功能
			img_recommend_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String sharurl=mListData.get(index).shareurl;
					Log.i("getinfo", "路线推荐的shareurl：：："+sharurl);
					// Because the empty-string check comes first, a null shareurl is also caught
					// without error. Example: a null shareurl with identity 12 gives Apps.apiUrl()
					// + "Qhsg/Rand/share?identity=12".
					if("".equals(sharurl)||sharurl==null){
						//路线推荐的分享地址：apiUrl + Qhsg/Rand/share?identity=路线ID
						sharurl=Apps.apiUrl()+"Qhsg/Rand/share?identity="+mListData.get(index).identity;
					}
					// Shares the item's title, its thumbnail prefixed with the image base URL, and
					// the chosen link.
					ShareSdkAll.showShare(context.getApplicationContext(), true,
							 null, mListData.get(index).title,Apps.imageUrl()+mListData.get(index).thumbnail,sharurl);
				}
			});
		}

		public void setData(int position) {
			// 加载控件数据
			index = position;
			PathRecommend recommend = mListData.get(position);

			mCachImg.loadImgaview(recommend.thumbnail, img_recommend_logo);
			tv_recommend_title.setText(recommend.title);
		}
	}

}
