/*
 * Shows two switchable lists of help posts: the user's own posts and other car owners' posts for a
 * chosen province. It also lets the user reply to a post and pick the province from a popup.
 * onResume fetches both lists each time the page comes back. Each response replaces the contents
 * of the list its adapter already holds, and the static Id holds the province used for each
 * car-owner fetch. The province names load once when the views are set up, and the popup stays
 * closed until they arrive. A "cheyou" type extra opens the page on the car-owner tab instead of
 * the default own-posts tab.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.CheyouFabuAdapter;
import com.bririvo.zongshen.adapter.PopuAdapter;
import com.bririvo.zongshen.adapter.WodeFabuAdapter;
import com.bririvo.zongshen.friend.AbstractActivity;
import com.bririvo.zongshen.model.CheyouFabu;
import com.bririvo.zongshen.model.Province;
import com.bririvo.zongshen.model.WodeFabu;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心 --> 查看求助列表页面
 * 
 * */
public class ChakanQiuzhu extends AbstractActivity implements View.OnClickListener {

	private ImageView btn_back;
	// 正在车友那用到的
	private TextView tv_title;
	private LinearLayout ll_show_province_wode;
	private TextView tv_province_show_wode;
	private TextView tv_h_id;// 回复的ID
	private EditText edt_cheyou_huifu_content;// 回复内容
	private ImageButton btn_cheyou_huifu_queren;
	private TextView tv_city_id;// 城市ID

	private TextView tv_top_left_qiuzhu;
	public static final int TYPE_WODE = 0;
	public static final int TYPE_CHEYOU = 1;

	private List<WodeFabu> mListWode;
	private RefreshAndReadMoreListView mListViewWode;
	private WodeFabuAdapter mWodeFabuAdapter;

	private List<CheyouFabu> mListCheyou;
	private RefreshAndReadMoreListView mListViewCheyou;
	private CheyouFabuAdapter mCheyouFabuAdapter;
	/**
	 * Which tab is showing: TYPE_WODE (own posts) or TYPE_CHEYOU (car owners' posts); the tab
	 * handlers and the "cheyou" start path keep it in step with which list view is visible.
	 */
	private int mNowType;
	// 顶部右侧button
	private TextView tv_top_right_qiuzhu;

