/*
 * Shows the chat list, one row per Recevie entry, with the sender's full name, a formatted
 * setup_date, the last message text and a cached head image. Each row's views are found once and
 * kept in an ItemRecive stored as the row's tag.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.Recevie;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {

	private List<Recevie> mListMessage;
	private LayoutInflater mInflater;

	private UtilCachImage mUtilCach;

	public ChatListAdapter(List<Recevie> msgLists, Context mContext) {

		mInflater = LayoutInflater.from(mContext);
		mListMessage = msgLists;
		mUtilCach = UtilCachImage.newInstance(mContext
				.getString(R.string.http_img_url));
	}

	@Override
	public int getCount() {
		return mListMessage.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so callers must read
		// the backing list by position themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ItemRecive itemRecive;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_chat_list, null);
			itemRecive = new ItemRecive(view);
			view.setTag(itemRecive);
		} else {
			itemRecive = (ItemRecive) view.getTag();
		}
		itemRecive.setData(position);
		return view;
	}

	/**
	 * Looks up the four row views once; setData fills them from the Recevie entry at the given
	 * index.
	 */
	class ItemRecive {

		private TextView mTxtFullName;
		private TextView mTxtLastChat;

		private ImageView mImgHead;
		private TextView mTxtLastTime;

		public ItemRecive(View view) {

			mTxtFullName = (TextView) view.findViewById(R.id.chat_txt_full_name);
			mTxtLastTime = (TextView) view.findViewById(R.id.chat_txt_last_time);
			mImgHead = (ImageView) view.findViewById(R.id.chat_img_head);
			mTxtLastChat = (TextView) view.findViewById(R.id.chat_txt_last_chat);
		}

		public void setData(int index) {

			Recevie re = mListMessage.get(index);
			mTxtFullName.setText(re.fullname);
			// 日期字符的处理

			mTxtLastTime.setText(UtilString.DisposeDateStr(re.setup_date));
			mTxtLastChat.setText(re.text);
			// The head portrait loads through the cache built on the http_img_url string resource.
			mUtilCach.loadImgaview(re.head_portrait, mImgHead, true, true);
		}

	}

}
