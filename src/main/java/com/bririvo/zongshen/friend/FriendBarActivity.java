/*
 * Shows a three-tab forum screen (discussions, votes and activities), each tab with its own list,
 * adapter and RefreshAndReadMoreListView, and only one list visible at a time. onCreate builds the
 * lists and adapters, binds the views and wires the item-click listeners. onResume and
 * pull-to-refresh on the activities list start three downloads that share mIntDownLoadCount, so
 * the loader stops only after the third reply, whether it succeeds or fails. The province list is
 * fetched separately into list and feeds a popup; the chosen province is kept in provinceId and
 * filters the discussion download. mIntNowType records the visible tab and decides which publish
 * screen the top-right button opens.
 */
package com.bririvo.zongshen.friend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.FriendBarActivitiesAdapter;
import com.bririvo.zongshen.adapter.FriendBarDiscussAdapter;
import com.bririvo.zongshen.adapter.FriendBarVoteAdapter;
import com.bririvo.zongshen.adapter.PopuAdapter;
import com.bririvo.zongshen.model.BarActivity;
import com.bririvo.zongshen.model.BarDiscuss;
import com.bririvo.zongshen.model.BarVoto;
import com.bririvo.zongshen.model.Province;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is the click listener for the back button and the three tab headers, and onClick
 * dispatches on the view id.
 */
