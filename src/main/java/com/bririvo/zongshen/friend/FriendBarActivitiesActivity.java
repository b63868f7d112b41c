/*
 * Shows the detail screen for one forum event and lets a logged-in user sign up for it. onCreate
 * reads the event by the "id" intent extra. The reply fills the title, content, start date,
 * address, head image and photo strip, then loads the participant list. Tapping the join view
 * compares today's date with the event start; if it has not passed, a dialog collects name, phone
 * and note, and these are posted with the stored user id before the list is reloaded. mBarActivity
 * is shared state: it stays null until the detail reply parses, and the join and participant
 * requests both read its mid.
 */
package com.bririvo.zongshen.friend;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.CanyuHuodongDetailAdapter;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.BarActivity;
import com.bririvo.zongshen.model.CanyuHuodongDetail;
import com.bririvo.zongshen.model.HuoDongInfo;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.MyListView;
import com.bririvo.zongshen.util.TimeUtils;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区论坛--》摩迷活动详情
 */
public class FriendBarActivitiesActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 活动标题
	 */
	private TextView mTxtActivityTitle;
	/**
	 * 活动开始时间
	 */
	private TextView mTxtActivitySetDate;
	/**
	 * 活动详细地址
	 */
	private TextView mTxtActivityAddress;
	/**
	 * 活动内容
	 */
	private TextView mTxtActivityContent;
	/**
	 * 活动头像
	 */
	private ImageView mImgHeadImg;
	/**
	 * 加入活动人数
	 */
	private TextView mTxtJoinPepolNumber;
	/**
	 * 图片内容
	 */
	private LinearLayout mLlyContent;

	/**
	 * Null until downLoadData parses the detail reply; onClick checks it so the join dialog cannot
	 * open earlier.
	 */
	private BarActivity mBarActivity;
	private UtilCachImage mCachImg;

	/**
	 * Participant list; it is made visible only once a reply with at least one entry arrives.
	 */
	private MyListView lv_canyu;

	private CanyuHuodongDetailAdapter mAdapter;
	private TextView tv_title;

	private Button quxiao, queren;
	private EditText name, tell, beizhu;

	private AlertDialog dia;
	/**
	 * Buffer filled by getCanyuDetail; it is swapped for a new list after each use so the next
	 * reload does not add to the one passed to the adapter.
	 */
	private List<CanyuHuodongDetail> list = new ArrayList<CanyuHuodongDetail>();
	private List<HuoDongInfo> list2 = new ArrayList<HuoDongInfo>();
	private double num = 0;
	/**
	 * Today's date taken once in findView; onClick uses it to decide whether the event has
	 * expired.
	 */
	private int cuYear, cuMonth, cuDay;

	SharedPreferences preferences;
	/**
	 * Head image path passed in by the caller through the "headPath" extra, not read from the
	 * detail reply.
	 */
	private String headPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bar_activities_detail);
		preferences = Common.getSharedPreferences(this);
		headPath = getIntent().getStringExtra("headPath");
		Apps.init();
		mCachImg = UtilCachImage.newInstance(Apps.imageUrl());
		// Views are bound before the download starts because its callback writes into them.
		findView();
		downLoadData();
	}

	private void findView() {
		lv_canyu = (MyListView) findViewById(R.id.lv_huodong_canyu_detail);
		mLlyContent = (LinearLayout) findViewById(R.id.bar_detail_lly);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("摩迷活动");
		mImgHeadImg = (ImageView) findViewById(R.id.img_activities_head);
		mTxtActivityTitle = (TextView) findViewById(R.id.tv_activities_title);
		mTxtActivityContent = (TextView) findViewById(R.id.tv_activities_content);
		mTxtActivitySetDate = (TextView) findViewById(R.id.tv_activities_time);
		mTxtActivityAddress = (TextView) findViewById(R.id.tv_activities_address);
		mTxtJoinPepolNumber = (TextView) findViewById(R.id.tv_activities_num);

		Calendar c = Calendar.getInstance();
		cuYear = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so index 2 becomes 3 here; the month and day are later
		// joined without zero padding.
		cuMonth = c.get(Calendar.MONTH);
		cuMonth=cuMonth+1;
		cuDay = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_vote_join:
			// Built as year-month-day from the fields set in findView, e.g. month 3 and day 7 give
			// the parts "3" and "7".
			String cuTime=cuYear+"-"+cuMonth+"-"+cuDay;
			// 活动详情下载完成之前不能参加
			if (mBarActivity == null) {
				break;
			}
			// A result of 1 is treated as an expired event; any other result opens the sign-up
			// dialog.
			int rs=TimeUtils.compare_date(cuTime,mBarActivity.start_Time);
			if(rs==1){
				Toast.makeText(this, "活动已过期", Toast.LENGTH_SHORT).show();
			}else{
				createDialog();
			}
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the dialog fields, so it must run only after createDialog has bound them and after
	 * mBarActivity has loaded. The checks run in a fixed order: login, name, phone, note. The
	 * first empty value shows its toast, and nothing is sent.
	 */
	private void sendCanyuDetail() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		String nameData = name.getText().toString().trim();
		String tellData = tell.getText().toString().trim();
		String beizhuData = beizhu.getText().toString().trim();

		System.out.println("描述信息 1:" + beizhuData);

		// Appending "" turns the numeric mid into the query string value.
		params.addQueryStringParameter("mid", mBarActivity.mid + "");
		params.addQueryStringParameter("type", "momiba");

		// getString falls back to "" when the key is absent, so an empty result means no logged-in
		// user.
		if (preferences.getString("_user_id", "") != null && !"".equals(preferences.getString("_user_id", ""))) {

			params.addQueryStringParameter("u_id", preferences.getString("_user_id", ""));
			
			Log.i("getinfo", "参与活动id11111111：：：："+preferences.getString("_user_uid", ""));
			Log.i("getinfo", "参与活动id222222222：：：："+preferences.getString("_user_id", ""));

			if (nameData != null && !"".equals(nameData)) {
				params.addQueryStringParameter("name", nameData);

				if (tellData != null && !"".equals(tellData)) {
					params.addQueryStringParameter("phone", tellData);

					if (beizhuData != null && !"".equals(beizhuData)) {
						System.out.println("描述信息:" + beizhuData);
						params.addQueryStringParameter("description", beizhuData);
						
						httpUtils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl() + "/Forum/Num/addPeople/alt/json", params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										// The success and failure branches both toast the server's
										// "message" and reload the participants. If the body is
										// not JSON with that key, the exception is only printed
										// and nothing is shown.
										Log.i("getinfo", "参与活动返回值:成功:" + responseInfo.result);
										try {
											JSONObject json = new JSONObject(responseInfo.result);
											String message = json.getString("message");
											Toast.makeText(FriendBarActivitiesActivity.this, message, Toast.LENGTH_LONG).show();

											getCanyuDetail();
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onFailure(HttpException error, String msg) {
										Log.i("getinfo", "参与活动返回值:失败:" + msg);
										try {
											// Here the error text itself is parsed as JSON; a
											// plain-text error ends in the catch with no toast and
											// no reload.
											JSONObject json = new JSONObject(msg);
											String message = json.getString("message");
											Toast.makeText(FriendBarActivitiesActivity.this, message, Toast.LENGTH_LONG).show();

											getCanyuDetail();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					} else {
						Toast.makeText(this, "内容不能为空！", Toast.LENGTH_LONG).show();

					}
				} else {
					Toast.makeText(this, "电话不能为空！", Toast.LENGTH_LONG).show();
				}
			} else {

				Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_LONG).show();

			}
		} else {
			Toast.makeText(this, "你还没有登录，请登录", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取参与详情
	 */
	public void getCanyuDetail() {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("id", mBarActivity.mid + "");
		// The user id comes from the "_user_uid" key here, while the join request sends
		// "_user_id".
		params.addQueryStringParameter("u_id", preferences.getString("_user_uid", ""));

		httpUtils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl() + "Forum/Num/getReplyAll/alt/json", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getinfo", "成功呢：：：：：" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);

							JSONArray msgJson = json.getJSONArray("show_data");
							if (msgJson.length() > 0) {
								lv_canyu.setVisibility(View.VISIBLE);

								for (int i = 0; i < msgJson.length(); i++) {
									JSONObject msgJs = msgJson.getJSONObject(i);
									CanyuHuodongDetail huodong = new CanyuHuodongDetail();

									huodong.setBeizhu(msgJs.getString("za_description"));
									huodong.setName(msgJs.getString("za_name"));
									huodong.setTell(msgJs.getString("za_phone"));
									huodong.setTime(msgJs.getString("za_created"));

									list.add(huodong);
								}
								// The count is the number of entries just parsed, e.g. three
								// entries give "已参加3人，点击立刻参加".
								mTxtJoinPepolNumber.setText(String.format("已参加%s人，点击立刻参加",list.size()));

								mAdapter = new CanyuHuodongDetailAdapter(list, FriendBarActivitiesActivity.this);
								// The adapter already holds the filled list, so a new empty one
								// takes its place for the next fetch.
								list = new ArrayList<CanyuHuodongDetail>();
								lv_canyu.setAdapter(mAdapter);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});

	}

	/**
	 * Builds the sign-up dialog from a custom layout and binds the fields that sendCanyuDetail
	 * reads.
	 */
	@SuppressLint("NewApi")
	private void createDialog() {
		dia = new AlertDialog.Builder(this).create();
		// The dialog is shown first, and only then is its window content replaced with the custom
		// layout.
		dia.show();
		Window win = dia.getWindow();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the text fields in this window bring up the soft
		// keyboard.
		win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_activity, null);
		win.setContentView(v);
		name = (EditText) v.findViewById(R.id.edt_name_canyu);
		tell = (EditText) v.findViewById(R.id.edt_tell_canyu);
		beizhu = (EditText) v.findViewById(R.id.edt_beizhu_canyu);

		queren = (Button) v.findViewById(R.id.btn_queren_canyu);
		quxiao = (Button) v.findViewById(R.id.btn_quxiao_canyu);

		queren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sp = Common.getSharedPreferences(getApplicationContext());
				String uid = sp.getString("_user_id", "");
				// Without a stored user id, the login screen is opened with loginReq "1" and the
				// dialog stays open.
				if (uid.isEmpty()) {
					showToastMessage("请登录");
					Intent intent = new Intent(getApplicationContext(), Denglu_Activity.class);
					intent.putExtra("loginReq", "1");
					startActivity(intent);
				} else {
					sendCanyuDetail();
					// The dialog closes right after the request is started, even if the checks in
					// sendCanyuDetail stopped it.
					dia.dismiss();

				}
			}
		});

		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});

	}

	/**
	 * 下载数据
	 */
	private void downLoadData() {
		// Requests the event detail by the "id" extra, which falls back to -1 when the caller did
		// not pass one. The success callback fills the views and then starts the participant
		// request. A failed request is ignored, so the views keep their layout defaults.
		PathMap pathMap = new PathMap();
		pathMap.put("mid", getIntent().getIntExtra("id", -1));
		HttpKit.create().get(this, getString(R.string.http_friend_bar_activity_detail), pathMap, new HttpPathMapResp() {

			@Override
			public void success(String result) {
				Log.i("getinfo", "活动详情：" + result);
				try {
					// Any exception while parsing or filling views is reported with one toast,
					// leaving some views partly filled.
					mBarActivity = MyJsonUtil.getModel(result, BarActivity.class);

					mTxtActivityTitle.setText(mBarActivity.title);
					mTxtActivityContent.setText(UtilString.DisposeData(mBarActivity.description));
					mTxtActivitySetDate.setText(UtilString.DisposeDateStr(mBarActivity.start_Time));
					mTxtActivityAddress.setText(mBarActivity.address);
					System.out.println("活动详情头像地址:" + headPath);
					// The head image uses a separate loader built on the http_img_url string
					// resource rather than mCachImg.
					UtilCachImage.newInstance(getString(R.string.http_img_url)).loadImgaview(headPath, mImgHeadImg, false, true);
					// Photos are added to mLlyContent on each successful load.
					createPhoto(mBarActivity);
				} catch (Exception e) {
					showToastMessage("数据加载失败");
				}
				// This runs outside the try block, so the participant request is made even when
				// filling the views threw, as long as the activity itself was read.
				if (mBarActivity != null) {
					getCanyuDetail();
				}
			}

			@Override
			public void fail(HttpError result) {
			}
		});
	}

	/**
	 * 下载活动总人数
	 */
	private void downJoinCount() {
		// Reads the "number" field for this event and shows it in the join text. A parse error is
		// swallowed, and the text keeps its earlier value.
		PathMap pathMap = new PathMap();
		pathMap.put("mid", mBarActivity.mid);
		HttpKit.create().get(getString(R.string.http_friend_bar_activity_join_count), pathMap, new HttpPathMapResp() {

			@Override
			public void success(String result) {
				Log.i("result", "活动总人数：：成功：：" + result);
				try {
					String count = MyJsonUtil.getValue1(result, "number");
					mTxtJoinPepolNumber.setText(String.format("已参加%s人，点击立刻参加", count));
				} catch (Exception e) {

				}
			}

			@Override
			public void fail(HttpError result) {
				Log.i("result", "活动总人数：：失败：：" + result);
			}
		});
	}

	/**
	 * 加载图片数据
	 */
	private LinearLayout createPhoto(BarActivity barActivity) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// For example, "a.jpg,b.jpg" gives two rows that load imageUrl + "a.jpg" and imageUrl +
		// "b.jpg".
		String[] thumb = barActivity.thumbnail.split(",");
		BitmapUtils bitmapUtil = new BitmapUtils(this);
		LinearLayout lyout = null;
		if (thumb.length != 0) {
			for (int i = 0; i < thumb.length; i++) {
				lyout = (LinearLayout) inflater.inflate(R.layout.view_photo_layout, null);
				mLlyContent.addView(lyout);
				ImageView imgvPhoto = (ImageView) lyout.findViewById(R.id.img_text);
				// CENTER shows the image at its own size, centered, without scaling it to the
				// view.
				imgvPhoto.setScaleType(ImageView.ScaleType.CENTER);
				System.out.println("图片地址:" + Apps.imageUrl() + thumb[i]);
				bitmapUtil.display(imgvPhoto, Apps.imageUrl() + thumb[i]);
			}
			return null;
		} else {
			return null;
		}

	}

	/**
	 * 提交数据
	 */
	private void joinActivity() {
		// Posts the event mid with the stored user id as subscriber_identity and toasts the
		// server's "message".
		PathMap pathMap = new PathMap();
		pathMap.put("mid", mBarActivity.mid);
		SharedPreferences sharedPreferences = Common.getSharedPreferences(this);
		String subscriber_identity = sharedPreferences.getString("_user_id", "");
		// With no stored id, getString returns the supplied "" default and only a login prompt is
		// shown.
		if (subscriber_identity == "") {
			showToastMessage("请登录");
		} else {
			pathMap.put("subscriber_identity", subscriber_identity);
			HttpKit.create().post(this, getString(R.string.http_friend_bar_activity_join), pathMap, new HttpPathMapResp() {

				@Override
				public void success(String result) {
					try {
						// Errors while reading "message" are swallowed, so no toast appears.
						String mag = MyJsonUtil.getValue(result, "message").getAsString();
						showToastMessage(mag);
					} catch (Exception e) {

					}
				}

				@Override
				public void fail(HttpError result) {
				}
			});
		}
	}

}
