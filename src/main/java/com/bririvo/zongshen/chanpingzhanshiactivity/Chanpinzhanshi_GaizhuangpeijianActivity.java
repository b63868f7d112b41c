/*
 * Shows a paged list of items from the MerchantFitting index endpoint, requested with page and
 * page_size (20). Each successful page is appended to gzpj_list, and loadFailed decides what
 * reaching the bottom does. When it is 0, a "load more" text view appears, and tapping it requests
 * the next page. When it is 1, the user is told everything is loaded. A pull-to-refresh clears the
 * list and restarts at page 1. Tapping a row opens the detail activity with that row's identity
 * and title.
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
import com.bririvo.zongshen.adapter.Chanpinzhanshi_gaizhuangpeijianActivitiesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 改装配件页面
 */
public class Chanpinzhanshi_GaizhuangpeijianActivity extends BaseActivity
		implements OnClickListener {

	private List<PathMap> gzpj_list = new ArrayList<PathMap>();
	private Chanpinzhanshi_gaizhuangpeijianActivitiesAdapter gzpj_adapter;
	private ImageView btn_back;// 返回按钮
	private TextView btn_jzgd;
	private RefreshAndReadMoreListView listview;
	/**
	 * Incremented before each load-more request and not rolled back on failure. For example, if
	 * page 3 fails, the next tap requests page 4.
	 */
	private int mIntNowPage = 1;// 当前页数
	private int mIntPageSize = 20;// 每页数据
	/**
	 * 0 means more pages may be requested. A failed request sets it to 1; the next successful load
	 * or a pull refresh resets it.
	 */
	int loadFailed = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_gaizhuangpeijian_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("改装配件");
		findview();
		getListView(mIntNowPage);

	}

	private void getListView(int page) {
		PathMap pathMap = new PathMap();
		pathMap.put("page", page);
		pathMap.put("page_size", mIntPageSize);
		HttpKit.create().get(this,
				"ShoppingMall/MerchantFitting/index/alt/json", pathMap,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap response) {

						List<PathMap> show_data = response.getList("show_data",
								PathMap.class);

						// Appends rather than replaces, so earlier pages stay above the new rows.
						// Every success hides the load-more view and clears loadFailed.
						gzpj_list.addAll(show_data);
						gzpj_adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
						btn_jzgd.setText("点击加载更多");
						btn_jzgd.setVisibility(View.GONE);
						loadFailed = 0;

					}

					@Override
					public void fail(HttpError result) {
						// Marks the list as exhausted, so scrolling to the bottom shows "已全部加载"
						// instead of the load-more view.
						loadFailed = 1;
						btn_jzgd.setVisibility(View.GONE);
						showToastMessage(result.getMessage());
					}
				});

	}

	private void findview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_jzgd = (TextView) findViewById(R.id.btn_jzgd_gzpj);
		btn_jzgd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getListView(++mIntNowPage);
			}
		});

		listview = (RefreshAndReadMoreListView) findViewById(R.id.lst_gzpj);
		gzpj_adapter = new Chanpinzhanshi_gaizhuangpeijianActivitiesAdapter(
				this, gzpj_list);
		listview.setAdapter(gzpj_adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// 列表带有头部视图，位置需减一
				String id = gzpj_list.get(position - 1).getString("identity")
						.toString();
				String title = gzpj_list.get(position - 1).getString("title")
						.toString();
				Intent intent = new Intent(
						Chanpinzhanshi_GaizhuangpeijianActivity.this,
						Chanpinzhanshi_Gaizhuangpeijian2Activity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		listview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The list is cleared and redrawn before page 1 is requested, so the refreshed
				// rows are not added after the old ones.
				gzpj_list.clear();
				gzpj_adapter.notifyDataSetChanged();
				loadFailed = 0;
				mIntNowPage = 1;
				getListView(mIntNowPage);
				listview.onRefreshComplete();
			}

		});
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only once scrolling stops, and only when the last adapter position is
				// visible.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (loadFailed == 0) {
							btn_jzgd.setVisibility(View.VISIBLE);
						} else if (loadFailed != 0) {
							showToastMessage("已全部加载");
						}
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
			this.finish();
			break;

		}
	}

}