public class FriendBarActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView tv_title, tv_top_left, tv_top_center, tv_top_right;
	/** 标签选择 */
	public static final int TYPE_DISCUSS = 0, TYPE_VOTO = 1, TYPE_EXERCISE = 2;
	/** 当前显示的模块 */
	private int mIntNowType;

	/** 讨论列表集合 */
	private List<BarDiscuss> mListDiscuss;
	/** 弹出框 */
	private PopupWindow pw;
	/** 省份选择控件 */
	private LinearLayout show_province;
	/** 弹出框标题 */
	private TextView data_tv;

	/**
	 * List inside the province popup; it is looked up again from a freshly inflated layout on
	 * every initPopWindow call.
	 */
	private ListView data_lv;

	/** 活动列表 */
	private RefreshAndReadMoreListView listview_activities;
	/** 讨论列表适配器 */
	private FriendBarDiscussAdapter mAdapterDiscuss;
	/** 发布按钮 */
	private TextView mTxtPublish;
	/** 用来加载数据计数器 */
	private int mIntDownLoadCount = 3;
	/** 讨论列表控件 */
	private RefreshAndReadMoreListView mListViewDiscuss;
	/**
	 * Vote list view. Unlike the other two adapters, mAdapterVoto is created in findView, so it is
	 * null until findView runs.
	 */
	private RefreshAndReadMoreListView mListViewVoto;
	/** 投票列表集合 */
	private List<BarVoto> mListVotos;
	/** 投票适配器 */
	private FriendBarVoteAdapter mAdapterVoto;

	/** 活动列表集合 */
	private List<BarActivity> mListActivity;
	/** 活动适配器 */
	private FriendBarActivitiesAdapter mAdapterActivity;
	/**当前系统时间**/
	private int cuYear,cuMonth,cuDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("info", "摩迷吧 --》详情。。。。");
		this.setContentView(R.layout.activity_bar_list);
		// intiObject must run before findView, because findView hands the adapters created there
		// to the list views; setListener then needs those list views.
		intiObject();
		findView();
		setListener();
	}

	/***
	 * 初始化对象
	 */
	private void intiObject() {
		/**获取当前系统时间**/
		Calendar c = Calendar.getInstance();  
		cuYear = c.get(Calendar.YEAR);  
		// Calendar.MONTH counts from 0, so 1 is added; March reads as 2 and is stored as 3.
		cuMonth =  c.get(Calendar.MONTH)+1;
		cuDay = c.get(Calendar.DAY_OF_MONTH);
		
		// The adapters get these same list objects, and each download later clears and refills
		// them in place instead of assigning new lists.
		mListDiscuss = new ArrayList<BarDiscuss>();
		mAdapterDiscuss = new FriendBarDiscussAdapter(this, mListDiscuss);
		mListActivity = new ArrayList<BarActivity>();
		mListVotos = new ArrayList<BarVoto>();
		mAdapterActivity = new FriendBarActivitiesAdapter(this, mListActivity);
		// The screen opens on the discussion tab, which matches the layout's initial visible list.
		mIntNowType = TYPE_DISCUSS;
	}

	/**
	 * 初始化控件
	 */
	private void findView() {

		// Province bar; onClick shows it only on the discussion tab.
		show_province = (LinearLayout) findViewById(R.id.show_province);
		publish_discuss_tv_address = (TextView) findViewById(R.id.publish_discuss_tv_address);
		
		mTxtPublish = (TextView) findViewById(R.id.tv_right);
		// The publish button is shown on every tab; onClick picks its target screen from
		// mIntNowType.
		mTxtPublish.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("摩迷吧");
		// 返回键
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_top_left = (TextView) findViewById(R.id.tv_top_left);
		tv_top_left.setOnClickListener(this);
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		tv_top_center.setOnClickListener(this);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setOnClickListener(this);

		mListViewDiscuss = (RefreshAndReadMoreListView) findViewById(R.id.listview_discuss);
		mListViewDiscuss.setAdapter(mAdapterDiscuss);

		mListViewVoto = (RefreshAndReadMoreListView) findViewById(R.id.listview_vote);
		mAdapterVoto = new FriendBarVoteAdapter(this, mListVotos);
		mListViewVoto.setAdapter(mAdapterVoto);

		listview_activities = (RefreshAndReadMoreListView) findViewById(R.id.listview_activities);
		listview_activities.setAdapter(mAdapterActivity);
		// Fetches provinces once while the views are set up, so the popup has names before any
		// refresh.
		getProvince();
		listview_activities
				.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Reset to 3 before starting the three counted downloads (activities,
						// discussions, votes); each reply decrements it and the loader hides
						// when it reaches zero. getProvince is not counted.
						mIntDownLoadCount = 3;
						startLoading(0);
						getProvince();
						downLoadActiity();
						// provinceId keeps the province picked in the popup, so a refresh keeps the same
						// filter; 0 means no province was picked.
						downLoadDiscuss(provinceId);
						downLoadVoto();
					}
				});
	}

	/**
	 * Provinces from the last successful getProvince call, null until then; popup row i is built
	 * from list.get(i).
	 */
	private List<Province> list = null;

	// 存储省份名称，供弹出框显示
	private List<String> ls = new ArrayList<String>();

	/**
	 * Anchor under which the province popup drops down, and where the chosen province name is
	 * written.
	 */
	private TextView publish_discuss_tv_address;

	// 请求省份列表
	private void getProvince() {
		PathMap pathMap = new PathMap();
		HttpKit.create().post(
				this,
				getString(R.string.http_friend_bar_get_province),
				pathMap, new HttpPathMapResp() {

					@Override
					public void success(String result) {
						// Each successful reply replaces list; a failure leaves the previous
						// value, including null.
						list = MyJsonUtil.getArrayModel(result,
								(new TypeToken<List<Province>>() {
								}).getType());
						Log.i("result", "数据：" + result);
					}

					@Override
					public void fail(HttpError result) {

					}
				});
	}

	// 初始化POPUPWINDOW
	private void initPopWindow() {
		// Inflated with no parent, so each call builds a new view and a new adapter over the
		// refilled ls.
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_listview, null);
		data_tv = (TextView) view.findViewById(R.id.data_tv);
		data_lv = (ListView) view.findViewById(R.id.data_list);
		data_tv.setText("选择省份");
		// 数据适配器
		ls.clear();
		// 省份列表未下载完成时弹出框为空
		for (int i = 0; list != null && i < list.size(); i++) {
			Province pr = list.get(i);
			String name = pr.p_name;
			ls.add(name);
		}
		PopuAdapter arrayAdapter = new PopuAdapter(
				getApplicationContext(), ls);
		data_lv.setAdapter(arrayAdapter);
		view.setBackgroundColor(Color.WHITE);
		// 创建焦点
		pw = new PopupWindow(view, 200, 700, true);
		if (pw != null) {
			pw.dismiss();
		}
		// 显示
		pw.showAsDropDown(publish_discuss_tv_address);
		// Selection events only close the popup; the province is applied by the click listener
		// below.
		data_lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				pw.dismiss();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				pw.dismiss();
			}
		});
		data_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ls and list are filled in the same order by the loop above, so position indexes
				// both; tapping row 2 shows ls.get(2) and takes list.get(2).p_id.
				publish_discuss_tv_address.setText(
						ls.get(position).toString());
				// The province id is taken from the clicked Province entry.
				provinceId = list.get(position).p_id;
				Log.i("result", "data_lv被选中的下标：" + position);
				pw.dismiss();
				// Only the discussion list is reloaded for the new province; the activity and vote
				// lists are untouched.
				downLoadDiscuss(provinceId);
			}
		});
	}

	/**
	 * Chosen province id; 0 means no filter, because downLoadDiscuss then leaves p_id out of the
	 * request.
	 */
	private int provinceId = 0;
	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so coming back from a
		// detail or publish screen reloads all three lists with the current province filter.
		mIntDownLoadCount = 3;
		startLoading(0);
		downLoadActiity();
		downLoadDiscuss(provinceId);
		downLoadVoto();
		super.onResume();
	}

	/**
	 * 设置列表点击事件
	 */
	private void setListener() {

		listview_activities
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The list position is one ahead of the data index; a tap at position 1
						// opens mListActivity.get(0).
						Intent intent = new Intent(FriendBarActivity.this,
								FriendBarActivitiesActivity.class);
						intent.putExtra("headPath",
								mListActivity.get(position - 1).head_portrait);
						intent.putExtra("id",
								mListActivity.get(position - 1).mid);
						startActivity(intent);

					}
				});

		mListViewDiscuss
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(FriendBarActivity.this,
								FriendBarDiscussActivity.class);
						// Same one-position offset as the activities list; position 1 maps to
						// mListDiscuss.get(0).
						intent.putExtra("id", mListDiscuss.get(position - 1).mid);
						startActivity(intent);
					}
				});

		mListViewVoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String starttime=cuYear+"-"+cuMonth+"-"+cuDay;
				Intent intent = new Intent(FriendBarActivity.this,
						FriendBarVoteActivity.class);
				// Only the vote id is passed on; position p opens mListVotos.get(p - 1).
				intent.putExtra("id", mListVotos.get(position - 1).mid);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_left:
			// Each tab case colours its own header as selected and the other two as unselected,
			// then shows only its own list.
			tv_top_left.setTextColor(getResources().getColor(
					R.color.consultation_top_selected));
			tv_top_center.setTextColor(getResources().getColor(
					R.color.consultation_top_unselected));
			tv_top_right.setTextColor(getResources().getColor(
					R.color.consultation_top_unselected));
			show_province.setVisibility(View.VISIBLE);
			mListViewDiscuss.setVisibility(View.VISIBLE);
			mListViewVoto.setVisibility(View.GONE);
			listview_activities.setVisibility(View.GONE);

			mIntNowType = TYPE_DISCUSS;
			break;
		case R.id.tv_top_center:
			mIntNowType = TYPE_VOTO;

			tv_top_left.setTextColor(getResources().getColor(
					R.color.consultation_top_unselected));
			tv_top_center.setTextColor(getResources().getColor(
					R.color.consultation_top_selected));
			tv_top_right.setTextColor(getResources().getColor(
					R.color.consultation_top_unselected));
			show_province.setVisibility(View.GONE);
			mListViewDiscuss.setVisibility(View.GONE);
			mListViewVoto.setVisibility(View.VISIBLE);
			listview_activities.setVisibility(View.GONE);
			break;
		case R.id.tv_top_right:
			// The activity tab also sets the publish button visible and stops the province label
			// from taking focus.
			mTxtPublish.setVisibility(View.VISIBLE);
			mIntNowType = TYPE_EXERCISE;

			tv_top_left.setTextColor(getResources().getColor(
					R.color.consultation_top_unselected));
			tv_top_center.setTextColor(getResources().getColor(
					R.color.consultation_top_unselected));
			tv_top_right.setTextColor(getResources().getColor(
					R.color.consultation_top_selected));
			show_province.setVisibility(View.GONE);
			publish_discuss_tv_address.setFocusable(false);
			mListViewDiscuss.setVisibility(View.GONE);
			mListViewVoto.setVisibility(View.GONE);
			listview_activities.setVisibility(View.VISIBLE);

			break;
		case R.id.publish_discuss_tv_address:
			// 显示省份
			initPopWindow();
			break;
		case R.id.btn_back:
			this.onBackPressed();
			break;
		case R.id.tv_right:
			Intent intent = null;
			// The publish target follows the visible tab: discussion, vote or activity.
			switch (mIntNowType) {
			case TYPE_DISCUSS:
				intent = new Intent(this, BarPublishDiscuss.class);
				break;
			case TYPE_VOTO:
				intent = new Intent(this, BarPublishVoto.class);
				break;
			case TYPE_EXERCISE:
				intent = new Intent(this, BarPublishExercise.class);
				break;
			default:
				// Any other mIntNowType value opens the vote publish screen.
				intent = new Intent(this, BarPublishVoto.class);
				break;
			}
			startActivity(intent);
			break;

		}
	}

	/**
	 * 网络请求讨论列表
	 */
	private void downLoadDiscuss(int p_id) {
		PathMap pathMap = new PathMap();
		// When p_id is 0 the parameter is left out, so the request is not filtered by province.
		if (p_id != 0) {
			pathMap.put("p_id", p_id);
		}
		// page_size is sent as the string "500000", with no page number, so a single request asks
		// for one very large page.
		pathMap.put("page_size", 500000 + "");
		HttpKit.create().get(
				getString(R.string.http_friend_bar_discuss),
				pathMap, new HttpPathMapResp() {

					@Override
					public void success(String result) {
						Log.d("result", "数据:::::"+result);
						System.out.println("讨论数据:::::"+result);
						// The count goes down on success before parsing, so a body that fails to
						// parse still lets the loader close. The fail callbacks count down too.
						mIntDownLoadCount--;
						if (mIntDownLoadCount == 0) {
							stopLoadAndHide(0);
							// listview_activities is the only list with a refresh listener, so its
							// pull-to-refresh state is ended here whichever download finishes
							// last.
							listview_activities.onRefreshComplete();
						}
						try {
							List<BarDiscuss> arrayModel = MyJsonUtil
									.getArrayModel(
											result,
											(new TypeToken<List<BarDiscuss>>() {
											}).getType());
							Log.i("result", "arrayModel-->" + arrayModel.toString());

							// The list is cleared and refilled in place so the adapter keeps
							// working on the same list object.
							mListDiscuss.clear();
							mListDiscuss.addAll(arrayModel);
							
							mAdapterDiscuss.notifyDataSetChanged();
						} catch (Exception e) {
							// A body that does not parse empties the discussion list and shows the
							// no-data toast.
							showToastMessage("没有数据");
							mListDiscuss.clear();
							mAdapterDiscuss.notifyDataSetChanged();
						}
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result);
						mIntDownLoadCount--;
						if (mIntDownLoadCount == 0) {
							stopLoadAndHide(0);
							listview_activities.onRefreshComplete();
						}
					}


				});

	}

	/**
	 * 网络请求活动列表
	 */
	private void downLoadActiity() {
		PathMap pathMap = new PathMap();
		HttpKit.create().get(
				getString(R.string.http_friend_bar_activity),
				pathMap, new HttpPathMapResp() {

					@Override
					public void success(String result) {
						Log.i("result", "摩迷列表：" + result);
						// Counts down like the other two downloads, before parsing, so a reply
						// that fails to parse still closes the loader.
						mIntDownLoadCount--;
						if (mIntDownLoadCount == 0) {
							stopLoadAndHide(0);
							listview_activities.onRefreshComplete();
						}
						// A parse failure is ignored here, and the previous activity rows stay on
						// screen.
						try {
							List<BarActivity> arrayModel = MyJsonUtil
									.getArrayModel(
											result,
											(new TypeToken<List<BarActivity>>() {
											}).getType());
							mListActivity.clear();
							mListActivity.addAll(arrayModel);
							mAdapterActivity.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result);
						mIntDownLoadCount--;
						if (mIntDownLoadCount == 0) {
							stopLoadAndHide(0);
							listview_activities.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * 网络请求投票数据
	 */
	private void downLoadVoto() {
		PathMap pathMap = new PathMap();
		HttpKit.create().get(getString(R.string.http_friend_bar_voto),
				pathMap, new HttpPathMapResp() {

					@Override
					public void success(String result) {
						// The vote reply takes part in the same three-way countdown as the
						// discussion and activity downloads.
						mIntDownLoadCount--;
						if (mIntDownLoadCount == 0) {
							stopLoadAndHide(0);
							listview_activities.onRefreshComplete();
						}
						// A parse failure leaves the previous vote rows unchanged and shows no
						// message.
						try {
							List<BarVoto> arrayModel = MyJsonUtil
									.getArrayModel(
											result,
											(new TypeToken<List<BarVoto>>() {
											}).getType());
							mListVotos.clear();
							mListVotos.addAll(arrayModel);
							mAdapterVoto.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result);
						mIntDownLoadCount--;
						if (mIntDownLoadCount == 0) {
							stopLoadAndHide(0);
							listview_activities.onRefreshComplete();
						}
					}
				});
	}
}
