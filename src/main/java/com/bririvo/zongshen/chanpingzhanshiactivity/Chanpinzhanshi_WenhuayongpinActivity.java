/*
 * Shows a paged list of items fetched from ShoppingMall/GoodsManage/Culture, twenty per page, and
 * opens Chanpinzhanshi_Wenhuayongpin2Activity with the tapped item's identity and title. onCreate
 * binds the views in findview and requests page 1. getListView appends each page's show_data rows
 * to whyp_list, which the adapter reads directly, so every change to that list is followed by
 * notifyDataSetChanged. The load-more button, pull-to-refresh and scroll listener share
 * mIntNowPage and loadFailed: scrolling to the last row reveals the button, a tap requests the
 * next page, and a refresh clears the list and starts again at page 1.
 */
package com.bririvo.zongshen.chanpingzhanshiactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.bririvo.zongshen.adapter.Chanpinzhanshi_wenhuayongpinActivitiesAdapter;

import java.util.ArrayList;
import java.util.List;

public class Chanpinzhanshi_WenhuayongpinActivity extends
		BaseActivity implements OnClickListener {
	private ImageView btn_back;
	private RefreshAndReadMoreListView listview;
	private Chanpinzhanshi_wenhuayongpinActivitiesAdapter whyp_adapter;
	/**
	 * Backing list shared with the adapter; rows are only appended in success or cleared on
	 * refresh.
	 */
	private List<PathMap> whyp_list = new ArrayList<PathMap>();
	private TextView btn_jzgd;
	/**
	 * Page last requested; starts at 1 and grows by one with each load-more tap.
	 */
	private int mIntNowPage = 1;
	private int mIntPageSize = 20;
	/**
	 * 0 after a successful load or a refresh, 1 after a failed one; the scroll listener uses it to
	 * choose between showing the load-more button and the end-of-list toast.
	 */
	int loadFailed = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_wenhuayongpin_layout);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("文化用品");
		findview();
		getListView(mIntNowPage);
	}

	/**
	 * Sends the page and page_size values and handles the reply asynchronously, so the list
	 * changes only inside the callbacks.
	 */
	private void getListView(final int page) {
		PathMap map = new PathMap();
		map.put("page", page);
		map.put("page_size", mIntPageSize);
		HttpKit.create().get(this,
				"ShoppingMall/GoodsManage/Culture/alt/json", map,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						Log.d("map", "success" + result.toString());
						System.out.println("文化用品 result:" + result);
						List<PathMap> list = result.getList("show_data",
								PathMap.class);
						// Appends rather than replaces, so page 2 follows the 20 rows of page 1 at
						// indexes 20 and up.
						whyp_list.addAll(list);
						whyp_adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
						btn_jzgd.setText("点击加载更多");
						// Hidden after each page arrives; it reappears only when the list is next
						// scrolled to its last row.
						btn_jzgd.setVisibility(View.GONE);
						loadFailed = 0;

					}

					@Override
					public void fail(HttpError result) {
						Log.d("map", "fail>>>" + result.toString());
						// Marks the failure so the next scroll to the bottom shows the toast
						// instead of the button; mIntNowPage keeps its advanced value.
						loadFailed = 1;
						btn_jzgd.setVisibility(View.GONE);
						showToastMessage(result.getMessage());

					}
				});

	}

	private void findview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_jzgd = (TextView) findViewById(R.id.btn_jzgd_whyp);
		btn_jzgd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pre-increment advances the counter before the call, so the first tap
				// requests page 2.
				getListView(++mIntNowPage);
			}
		});
		listview = (RefreshAndReadMoreListView) findViewById(R.id.lst_whyp);
		whyp_adapter = new Chanpinzhanshi_wenhuayongpinActivitiesAdapter(this,
				whyp_list);
		listview.setAdapter(whyp_adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions run one ahead of the data index, so tapping position 1 reads
				// whyp_list index 0.
				String id = whyp_list.get(arg2 - 1).getString("identity");
				String title = whyp_list.get(arg2 - 1).getString("title");
				Intent intent = new Intent(Chanpinzhanshi_WenhuayongpinActivity.this,
						Chanpinzhanshi_Wenhuayongpin2Activity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				Chanpinzhanshi_WenhuayongpinActivity.this.startActivity(intent);
			}
		});
		listview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing and notifying first drops the old rows before page 1 is fetched again;
				// the refresh indicator is closed here at once and again when success runs.
				whyp_list.clear();
				whyp_adapter.notifyDataSetChanged();
				loadFailed = 0;
				mIntNowPage = 1;
				getListView(mIntNowPage);
				listview.onRefreshComplete();
			}
		});
		// 为listview设置滚动监听器
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case SCROLL_STATE_FLING:// 惯性滑动过程中的操作
					break;
				case SCROLL_STATE_IDLE:// 静止时的操作
					// True when the last visible row is the view's last row, that is, the user has
					// reached the bottom.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (loadFailed == 0) {
							btn_jzgd.setVisibility(View.VISIBLE); 
						} else if (loadFailed != 0) {
							showToastMessage("已全部加载");
						}

					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:// 手指触屏拖动
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
