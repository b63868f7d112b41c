/*
 * Loads a paged list of recommended vehicles into a pull-to-refresh list and opens a detail screen
 * for a tapped row. Each request asks for one page of 20 rows and appends the returned "show_data"
 * rows to a list that the adapter also reads. A refresh clears that list and starts again at page
 * 1. A "load more" button, which the scroll listener reveals at the bottom of the list, requests
 * the next page.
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
import com.bririvo.zongshen.adapter.Chanpinzhanshi_tuijianchexingActivitiesAdapter;

import java.util.ArrayList;
import java.util.List;

public class Chanpinzhanshi_TuijianchexingActivity extends BaseActivity implements
		OnClickListener {

	private RefreshAndReadMoreListView listview;
	/**
	 * The adapter reads this list directly, so rows are appended on each successful load, cleared
	 * on refresh, and the adapter is notified after each change.
	 */
	private List<PathMap> tjcx_list = new ArrayList<PathMap>();
	private Chanpinzhanshi_tuijianchexingActivitiesAdapter tjcx_adapter;
	private ImageView btn_back;
	private TextView btn_jzgd;
	/**
	 * Page requested most recently; the load-more button increments it before each request and a
	 * refresh resets it to 1.
	 */
	private int mIntNowPage = 1;
	private int mIntPageSize = 20;
	/**
	 * Set to 0 after a successful load and to 1 after a failed one; at the list bottom the scroll
	 * listener shows the load-more button for 0 and an "all loaded" toast otherwise.
	 */
	int mIntLoadFailed = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_tuijianchexing_layout);
		TextView tv = (TextView) this.findViewById(R.id.tv_title);
		tv.setText("推荐车型");
		findview();
		getListView(mIntNowPage);
	}

	/**
	 * For example, page 3 sends page=3 and page_size=20, and the rows returned are added after the
	 * 40 already held.
	 */
	private void getListView(int page) {
		PathMap pmap = new PathMap();
		pmap.put("page", page);
		pmap.put("page_size", mIntPageSize);

		HttpKit.create().get(this, "ShoppingMall/ModelsCar/index/alt/json", pmap,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						List<PathMap> data_list = result
								.getList("show_data", PathMap.class);
						tjcx_list.addAll(data_list);
						
						tjcx_adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
						btn_jzgd.setText("点击加载更多");
						// The button is reset and hidden again; it reappears only when the scroll
						// listener next finds the last row visible.
						btn_jzgd.setVisibility(View.GONE);
						mIntLoadFailed = 0;
					}

					@Override
					public void fail(HttpError result) {
						mIntLoadFailed = 1;
						btn_jzgd.setVisibility(View.GONE);
						showToastMessage(result.getMessage());
					}
				});

	}

	private void findview() {
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_jzgd = (TextView) this.findViewById(R.id.btn_jzgd_tjcx);
		btn_jzgd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Prefix-style compound assignment: the page advances before the request, so from
				// page 1 this asks for page 2, and the counter stays advanced even if that request
				// fails.
				getListView(mIntNowPage += 1);
			}
		});

		listview = (RefreshAndReadMoreListView) findViewById(R.id.lst_tjcx);
		tjcx_adapter = new Chanpinzhanshi_tuijianchexingActivitiesAdapter(
				Chanpinzhanshi_TuijianchexingActivity.this, tjcx_list);
		listview.setAdapter(tjcx_adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is reduced by one before indexing tjcx_list, so position 1
				// opens the first row; the row's "identity" becomes the "id" extra for the detail
				// screen.
				String identity = tjcx_list.get(arg2 - 1).getString("identity")
						.toString();
				startActivity(new Intent(
						Chanpinzhanshi_TuijianchexingActivity.this,
						Chanpinzhanshi_Tuijianchexing2Activity.class)
						.putExtra("id", identity));

			}
		});

		listview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The list is emptied before page 1 is fetched, so the refreshed data does not
				// stack on the old rows.
				tjcx_list.clear();
				tjcx_adapter.notifyDataSetChanged();
				mIntLoadFailed = 0;
				mIntNowPage = 1;
				getListView(mIntNowPage);
				// This is called right away, before the response arrives; success calls it again.
				listview.onRefreshComplete();
			}
		});
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only checks once scrolling has stopped.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// True when the last row counted by the list view is on screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) { // 滚动的位置到listview的最下面

						if (mIntLoadFailed == 0) {
							btn_jzgd.setVisibility(View.VISIBLE);
						} else if (mIntLoadFailed != 0) {
							showToastMessage("已全部加载");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
