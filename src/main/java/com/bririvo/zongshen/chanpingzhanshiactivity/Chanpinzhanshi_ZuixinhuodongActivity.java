/*
 * Lists activities from ShoppingMall/Activity/index, twenty per page, and opens
 * Chanpinzhanshi_Zuixinhuodong2Activity for the tapped one, passing only its identity as the id
 * extra. findview binds the list, adapter, load-more button, refresh listener and scroll listener,
 * then onCreate requests page 1. getListview appends each page to zxhd_list, which the adapter
 * shares. The listeners coordinate through mIntNowPage and loadFailed: reaching the last row shows
 * the button after a successful load or a toast after a failed one, a tap asks for the next page,
 * and a refresh resets to page 1.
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
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.widget.RefreshAndReadMoreListView.OnRefreshListener;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.Chanpinzhanshi_zuixinhuodongActivitiesAdapter;

import java.util.ArrayList;
import java.util.List;

public class Chanpinzhanshi_ZuixinhuodongActivity extends BaseActivity
		implements OnClickListener {
	private ImageView btn_back;
	private RefreshAndReadMoreListView listview;
	private Chanpinzhanshi_zuixinhuodongActivitiesAdapter zxhd_adapter;
	/**
	 * Shared with the adapter, so every change must be followed by notifyDataSetChanged.
	 */
	private List<PathMap> zxhd_list = new ArrayList<PathMap>();
	private TextView btn_jzgd;
	private int mIntNowPage = 1;
	private int mIntPageSize = 20;
	/**
	 * Set to 1 by fail and back to 0 by success or refresh.
	 */
	int loadFailed = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_zuixinhuodong_layout);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("最新活动");
		findview();
		getListview(mIntNowPage);
	}

	/**
	 * Sends page and page_size; rows arrive in success and are added after those already shown.
	 */
	private void getListview(final int page) {
		PathMap map = new PathMap();
		map.put("page", page);
		map.put("page_size", mIntPageSize);
		HttpKit.create().get(this,
				"ShoppingMall/Activity/index/alt/json", map,
				new com.bririvo.kits.http.HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						// Reads the show_data array as a list of maps, one per row.
						List<PathMap> list = result.getList("show_data", PathMap.class);
						zxhd_list.addAll(list);
						zxhd_adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
						btn_jzgd.setText("点击加载更多");
						// The button stays hidden until the scroll listener finds the list at its
						// last row.
						btn_jzgd.setVisibility(View.GONE);
						loadFailed = 0;

					}

					@Override
					public void fail(HttpError result) {
						// A failed page sets loadFailed so the bottom-of-list toast replaces the
						// button.
						loadFailed = 1;
						btn_jzgd.setVisibility(View.GONE);
						showToastMessage(result.getMessage());

					}
				});

	}

	private void findview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_jzgd = (TextView) findViewById(R.id.btn_jzgd_zxhd);
		btn_jzgd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counter is incremented first, so taps ask for pages 2, 3 and so on, even
				// after a failed request.
				getListview(++mIntNowPage);
			}
		});

		listview = (RefreshAndReadMoreListView) findViewById(R.id.lst_zxhd);
		zxhd_adapter = new Chanpinzhanshi_zuixinhuodongActivitiesAdapter(this,
				zxhd_list);
		listview.setAdapter(zxhd_adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Subtracts one because list positions run one ahead of zxhd_list; tapping
				// position 5 opens the item at index 4.
				String id = zxhd_list.get(arg2 - 1).getString("identity")
						.toString();

				Intent intent = new Intent(
						Chanpinzhanshi_ZuixinhuodongActivity.this,
						Chanpinzhanshi_Zuixinhuodong2Activity.class).putExtra(
						"id", id);
				startActivity(intent);

			}
		});
		listview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Empties the list before page 1 is requested so refreshed rows do not stack on
				// old ones.
				zxhd_list.clear();
				zxhd_adapter.notifyDataSetChanged();
				loadFailed = 0;
				mIntNowPage = 1;
				getListview(mIntNowPage);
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
					// Acts only when scrolling stops with the last row visible; the fling and
					// touch-scroll states do nothing.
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
		// Closes the screen; btn_back is the only view registered with this listener.
		case R.id.btn_back:
			this.finish();
			break;

		default:
			break;
		}
	}

}
