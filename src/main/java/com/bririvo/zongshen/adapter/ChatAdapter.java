/*
 * Shows a chat conversation. Each message is sorted into one of two row layouts by comparing its
 * sender with the given user id: messages the user sent get the self layout, all others get the
 * friend layout. A ChatHolder fills each row with the message text, a formatted send time and a
 * cached head image. The head image comes from the two users passed to initUserData.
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
import com.bririvo.zongshen.model.Message;
import com.bririvo.zongshen.model.UserData;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private List<Message> mListMessage;
	private UserData userOne;// 第一个登录的用户
	private UserData userTwo;// 聊天的用户
	private LayoutInflater mInflater;
	/**
	 * The id that each message's sent_identity is compared with to choose the self or friend
	 * layout.
	 */
	private int mIntUserId;
	// 好友端的view类型
	private final int TYPE_FRIEND_MESSAGE = 0;
	// 自己端的view类型
	private final int TYPE_SELF_MESSAGE = 1;
	private UtilCachImage mCachImage;

	public ChatAdapter(Context mContext, List<Message> mListMessage, int userId) {
		mInflater = LayoutInflater.from(mContext);
		this.mListMessage = mListMessage;
		mIntUserId = userId;
		mCachImage = UtilCachImage.newInstance(mContext
				.getString(R.string.http_img_url));
	}

	/**
	 * Must be called before the first getView with at least two entries: index 0 is matched
	 * against each sender for its head image, and index 1 serves every other sender.
	 */
	public void initUserData(List<UserData> userDatas) {
		userOne = userDatas.get(0);
		userTwo = userDatas.get(1);
	}

	@Override
	public int getCount() {
		return mListMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return mListMessage.get(position);
	}

	/**
	 * 判断每条消息是否是自己发送的
	 */
	@Override
	public int getItemViewType(int position) {
		// With mIntUserId 5, a message sent by 5 gives 1 (self) and one sent by 9 gives 0
		// (friend); both stay below the type count of 2, as ListView requires.
		return mListMessage.get(position).sent_identity == mIntUserId ? TYPE_SELF_MESSAGE
				: TYPE_FRIEND_MESSAGE;
	}

	/**
	 * 这里标识了两种view，分别显示自己的消息和好友消息
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {

		int type = getItemViewType(index);

		ChatHolder chatHolder;
		if (view == null) {

			// With two view types the list only hands back a recycled view of the same type, so
			// the ChatHolder in its tag always matches the inflated layout.
			if (type == TYPE_FRIEND_MESSAGE) {
				view = mInflater.inflate(R.layout.item_chat_friend, null);
			} else {
				view = mInflater.inflate(R.layout.item_chat_self, null);
			}
			chatHolder = new ChatHolder(view);
			view.setTag(chatHolder);
		} else {

			chatHolder = (ChatHolder) view.getTag();
		}

		chatHolder.setMessage(index);
		return view;
	}

	class ChatHolder {
		TextView mTextViewMessageContent;
		ImageView mImgUserHead;
		TextView mTxtTime;

		public ChatHolder(View view) {
			mTextViewMessageContent = (TextView) view
					.findViewById(R.id.user_chat_txt_message);
			mImgUserHead = (ImageView) view
					.findViewById(R.id.user_chat_img_head);
			mTxtTime = (TextView) view.findViewById(R.id.user_chat_txt_time);
		}

		public void setMessage(int index) {

			Message message = mListMessage.get(index);
			mTextViewMessageContent.setText(message.text);
			mTxtTime.setText(UtilString.DisposeTimeStr(message.setup_date));
			// 获取用户头像
			if (message.sent_identity == userOne.identity) {
				// Any sender other than userOne, including an id that matches neither user, gets
				// userTwo's head image.
				mCachImage.loadImgaview(userOne.head_portrait, mImgUserHead,
						true, true);
			} else {
				mCachImage.loadImgaview(userTwo.head_portrait, mImgUserHead,
						true, true);
			}
		}

	}

}
