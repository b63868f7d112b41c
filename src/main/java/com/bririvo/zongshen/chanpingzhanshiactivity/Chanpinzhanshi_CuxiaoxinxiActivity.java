/*
 * Lists promotions in pages of 20 and opens one in Chanpinzhanshi_Cuxiaoxinxi2Activity when
 * tapped, passing its identity and title. getListView appends each returned page to cxxx_list.
 * Scrolling to the bottom shows a load-more button, which requests the next page. Pull-to-refresh
 * clears the list and starts again from page 1. mIntNowPage and noMoreData are shared by these
 * paths and decide which page comes next and whether more can be offered.
 */
package com.bririvo.zongshen.chanpingzhanshiactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.widget.RefreshAndReadMoreListView.OnRefreshListener;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.Chanpinzhanshi_cuxiaoxinxiActivitiesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：产品展示--促销信息
 */
public class Chanpinzhanshi_CuxiaoxinxiActivity extends BaseActivity implements
		OnClickListener {
	private ImageView btn_back;
	private RefreshAndReadMoreListView listview;
	// 促销信息adapter
	private Chanpinzhanshi_cuxiaoxinxiActivitiesAdapter cxxx_adapter;
	private List<PathMap> cxxx_list = new ArrayList<PathMap>();
	private TextView btn;
	// 分页
	private int mIntNowPage = 1;
	private int mIntPageSize = 20;
	/**
	 * 0 means more pages may exist; 1 means the last request returned an empty page, so reaching
	 * the bottom shows a toast instead of the button.
	 */
	int noMoreData = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.chanpinzhanshi_cuxiaoxinxi_layout);
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText("促销信息");
		findview();

		getListView(mIntNowPage);
	}

	/**
	 * Requests one page and appends its "show_data" rows; the list is never cleared here, so a
	 * page requested twice appears twice.
	 */
	private void getListView(int page) {
		PathMap params = new PathMap();
		params.put("page", page);
		params.put("page_size", mIntPageSize);
		HttpKit.create().get(this,
				"ShoppingMall/Promotion/index/alt/json", params,
				new HttpPathMapResp() {
					@Override
					public void success(PathMap result) {
						List<PathMap> show_data = result.getList("show_data",
								PathMap.class);
						System.out.println("促销信息  result:" + result);
						// A non-empty page is appended and hides the button until the next scroll
						// to the bottom.
						if (show_data.size() > 0) {
							cxxx_list.addAll(show_data);
							cxxx_adapter.notifyDataSetChanged();
							listview.onRefreshComplete();
							btn.setText("点击加载更多");
							btn.setVisibility(View.GONE);
							noMoreData = 0;
						} else if (show_data.size() == 0) {
							noMoreData = 1;
							btn.setText("点击加载更多");
							btn.setVisibility(View.GONE);
						}
					}

					@Override
					public void fail(HttpError result) {
						System.out.println("促销信息错误  result:" + result);
						// 失败的页下次重新请求
						mIntNowPage--;
						btn.setVisibility(View.GONE);
						showToastMessage("暂无数据");
					}
				});
	}

	private void findview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn = (TextView) findViewById(R.id.btn_jzgd_cxxx);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btn.setText("加载中.....");
				mIntNowPage++;
				getListView(mIntNowPage);
			}
		});

		listview = (RefreshAndReadMoreListView) findViewById(R.id.lst_cxxx);
		/**
		 * ListView
		 */
		cxxx_adapter = new Chanpinzhanshi_cuxiaoxinxiActivitiesAdapter(this,
				cxxx_list);
		listview.setAdapter(cxxx_adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions run one ahead of cxxx_list indices: tapping position 1 opens
				// cxxx_list.get(0).
				String idss = cxxx_list.get(position - 1)
						.getString("identity");
				String title = cxxx_list.get(position - 1).getString("title");
				Intent intent = new Intent(
						Chanpinzhanshi_CuxiaoxinxiActivity.this,
						Chanpinzhanshi_Cuxiaoxinxi2Activity.class);
				intent.putExtra("id", idss);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		// 下拉刷新
		listview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clears the rows and resets paging before asking again for page 1.
				cxxx_list.clear();
				cxxx_adapter.notifyDataSetChanged();
				noMoreData = 0;
				mIntNowPage = 1;
				getListView(mIntNowPage);
				// Ends the refresh animation right after sending the request, without waiting for
				// the response.
				listview.onRefreshComplete();
			}
		});

		// 上拉加载更多
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是否滚动到底部
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (noMoreData == 0) {
						btn.setVisibility(View.VISIBLE);
					} else if (noMoreData != 0) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