	private PopupWindow pw;
	private ListView data_lv;
	private TextView data_tv;
	/**
	 * Stays null until the province request succeeds; initPopWindow tests for null and does
	 * nothing before then.
	 */
	private List<Province> list = null;
	/**
	 * Province names in the same order as list, so a popup row position indexes both; it is
	 * cleared and rebuilt each time the popup opens.
	 */
	private List<String> ls = new ArrayList<String>();
	private String type;
	/**
	 * Static, so every instance of this page shares it and it keeps its value between visits; it
	 * is the 1-based position of the chosen province, sent as "city" by getCheyouData.
	 */
	public static int Id = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.wode_fabu_layout);
		// A null or any other extra leaves the own-posts tab that initObject chose; only "cheyou"
		// switches to the car-owner tab. The views used below must already be assigned by the
		// layout setup in the superclass call, or the calls fail.
		type = getIntent().getStringExtra("type");

		// 此处作判断，是用来从发布页面 判断转向 的页面 跳转后显示不同的状态。。。
		if ("cheyou".equals(type)) {
			Log.i("getinfo", "type::::::"+type);
			// 从车友发布页面转来的。。那么久显示车友发布的页面。。。
			// 此处为车友发布的页面。。。
			tv_top_right_qiuzhu.setSelected(true);
			tv_top_left_qiuzhu
					.setTextColor(getResources().getColor(
							R.color.consultation_top_unselected));
			tv_top_right_qiuzhu.setTextColor(getResources().getColor(
					R.color.consultation_top_selected));

			ll_show_province_wode.setVisibility(View.VISIBLE);
			mListViewWode.setVisibility(View.GONE);
			mListViewCheyou.setVisibility(View.VISIBLE);

			mNowType = TYPE_CHEYOU;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both lists reload on every resume, so replies or posts made on other pages show up on
		// return; the car-owner list uses the last chosen province.
		getCheyouData(Id);
		getMyData();
	}

	/**
	 * 初始化Object
	 */
	@Override
	protected void initObject() {
		// 我的数据
		mListWode = new ArrayList<WodeFabu>();
		// Each adapter keeps the list object created here, and later responses clear and refill
		// that same object, so the lists must not be reassigned or the adapters would stop showing
		// new data.
		mWodeFabuAdapter = new WodeFabuAdapter(this, mListWode);
		// 车友数据
		mListCheyou = new ArrayList<CheyouFabu>();
		mCheyouFabuAdapter = new CheyouFabuAdapter(this, mListCheyou);
		// 默认显示我的任务
		mNowType = TYPE_WODE;

	}

	/**
	 * 获取Layout
	 */

	@Override
	protected void findViews() {

		ll_show_province_wode = (LinearLayout) findViewById(R.id.ll_show_province_wode);
		tv_province_show_wode = (TextView) findViewById(R.id.tv_province_show_wode);
		tv_province_show_wode.setOnClickListener(this);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		// 顶部左侧button
		tv_top_left_qiuzhu = (TextView) findViewById(R.id.tv_top_left_qiuzhu);
		tv_top_left_qiuzhu.setOnClickListener(this);

		tv_top_right_qiuzhu = (TextView) findViewById(R.id.tv_top_right_qiuzhu);
		tv_top_right_qiuzhu.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发布列表");
		mListViewWode = (RefreshAndReadMoreListView) findViewById(R.id.listview_wodefabu);
		mListViewWode.setAdapter(mWodeFabuAdapter);
		mListViewCheyou = (RefreshAndReadMoreListView) findViewById(R.id.listview_cheyoudefabu);
		mListViewCheyou.setAdapter(mCheyouFabuAdapter);
		// Provinces are requested here, once per creation of the page, not on every resume.
		getProvince();

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_top_left_qiuzhu:

			tv_top_left_qiuzhu.setTextColor(getResources().getColor(
					R.color.consultation_top_selected));
			tv_top_right_qiuzhu.setTextColor(getResources().getColor(
					R.color.consultation_top_unselected));

			// The province picker bar only shows on the car-owner tab, since the own-posts list
			// does not depend on a province.
			ll_show_province_wode.setVisibility(View.GONE);

			mListViewWode.setVisibility(View.VISIBLE);
			mListViewCheyou.setVisibility(View.GONE);
			mNowType = TYPE_WODE;

			break;
		case R.id.tv_top_right_qiuzhu:

			tv_top_left_qiuzhu.setTextColor(getResources().getColor(
					R.color.consultation_top_unselected));
			tv_top_right_qiuzhu.setTextColor(getResources().getColor(
					R.color.consultation_top_selected));

			ll_show_province_wode.setVisibility(View.VISIBLE);
			mListViewWode.setVisibility(View.GONE);
			mListViewCheyou.setVisibility(View.VISIBLE);
			mNowType = TYPE_CHEYOU;

			break;
		case R.id.tv_province_show_wode:

			initPopWindow();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取省份
	 */
	private void getProvince() {
		PathMap pathMap = new PathMap();
		HttpKit.create().post(this, getString(R.string.http_friend_bar_get_province), pathMap,
				new HttpPathMapResp() {
					@Override
					public void success(String result) {
						// A success replaces list with the parsed provinces, which lets
						// initPopWindow open from then on; a failure leaves it as it was.
						list = MyJsonUtil.getArrayModel(result,
								new TypeToken<List<Province>>() {

								}.getType());
					}

					@Override
					public void fail(HttpError result) {

					}
				});
	}

	/**
	 * 显示popwindow 自定义弹窗
	 */
	private void initPopWindow() {
		// 省份还未加载时不显示弹窗
		if (list == null) {
			return;
		}
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_listview, null);
		data_tv = (TextView) contentView.findViewById(R.id.data_tv);
		data_lv = (ListView) contentView.findViewById(R.id.data_list);
		data_tv.setText("选择省份");
		ls.clear();
		// Copies only the names, keeping the same order as list so a tapped position maps back to
		// the same province.
		for (int i = 0; i < list.size(); i++) {
			ls.add(list.get(i).p_name);

		}
		PopuAdapter adapter = new PopuAdapter(getApplicationContext(), ls);
		data_lv.setAdapter(adapter);
		contentView.setBackgroundColor(Color.WHITE);
		pw = new PopupWindow(contentView, 200, 700, true);
		if (pw != null) {
			pw.dismiss();
		}
		pw.showAsDropDown(tv_province_show_wode);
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

				tv_province_show_wode.setText(ls.get(position).toString());
				// Positions are 0-based and province ids 1-based: tapping the third row (position
				// 2) sets Id to 3 and reloads the car-owner list for province 3.
				Id = position + 1;
				Log.i("result", "data_lv被选中的下标：" + position);
				getCheyouData(Id);

				pw.dismiss();
			}
		});
	}

	/**
	 * 车友回复评论
	 */
	public void huiFu(View v) {
		LayoutInflater.from(this).inflate(
				R.layout.item_cheyou_fabu, null);
		// The post id, city id and reply text are read from the views under v, so v must be a list
		// row, or a view holding those children, from the car-owner list.
		tv_h_id = (TextView) v.findViewById(R.id.tv_hid);
		tv_city_id = (TextView) v.findViewById(R.id.tv_city_id);
		edt_cheyou_huifu_content = (EditText) v.findViewById(R.id.edt_cheyou_huifu_content);
		btn_cheyou_huifu_queren = (ImageButton) findViewById(R.id.btn_cheyou_huifu_queren);

		String content = edt_cheyou_huifu_content.getText().toString();
		String userId = Common.getSharedPreferences(ChakanQiuzhu.this)
				.getString("_user_id", "");
		String h_id = tv_h_id.getText().toString();
		String city = tv_city_id.getText().toString();
		// An empty reply is refused with a toast and nothing is sent.
		if (content == null || "".equals(content)) {
			showToastMessage("回复内容不能为空！");
		} else {
			Log.i("iiii", "内容:" + content + ",城市ID：" + city + ",用户ID：" + userId
					+ ",回复ID：" + h_id);
			PathMap pm = new PathMap();
			pm.put("content", content);
			pm.put("user_id", userId);
			pm.put("discuss_id", h_id);
			pm.put("city", city);

			HttpKit.create().post(this, "Business/Help/reply", pm,
					new HttpPathMapResp() {

						@Override
						public void success(String result) {
							Log.i("iiii", "-->" + result);
							// After a successful reply the car-owner list reloads for the current
							// province so the new reply appears.
							getCheyouData(Id);

						}

						@Override
						public void fail(HttpError result) {

						}
					});
		}

	}

	// 获取车友求助数据
	private void getCheyouData(int p_id) {
		PathMap pm = new PathMap();

		pm.put("city", p_id);
		HttpKit.create().post(this, "Business/Help/fetchCity", pm,
				new HttpPathMapResp() {
					@Override
					public void success(String result) {
						Log.i("result", "+++++" + result);
						JSONObject jobj;

						try {
							jobj = new JSONObject(result);
							int status = jobj.getInt("status");
							// Status 500 means no data and empties the list; status 200 replaces
							// the list with the parsed posts; any other status leaves the list
							// unchanged.
							if (status == 500) {
								showToastMessage("没有数据！");

								mListCheyou.clear();
								mCheyouFabuAdapter.notifyDataSetChanged();
							} else if (status == 200) {
								List<CheyouFabu> arraymodel = new ArrayList<CheyouFabu>();
								arraymodel.clear();
								arraymodel = MyJsonUtil.getArrayModel(
										result,
										new TypeToken<List<CheyouFabu>>() {
										}.getType());

								mListCheyou.clear();
								mListCheyou.addAll(arraymodel);
								mCheyouFabuAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							// A response that is not JSON or has no "status" leaves the current
							// list in place.
							e.printStackTrace();
						}

					}

					@Override
					public void fail(HttpError result) {
						// A failed request also empties the list, so posts from an earlier
						// province are not left on screen.
						showToastMessage("没有数据");
						mListCheyou.clear();
						mCheyouFabuAdapter.notifyDataSetChanged();

					}

				}

		);
	}

	// 获取我发布的数据
	private void getMyData() {
		String userId = Common.getSharedPreferences(ChakanQiuzhu.this)
				.getString("_user_id", "");
		PathMap pm = new PathMap();

		// The user id comes from shared preferences and is an empty string when none is stored.
		pm.put("user_id", userId);
		HttpKit.create().post(this, "Business/Help/show", pm,
				new HttpPathMapResp() {
					@Override
					public void success(String result) {
						Log.i("getinfo", "车友的发布:::::"+result);
						JSONObject jobj;

						try {
							jobj = new JSONObject(result);
							int status = jobj.getInt("status");
							if (status == 500) {
								// Unlike the car-owner list, status 500 here only shows the toast
								// and keeps whatever own posts are already listed.
								showToastMessage("没有数据");

							} else if (status == 200) {

								List<WodeFabu> arraymodel = new ArrayList<WodeFabu>();
								arraymodel = MyJsonUtil
										.getArrayModel(
												result,
												new TypeToken<List<WodeFabu>>() {
												}.getType());
								Log.i("result", "");

								mListWode.clear();
								mListWode.addAll(arraymodel);
								mWodeFabuAdapter.notifyDataSetChanged();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void fail(HttpError result) {
						// 显示错误消息提醒

						showToastMessage("没有数据");
						// A network failure empties the own-posts list and shows the same toast.
						mListWode.clear();
						mWodeFabuAdapter.notifyDataSetChanged();

					}
				});
	}

}
