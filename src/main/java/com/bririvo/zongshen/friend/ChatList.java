/*
 * Lists the conversation entries for the stored user id and opens ChatHistory for the tapped
 * entry. downLoad fills mListMessags, which the adapter shares. It runs when the views are created
 * and on every pull-to-refresh. Tapping an entry first fires a request with that entry's id, then
 * starts ChatHistory with the entry's sender id.
 */
package com.bririvo.zongshen.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.ChatListAdapter;
import com.bririvo.zongshen.model.Recevie;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

/**
 * 聊天界面
 */
public class ChatList extends AbstractActivity {
	private ChatListAdapter mAdapter;
	private List<Recevie> mListMessags;
	private RefreshAndReadMoreListView mListView;
	/**
	 * Id of the most recently tapped entry, read by getupdate.
	 */
	private String email_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_chat_list);
	}

	@Override
	protected void initObject() {
		super.initObject();

		mListMessags = new LinkedList<Recevie>();

		mAdapter = new ChatListAdapter(mListMessags, this);
	}

	@Override
	protected void findViews() {
		super.findViews();

		TextView title = (TextView) findViewById(R.id.tv_title);

		mListView = (RefreshAndReadMoreListView) findViewById(R.id.chat_ltv_history);
		mListView.setAdapter(mAdapter);

		mListView
				.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						downLoad();
					}
				});

		title.setText("附近的人");

		// Loads once on open; later reloads come from the refresh listener.
		downLoad();
	}

	@Override
	protected void setListener() {
		super.setListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List view positions run one ahead of mListMessags, so position 1 maps to index
				// 0.
				email_id = mListMessags.get(position - 1).id;
				// The request's result is ignored and does not hold up opening ChatHistory.
				getupdate();
				Intent intent = new Intent(ChatList.this, ChatHistory.class);
				intent.putExtra("id",
						mListMessags.get(position - 1).sent_identity);
				ChatList.this.startActivity(intent);
			}
		});
	}

	private void getupdate() {
		PathMap map = new PathMap();
		map.put("id", email_id);
		HttpKit.create().get(
				this,
				"Authentication/ShowPeople/" + "saveshow" + "/alt/json", map,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
					}

					@Override
					public void fail(HttpError result) {
					}
				});

	}

	/**
	 * 下载数据
	 */
	private void downLoad() {
		String userId = Common.getSharedPreferences(this).getString("_user_id",
				"");

		PathMap pathMap = new PathMap();

		pathMap.put("suber_identity", userId);
		// showid is always sent as 0.
		pathMap.put("showid", 0);

		HttpKit.create().get(this,
				getString(R.string.http_near_peopel_history), pathMap,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
						try {
							// 获得信息列表
							List<Recevie> messages = MyJsonUtil
									.getArrayModel(
											result,
											new TypeToken<List<Recevie>>() {
											}.getType());

							// The list is replaced in place because the adapter holds the same
							// list object.
							mListMessags.clear();
							mListMessags.addAll(messages);
							mAdapter.notifyDataSetChanged();
							// Every path ends the pull-to-refresh state, whether parsing succeeds,
							// parsing throws, or the request fails.
							mListView.onRefreshComplete();

						} catch (Exception e) {
							mAdapter.notifyDataSetChanged();
							mListView.onRefreshComplete();
							showToastMessage("网络异常，请查看网络");
						}

					}

					@Override
					public void fail(HttpError result) {
						mListView.onRefreshComplete();
						showToastMessage("网络异常，请查看网络");
					}
				});

	}
}
