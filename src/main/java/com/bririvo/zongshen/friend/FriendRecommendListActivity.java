/*
 * Lists recommended routes. One GET request fills a shared list that backs the adapter, and it
 * runs at start and on each pull-to-refresh. Tapping a row opens the route detail screen with that
 * route's identity. The list and adapter are created in initObject before findView starts the
 * first download, because the response callback writes into them.
 */
package com.bririvo.zongshen.friend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.FriendRecommendAdapter;
import com.bririvo.zongshen.model.PathRecommend;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 摩迹社群 - 路线推荐
 */
public class FriendRecommendListActivity extends BaseActivity implements View.OnClickListener {
	private FriendRecommendAdapter recommend_adapter;
	private RefreshAndReadMoreListView listview_recommend;
	private List<PathRecommend> mListRecommentData;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_list);
		initObject();
		findView();
	}

	private void initObject() {
		mListRecommentData = new ArrayList<PathRecommend>();
		// The adapter wraps this same list object, so clearing and refilling it in place, followed
		// by notifyDataSetChanged, updates the view.
		recommend_adapter = new FriendRecommendAdapter(this, mListRecommentData);
	}

	private void findView() {

		// Starts the download before the list view is found. This works because the callback
		// touches only the list and adapter, which already exist.
		downLoadRecommend();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("路线推荐");
		listview_recommend = (RefreshAndReadMoreListView) findViewById(R.id.listview_recommend);
		listview_recommend.setAdapter(recommend_adapter);
		listview_recommend.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 加载最新数据
				downLoadRecommend();
				// Completion is signalled right after the request is started, not when its
				// response arrives.
				listview_recommend.onRefreshComplete();
			}
		});
		listview_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FriendRecommendListActivity.this, RecommendDetailActivity.class);
				// List positions are one ahead of the data list, so position 1 maps to element 0.
				intent.putExtra("id", mListRecommentData.get(position - 1).identity);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void downLoadRecommend() {
		HttpKit.create().get(this, getString(R.string.http_friend_path_recommend_list), new PathMap(),
				new HttpPathMapResp() {
					@Override
					public void success(String result) {
						try {
							Log.i("getinfo", "路线推荐的数据：：" + result);
							List<PathRecommend> list = MyJsonUtil.getArrayModel(result,
									new TypeToken<List<PathRecommend>>() {
									}.getType());
							// The old items are replaced only after parsing succeeds. On a parse
							// error, the empty catch keeps the previous data on screen.
							mListRecommentData.clear();
							mListRecommentData.addAll(list);
							recommend_adapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}

					@Override
					public void fail(HttpError result) {
					}
				});
	}
}
