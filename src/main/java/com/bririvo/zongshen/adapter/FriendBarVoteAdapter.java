/*
 * Binds BarVoto items to vote rows and reuses recycled views through a Holder stored in each row's
 * tag. getView inflates and wraps a row only when none is offered. Holder.setData then reads the
 * item at the position from the adapter's list and fills the head image, title, description and
 * date. The image goes through a cache built on the app's image base URL.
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
import com.bririvo.zongshen.model.BarVoto;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;

import java.util.List;

public class FriendBarVoteAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BarVoto> mListVotos;
	/**
	 * This field is overwritten on every getView call. It names the holder of the row being bound
	 * at that moment, not any fixed row.
	 */
	private Holder holder;
	private UtilCachImage mCachImg;

	public FriendBarVoteAdapter(Context context, List<BarVoto> list) {
		this.mInflater = LayoutInflater.from(context);
		mListVotos = list;
		Apps.init(); 
		mCachImg = UtilCachImage.newInstance(Apps.imageUrl());
	}

	@Override
	public int getCount() {
		return mListVotos.size();
	}

	@Override
	public Object getItem(int position) {
		return mListVotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder为内部类
		if (convertView == null) {

			// With a null root, the top-level layout params in the row's XML are not applied.
			convertView = mInflater.inflate(R.layout.item_bar_voto, null);

			holder = new Holder(convertView);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, so title, description, date and image are
		// rewritten each time.
		holder.setData(position);

		return convertView;
	}

	private class Holder {
		private ImageView mImgHead;
		private TextView mTxtTitle;
		private TextView mTxtDetail;
		private TextView mTxtTime;
		private ImageView mImgReply;

		public Holder(View convertView) {
			
			mImgHead = (ImageView) convertView.findViewById(R.id.img_vote_head);
			mTxtTitle = (TextView) convertView.findViewById(R.id.tv_vote_title);
			mTxtDetail = (TextView) convertView.findViewById(R.id.tv_vote_content);
			mTxtTime = (TextView) convertView.findViewById(R.id.tv_vote_time);
			mImgReply = (ImageView) convertView.findViewById(R.id.img_vote_reply);
			
		}

		public void setData(int position) {
			BarVoto vote = mListVotos.get(position);

			mCachImg.loadImgaview(vote.thumbnail, mImgHead, true, true);
			mTxtTitle.setText(vote.title);
			mTxtDetail.setText(vote.description);
			mTxtTime.setText(UtilString.DisposeDateStr(vote.setup_date));

		}
	}

	

}
