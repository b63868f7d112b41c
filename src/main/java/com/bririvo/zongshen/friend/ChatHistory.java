/*
 * Shows the conversation between the stored user and the user id passed in the "id" extra, and
 * lets the user send messages to them. downLoadChatList fetches the message list and the
 * "show_user" entries from the same response. It fills mListMessags, which the adapter shares, and
 * titles the screen with the other person's name. sendMessage posts non-empty text and reloads the
 * conversation on success.
 */
package com.bririvo.zongshen.friend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.ChatAdapter;
import com.bririvo.zongshen.model.Message;
import com.bririvo.zongshen.model.UserData;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

/**
 * 聊天详细纪录
 */

@SuppressLint("NewApi")
public class ChatHistory extends AbstractActivity {

	private ChatAdapter mAdapter;
	private List<Message> mListMessags;
	private RefreshAndReadMoreListView mListView;
	private EditText mEdtSendContent;
	private TextView mTxtTitle;

	/**
	 * mIntUserId is the logged-in user; mIntChatUserId is the other party, or -1 if the intent
	 * lacks "id".
	 */
	private int mIntUserId, mIntChatUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_user_chat);
	}

	@Override
	protected void initObject() {
		super.initObject();

		mListMessags = new LinkedList<Message>();

		String strId = Common.getSharedPreferences(this).getString("_user_id",
				"");
		// Expects the stored user id to be numeric, because it is parsed to an int.
		mIntUserId = Integer.parseInt(strId);
		// 聊天人员id
		mIntChatUserId = getIntent().getIntExtra("id", -1);

		// The adapter is given the current user id and the shared message list, which
		// downLoadChatList refills in place.
		mAdapter = new ChatAdapter(this, mListMessags, mIntUserId);

	}

	@Override
	protected void findViews() {
		super.findViews();

		mTxtTitle = (TextView) findViewById(R.id.tv_title);

		mListView = (RefreshAndReadMoreListView) findViewById(R.id.chat_list_message_content);

		mEdtSendContent = (EditText) findViewById(R.id.chat_edt_message);

		mListView.setAdapter(mAdapter);

		// The conversation is loaded as soon as the views exist.
		downLoadChatList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_btn_send_message:
			sendMessage();
			break;
		}
	}

	/**
	 * 发送信息
	 */
	private void sendMessage() {
		String text = mEdtSendContent.getText().toString().trim();
		// Blank or whitespace-only input is not sent.
		if (!text.isEmpty()) {
			PathMap pathMap = new PathMap();
			// 发送者
			pathMap.put("sent_identity", mIntUserId);
			// 收信人
			pathMap.put("suber_identity", mIntChatUserId);
			// 文本
			pathMap.put("text", text);

			HttpKit.create().post(
					this,
					getString(R.string.http_friend_bar_near_people_say_hello),
					pathMap, new HttpPathMapResp() {

						@Override
						public void success(String result) {
							// Shows the server's "message" field. It then reloads the whole
							// conversation and clears the input.
							showToastMessage(MyJsonUtil.getValue(result,
									"message").getAsString());
							downLoadChatList();
							mEdtSendContent.setText("");
						}

						@Override
						public void fail(HttpError result) {
						}
					});
		}

	}

	/**
	 * 得到聊天纪录
	 */
	private void downLoadChatList() {
		PathMap pathMap = new PathMap();
		// 本人
		pathMap.put("suber_identity", mIntUserId);
		// 聊天者
		pathMap.put("sent_identity", mIntChatUserId);

		// The query names the current user as receiver and the other party as sender.
		HttpKit.create().get(this,
				getString(R.string.http_near_peopel_chat_list), pathMap,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
						try {
							System.out.println(result);
							// 聊天详细纪录
							List<Message> message = MyJsonUtil.getArrayModel(
									result,
									new TypeToken<List<Message>>() {
									}.getType());
							// 聊天者id和昵称
							List<UserData> userData = MyJsonUtil.getArrayModel(
									result,
									new TypeToken<List<UserData>>() {
									}.getType(), "show_user");

							// The other person is whichever of the first two show_user entries is
							// not the current user. A response with fewer entries raises an
							// exception and ends in the error toast.
							if (userData.get(0).identity != mIntUserId) {
								mTxtTitle.setText(userData.get(0).fullname);
							} else {
								mTxtTitle.setText(userData.get(1).fullname);
							}

							mListMessags.clear();
							mAdapter.initUserData(userData);
							mListMessags.addAll(message);
							mAdapter.notifyDataSetChanged();

							// Selects past the last position so the list shows the newest message.
							mListView.setSelection(mListMessags.size());
						} catch (Exception e) {
							mAdapter.notifyDataSetChanged();
							showToastMessage("下载数据失败");
						}
					}

					@Override
					public void fail(HttpError result) {
					}
				});
	}
}
