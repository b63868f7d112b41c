/*
 * Shows a paged list of fan travel posts, fetched from a server one page at a time and appended to
 * a shared list behind the adapter. Pull-to-refresh clears that list and starts again from page 1.
 * Reaching the end of the list either reveals a load-more button or, once the server has run out,
 * shows a toast. A row tap opens that travel's detail screen.
 */
package com.bririvo.zongshen.friend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.FansTravesAdapter;
import com.bririvo.zongshen.model.FanTravel;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 摩迷游记页面
 */
public class FriendTravelsListActivity extends BaseActivity implements View.OnClickListener {

	private List<FanTravel> mListFansTravelData;
	private String mStrDownLoadData;
	private RefreshAndReadMoreListView mListView;
	private FansTravesAdapter mAdapter;
	private TextView btn_jiazaigengduo;
	/**
	 * Pages are numbered from 1; each request asks for mIntPageSize rows of page mIntNowPage.
	 */
	private int mIntNowPage = 1;
	private int mIntPageSize = 20;
	/**
	 * 0 means more pages may exist; 1 means the last request returned no rows or status 500, so
	 * the scroll listener toasts instead of offering the button.
	 */
	int mIntLoadFlag = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travels_list);
		
		initObject();		// 初始化数据
		findView();			// 等到一些组建
		setListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void initObject() {
		mListFansTravelData = new ArrayList<FanTravel>();
		mStrDownLoadData 	= getString(R.string.http_friend_fans_travel_list);
		mAdapter 			= new FansTravesAdapter(this, mListFansTravelData);
		
		// Starts the page-1 request; the adapter already wraps mListFansTravelData, so rows added
		// by the callback show through it.
		downLoadData(mIntNowPage);
		
	}

	private void findView() {
		((TextView) findViewById(R.id.tv_title)).setText("摩迷游记");
		
		btn_jiazaigengduo = (TextView) findViewById(R.id.btn_jiazaigengduo);		// 底部布局
		btn_jiazaigengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_jiazaigengduo.setText("加载中....");
				// Pre-increments so the first tap after the initial load asks for page 2, and the
				// page counter keeps the new value even if the request fails.
				downLoadData(++mIntNowPage);
			}
		});

		findViewById(R.id.tv_right).setVisibility(View.VISIBLE);		// 发布键
		mListView 	= (RefreshAndReadMoreListView) findViewById(R.id.listview_travels);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clears and notifies before reloading so stale rows vanish at once; the page and
				// end flag are reset so loading starts over.
				mListFansTravelData.clear();
				mAdapter.notifyDataSetChanged();
				mIntNowPage = 1;
				mIntLoadFlag = 0; // 加载状态还原
				downLoadData(mIntNowPage);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {  //ListView滑动监听

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// Fires only when scrolling stops with the final position visible; getCount
				// includes any header or footer rows of the list view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) // 判断滑动最后一个item
				{
					if (mIntLoadFlag == 0) {
						btn_jiazaigengduo.setVisibility(View.VISIBLE);
					} else if (mIntLoadFlag == 1) {
						showToastMessage("已全部加载");
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
	}
	
	private void setListener(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(FriendTravelsListActivity.this, FansTravelActivity.class);
				// List positions are one ahead of the data list, so position 1 maps to element 0.
				FanTravel travel = mListFansTravelData.get(position -1 );
				mIntent.putExtra("identity", travel.identity);
				mIntent.putExtra("id", travel.subscriber_identity);
				FriendTravelsListActivity.this.startActivity(mIntent);
			}

		});
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// 返回
			this.onBackPressed();
			break;
		case R.id.tv_right:
			// 发布
			Intent intent = new Intent(this,PublishTraveActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	/**
	 * 下载数据(页面)
	 */
	private void downLoadData(final int nowpage) {
		// Sends page and page_size as request parameters, e.g. page 3 with size 20 asks for rows
		// 41 to 60.
		PathMap pathMap = new PathMap();
		pathMap.put("page", nowpage);
		pathMap.put("page_size", mIntPageSize);
		HttpKit.create().get(FriendTravelsListActivity.this, mStrDownLoadData,
				pathMap, new HttpPathMapResp() {

					@Override
					public void success(final String result) {
						Log.i("result", "数据：" + result);
						try {
							int status = MyJsonUtil
									.getStatus(result);
							if (status == 200) {
								List<FanTravel> items = MyJsonUtil.getArrayModel(result,
										new TypeToken<List<FanTravel>>() {
										}.getType());
								// A non-empty page is appended and the button hidden until the
								// next scroll to the end; an empty page marks the end.
								if (items != null && items.size() > 0) {
									btn_jiazaigengduo.setText("点击加载更多");
									btn_jiazaigengduo.setVisibility(View.GONE);
									mListFansTravelData.addAll(items);
									mAdapter.notifyDataSetChanged();
									
								} else {
									mIntLoadFlag = 1; // 标记是否已经加载完毕
									btn_jiazaigengduo.setText("点击加载更多");
									btn_jiazaigengduo.setVisibility(View.GONE);
								}
							} else if (status == 500) {
								mIntLoadFlag = 1; // 标记是否已经加载完毕
								btn_jiazaigengduo.setText("点击加载更多");
								btn_jiazaigengduo.setVisibility(View.GONE);

							}
						} catch (Exception e) {
							showToastMessage("服务器异常");
						}
						// Runs after every success path, including a parse exception, so the pull
						// indicator always stops; fail does the same.
						mListView.onRefreshComplete();

					}

					@Override
					public void fail(final HttpError result) {
						mListView.onRefreshComplete();
					}

				});
	}

}
