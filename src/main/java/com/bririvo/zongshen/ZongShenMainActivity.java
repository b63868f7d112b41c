/*
 * The home screen of the app. On creation it starts the Baidu push service, listens for
 * connectivity changes and checks for an app update. While views are being set up, it asks for a
 * GPS fix and uses it to sign in silently with the stored account, then downloads the advert pager
 * and the logo. Each onResume refreshes the user name, the head image and the unread-message
 * badge. Login state lives in the SharedPreferences in mShare: an empty "_user_id" means logged
 * out, and several menu actions check that key before they open anything.
 */
package com.bririvo.zongshen;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.kits.ExitApplication;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.chanpingzhanshiactivity.ChanpinzhanshiActivity;
import com.bririvo.zongshen.consultation.InfomationActivity;
import com.bririvo.zongshen.friend.AbstractActivity;
import com.bririvo.zongshen.friend.ChatList;
import com.bririvo.zongshen.friend.Forum;
import com.bririvo.zongshen.friend.FriendMainActivity;
import com.bririvo.zongshen.gerenzhongxinactivity.GerenzhongxinActivity;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.Adertisment;
import com.bririvo.zongshen.model.Near;
import com.bririvo.zongshen.model.User;
import com.bririvo.zongshen.util.GpsLocation;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.ImageUtil;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.UpdateAppsService;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.ZongShenMainPageView;
import com.baidu.android.common.logging.Log;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ZongShenMainActivity extends AbstractActivity {
	private RelativeLayout btn_zxzx;
	private RelativeLayout btn_cyly;
	private RelativeLayout btn_mmlt;
	private RelativeLayout btn_cpzs;
	private RelativeLayout btn_grzx;
	private RelativeLayout rlayout;
	private ImageView img_zxzx;
	private ImageView img_cyly;
	private ImageView img_mmlt;
	private ImageView img_cpzs;
	private ImageView img_grzx;
	private TextView mTxtAdvTitle;
	private TextView mTxtUserStatus;
	private TextView mTxtMessageCount;
	private ImageView mImgLogo;
	private ImageView mImgHead;
	private ViewPager mViewPager;
	private ViewGroup mViewGroup;
	private List<Adertisment> mListAdvertasment;
	private UtilCachImage mCachImg;
	private SharedPreferences mShare;
	/**
	 * Message code the head-image download thread uses to send the decoded round bitmap back to
	 * mHandler.
	 */
	private final int DOWN_HEAD_SUCCESS = 1;
	/**
	 * Count of entries from the last successful EmilNum response; message() reads it, and it stays
	 * 0 until a response arrives.
	 */
	private int number = 0;
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * looper and can touch mImgHead for the background download thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_HEAD_SUCCESS:
				mImgHead.setImageBitmap((Bitmap) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_main);
		// The push API key is read under the name "api_key"; the connectivity receiver below
		// repeats this call whenever a network comes back.
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(getApplicationContext(), "api_key"));
		// From here on, connectivity broadcasts either show a toast or restart push work, as
		// handled in receiver.
		registerBroadcast();
		/* 检查版本更新 */
		try {
			// Any exception from the update check is swallowed so that it cannot stop the screen
			// from opening.
			UpdateAppsService.CheckVersionTask.instance().checkNow(this, true);
		} catch (Exception e) {
		}

	}

	@Override
	protected void initObject() {
		super.initObject();
		// Starts empty; a successful advert download in downLoadAdver replaces it.
		mListAdvertasment = new ArrayList<Adertisment>();
		// Adverts and the logo are loaded through this cache, built from the base image URL
		// resource, so their paths are given relative to it.
		mCachImg = UtilCachImage.newInstance(getString(R.string.http_img_url));
		mShare = Common.getSharedPreferences(this);
	}

	@Override
	protected void findViews() {
		super.findViews();
		mImgLogo = (ImageView) findViewById(R.id.main_img_title);
		mImgHead = (ImageView) findViewById(R.id.img_head);
		mViewPager = (ViewPager) findViewById(R.id.adv_pager);
		mViewGroup = (ViewGroup) findViewById(R.id.main_lly_adv_selected);// 小圆点的ViewGroup
		mTxtAdvTitle = (TextView) findViewById(R.id.main_txt_adv_title);
		mTxtUserStatus = (TextView) findViewById(R.id.main_txt_login_status);
		mTxtMessageCount = (TextView) findViewById(R.id.main_txt_msg_count);
		rlayout = (RelativeLayout) findViewById(R.id.main_rly_message);
		// The message area, each menu tile and each tile icon all use this activity as their
		// listener, and onClick dispatches on the view id.
		rlayout.setOnClickListener(this);
		btn_zxzx = (RelativeLayout) findViewById(R.id.zxzx);
		btn_zxzx.setOnClickListener(this);
		btn_cyly = (RelativeLayout) findViewById(R.id.cyly);
		btn_cyly.setOnClickListener(this);
		btn_mmlt = (RelativeLayout) findViewById(R.id.mmlt);
		btn_mmlt.setOnClickListener(this);
		btn_cpzs = (RelativeLayout) findViewById(R.id.cpzs);
		btn_cpzs.setOnClickListener(this);
		btn_grzx = (RelativeLayout) findViewById(R.id.grzx);
		btn_grzx.setOnClickListener(this);
		img_zxzx =(ImageView)findViewById(R.id.main_menu_img_infomation);
		img_zxzx.setOnClickListener(this);
		img_cyly =(ImageView)findViewById(R.id.main_menu_img_friend);
		img_cyly.setOnClickListener(this);
		img_mmlt =(ImageView)findViewById(R.id.main_menu_img_forum);
		img_mmlt.setOnClickListener(this);
		img_cpzs =(ImageView)findViewById(R.id.main_menu_img_show);
		img_cpzs.setOnClickListener(this);
		img_grzx = (ImageView)findViewById(R.id.main_menu_img_person);
		img_grzx.setOnClickListener(this);
		try {
			// Sign-in waits for a location: login runs only when locationSuccess is called back.
			GpsLocation.getLocation(ZongShenMainActivity.this,
					new GpsLocation.getLocation() {

						@Override
						public void locationSuccess(Location location) {
							login(location);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
            // The stack trace is written into a string so the whole trace reaches the log under
            // the "map" tag.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos );//错误信息存放到ps中
            e.printStackTrace(ps);//向ps中放入错误信息
            Log.d("map", baos.toString());
		}
		// Runs whether or not the location request threw, so adverts and the logo load even
		// without GPS.
		downLoadAdver();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.main_img_login_or_exit:
			loginOrExit();
			break;
		case R.id.main_rly_message:
			// With no stored user id the tap does nothing; otherwise message() decides between a
			// toast and the chat list.
			String msgausid = mShare.getString("_user_id", "");
			if(msgausid.length() == 0){
				
			}else{
				message();
			}
			
			break;
		case R.id.img_head:
			// "请登录" is the placeholder initUserStatus shows when no user name is stored, so the
			// login screen opens only while logged out.
			if (mTxtUserStatus.getText().toString().trim().equals("请登录")) {
				startActivity(new Intent(ZongShenMainActivity.this,
						Denglu_Activity.class));
			}
			break;
		case R.id.main_txt_login_status:
			if (mTxtUserStatus.getText().toString().trim().equals("请登录")) {
				startActivity(new Intent(ZongShenMainActivity.this,
						Denglu_Activity.class));
			}
			break;
		case R.id.zxzx:
			  //设置按下时的状态   
			img_zxzx.setPressed(true);
            img_zxzx.setFocusable(true);
			startActivity(new Intent(ZongShenMainActivity.this,
					InfomationActivity.class));
			break;
		case R.id.main_menu_img_infomation:
			startActivity(new Intent(ZongShenMainActivity.this,
					InfomationActivity.class));
			break;
		case R.id.cyly:
			  //设置按下时的状态   
			img_cyly.setPressed(true);
            img_cyly.setFocusable(true);
			startActivity(new Intent(ZongShenMainActivity.this,
					FriendMainActivity.class));
			break;
		case R.id.main_menu_img_friend:
			startActivity(new Intent(ZongShenMainActivity.this,
					FriendMainActivity.class));
			break;
		case R.id.cpzs:
			  //设置按下时的状态   
			img_cpzs.setPressed(true);
            img_cpzs.setFocusable(true);
			startActivity(new Intent(ZongShenMainActivity.this,
					ChanpinzhanshiActivity.class));
			break;
		case R.id.main_menu_img_show:
			startActivity(new Intent(ZongShenMainActivity.this,
					ChanpinzhanshiActivity.class));
			break;
		case R.id.grzx:
			  //设置按下时的状态   
			img_grzx.setPressed(true);
            img_grzx.setFocusable(true);
            // The personal centre is gated on a stored user id: without one the user gets a toast
            // and the method returns before any activity starts.
            String usrid =mShare.getString("_user_id", "");
            if(usrid.length() == 0){
            	showToastMessage("你还没有登录，不能访问该功能");
            	return;
            }else{
            	startActivity(new Intent(ZongShenMainActivity.this,
            			GerenzhongxinActivity.class)); 
            }
			break;
		case R.id.main_menu_img_person:
			String usid =mShare.getString("_user_id", "");
            if(usid.length() == 0){
            	showToastMessage("你还没有登录，不能访问该功能");
            	return;
            }else{
            	startActivity(new Intent(ZongShenMainActivity.this,
            			GerenzhongxinActivity.class)); 
            }
			break;
		case R.id.mmlt:
			  //设置按下时的状态   
			img_mmlt.setPressed(true);
            img_mmlt.setFocusable(true);
			startActivity(new Intent(ZongShenMainActivity.this,
					Forum.class));
			break;
		case R.id.main_menu_img_forum:
			startActivity(new Intent(ZongShenMainActivity.this,
					Forum.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both refreshes run on every return to this screen, so changes made by login or chat
		// screens show up here.
		initUserStatus();
		EmilNum();
	}

	/**
	 * Shows the message badge from a server list. With no stored user id the badge is hidden and
	 * no request is sent. Otherwise it sends suber_identity and showid 0; the list size goes into
	 * number and decides whether the badge is shown. A failed request or a parse error leaves the
	 * badge and number as they were.
	 */
	private void EmilNum() {
		PathMap pathMap = new PathMap();
		 String userId = mShare.getString("_user_id", "");
	        if (userId.length() == 0) {
	        	mTxtMessageCount.setVisibility(View.GONE);
			}else{
				
				pathMap.put("suber_identity",userId);
				pathMap.put("showid", 0);
				 
				HttpKit.create().get("Authentication/ShowPeople/showindex/alt/json",pathMap, new HttpPathMapResp() {

					@Override
					public void success(String result) {
						try {
							// Parse errors are swallowed here, which leaves number at its previous
							// value.
							List<Near> list = MyJsonUtil.getArrayModel(result, new TypeToken<List<Near>>(){}.getType());
							number = list.size();
							if(number > 0){
								mTxtMessageCount.setVisibility(View.VISIBLE);
								mTxtMessageCount.setText(String.valueOf(number));
							}else{
								mTxtMessageCount.setVisibility(View.GONE);
							}
						} catch (Exception e) {
						} 
					}

					@Override
					public void fail(HttpError result) {
					}
				});
				
			}
	}

	/**
	 * When logged in, shows a dialog with two choices. btn_tuichu clears the stored account and
	 * shuts the app down. btn_zhuxiao clears it and opens the login screen. When logged out, it
	 * resets the login keys and goes straight to the login screen.
	 */
	private void loginOrExit() {
		if (mShare.getString("_user_id", "").length() != 0) {
			final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
			dialog.setContentView(R.layout.dialog_layout);
			dialog.show();
			final Button btn_tuichu = (Button) dialog.findViewById(R.id.btn_tuichu);
			final Button btn_zhuxiao = (Button) dialog.findViewById(R.id.btn_zhuxiao);
			btn_tuichu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With "_user_uid" and "_user_pwd" emptied, the next silent login() sends
					// empty credentials.
					mShare.edit().putBoolean("_LOGON_STATUS", false)
							.putString("_user_name", "")
							.putString("_user_id", "")
							.putString("_user_uid", "")
							.putString("_user_img", "")
							.putString("_user_pwd", "").commit();
					// exits() may kill the process, so finish() only matters when ExitApplication
					// handles the shutdown instead.
					exits();
					finish();
				}
			});
			btn_zhuxiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mShare.edit().putBoolean("_LOGON_STATUS", false)
							.putString("_user_name", "")
							.putString("_user_id", "")
							.putString("_user_uid", "")
							.putString("_user_img", "")
							.putString("_user_pwd", "").commit();
					startActivity(new Intent(ZongShenMainActivity.this,
							Denglu_Activity.class));
					dialog.dismiss();
					dialog.closeOptionsMenu();
				}
			});
		} else {

			// This branch resets the same keys as the dialog buttons except "_user_img".
			mShare.edit().putBoolean("_LOGON_STATUS", false)
					.putString("_user_name", "").putString("_user_id", "")
					.putString("_user_uid", "").putString("_user_pwd", "")
					.commit();
			startActivity(new Intent(this, Denglu_Activity.class));

		}
	}
	/**
	 * number comes from a list size, so it is never negative; 0 gives a toast and any positive
	 * count opens the chat list.
	 */
	private void message(){
		if(number == 0){
			showToastMessage("您暂无新消息");
		}else if(number > 0){
			startActivity(new Intent(ZongShenMainActivity.this,ChatList.class));
		}
	}

	/*
	 * 下载广告和标志图片
	 */
	private void downLoadAdver() {
		// The advert list is requested with no parameters; on success it is parsed into
		// Adertisment objects and handed to init to build the pager, while a failure leaves the
		// pager empty.
		HttpKit.create().get(getString(R.string.http_collection_advertasment),
				new PathMap(), new HttpPathMapResp() {

					@Override
					public void success(String result) {
						Log.d("map", result);
						try {
							mListAdvertasment = MyJsonUtil
									.getArrayModel(
											result,
											new TypeToken<List<Adertisment>>() {
											}.getType());
							// Passes the same list that was just stored in mListAdvertasment,
							// which is what the click handler indexes into later.
							ZongShenMainActivity.this.init(mListAdvertasment);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(HttpError result) {

					}
				});
		// The logo response is read for its "img" field, and the image is loaded into mImgLogo
		// through the cache; any error is ignored.
		HttpKit.create().get(getString(R.string.http_logo), null,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
						try {
							String logo = MyJsonUtil.getValue1(result, "img");
							mCachImg.loadImgaview(logo, mImgLogo);
						} catch (Exception e) {
						}
					}

					@Override
					public void fail(HttpError result) {
					}
				});
	}

	/**
	 * Shows the stored user name, or the "请登录" placeholder when none is stored. If a head-image
	 * path is stored, it downloads that image on a new thread; otherwise it shows the default head
	 * drawable.
	 */
	private void initUserStatus() {
		final String headStr = mShare.getString("_user_img", "");
		String userName = mShare.getString("_user_name", "");
		if (userName.length() == 0) {
			userName = "请登录";
		}
		mTxtUserStatus.setText(userName);
		if(headStr.length() != 0)
		new Thread() {
			public void run() {
				try {
					// Gives this worker thread its own looper; the result is still sent back to
					// the main thread through mHandler.
					Looper.prepare();
					// The stored relative path is appended to the base image URL, so a stored
					// "a/b.png" is fetched from that base plus "a/b.png".
					URL url = new URL(
							getString(R.string.http_img_url) + headStr);

					InputStream inputStream = url.openStream();
					Bitmap webBitmap = BitmapFactory.decodeStream(inputStream);
					// decodeStream gives null for data it cannot decode; then nothing is posted
					// and the head view keeps its current image.
					if (webBitmap != null) {
						// The bitmap is made round before it is sent, so the main thread only has
						// to set it.
						webBitmap = ImageUtil.toRoundBitmap(webBitmap);
						Message m = new Message();
						m.what = DOWN_HEAD_SUCCESS;
						m.obj = webBitmap;
						mHandler.sendMessage(m);
					}

				} catch (MalformedURLException e1) {

				} catch (IOException e) {

				}

			};
		}.start();
		else{
			mImgHead.setImageResource(R.drawable.head);
		}
	}

	/**
	 * Builds the advert pager from three lists made from the same adverts (image views, title
	 * views and title strings) and then starts it.
	 */
	private void init(List<Adertisment> list) {

		ZongShenMainPageView aPage = new ZongShenMainPageView(mViewPager,
				mViewGroup, setImgData(list), getApplicationContext(),
				setTitleData(list), setStrData(list));
		aPage.initViewPager();

	}

	/**
	 * Collects advert titles in list order, one per advert.
	 */
	private List<String> setStrData(List<Adertisment> list) {
		List<String> advStrs = new ArrayList<String>();
		for (Adertisment ader : list) {
			advStrs.add(ader.title);
		}
		return advStrs;
	}

	/**
	 * Every entry added is the same mTxtAdvTitle view, so with three adverts the list holds that
	 * one view three times and its text ends up as the last advert's title.
	 */
	private List<TextView> setTitleData(List<Adertisment> list) {
		List<TextView> advTitles = new ArrayList<TextView>();
		for (Adertisment adertisment : list) {
			mTxtAdvTitle.setText(adertisment.title);
			advTitles.add(mTxtAdvTitle);
		}
		return advTitles;
	}
	/**
	 * 设置广告滚屏界面数据
	 */
	private List<View> setImgData(List<Adertisment> list) {
		
		// One ImageView per advert. They share a single click handler, and each one's tag is its
		// position: the third image gets tag 2, and a click on it opens mListAdvertasment.get(2).
		List<View> advPics = new ArrayList<View>();
		adertasiment click = new adertasiment();
		for (int index = 0, length = list.size(); index < length; index++) {
			// Reads from mListAdvertasment, with list.size() as the bound; init is only called
			// with that same list.
			Adertisment adertisment = mListAdvertasment.get(index);
			ImageView img = new ImageView(ZongShenMainActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(params);
			img.setOnClickListener(click);
			img.setTag(index);
			mCachImg.loadImgaview(
					adertisment.adpic, img);
			// FIT_XY stretches each advert picture to fill its view without keeping the aspect
			// ratio.
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			advPics.add(img);
		}
		return advPics;
	}
	/**
	 * 广告点击事件
	 */
	class adertasiment implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag was set from an int index, so it unboxes back to that position.
			int index = (Integer) v.getTag();
			Adertisment adertisment = mListAdvertasment.get(index);
			Intent intent = null;
			if (adertisment != null) {
				intent = new Intent(ZongShenMainActivity.this,
						AdertismentDedailActivity.class);
			}
			if (intent != null) {
				// The advert identity is sent as a string through concatenation, so an identity of
				// 42 is sent as "42".
				intent.putExtra("id", "" + adertisment.identity);
				startActivity(intent);
			}
		}

	}
	/**
	 * If ExitApplication holds a non-empty activity list, shutdown is left to its exit(); if the
	 * list is null or empty, the app kills its own process directly.
	 */
	public void exits(){
		if (ExitApplication.getInstance().getActivityList()!=null) {
			if (ExitApplication.getInstance().getActivityList().size()!=0) {
				ExitApplication.getInstance().exit();
			}else{
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			
		}else{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
	/**
	 * Posts the longitude, latitude, stored "_user_uid" and "_user_pwd", and the value stored
	 * under "user_id" to the login URL; most parameter names come from string resources. On
	 * success it stores the returned user as logged in and shows the user name. If parsing fails,
	 * it shows the server's "message" field and resets the placeholder, and failing that it shows
	 * the raw response.
	 */
	public void login(Location location) {
		PathMap pathMap = new PathMap();
		pathMap.put(getString(R.string.http_login_jingdu),
				location.getLongitude());
		pathMap.put(getString(R.string.http_login_weidu),
				location.getLatitude());
		pathMap.put(getString(R.string.http_login_mobile),
				mShare.getString("_user_uid", ""));
		pathMap.put(getString(R.string.http_login_pass),
				mShare.getString("_user_pwd", ""));
		// Reads the "user_id" key, which is separate from the "_user_id" login key used elsewhere
		// in this class.
		pathMap.put("user_id",
				Common.getSharedPreferences(ZongShenMainActivity.this)
						.getString("user_id", ""));
		android.util.Log.i("getinfo",
				"pushid:::::"
						+ Common.getSharedPreferences(
								ZongShenMainActivity.this).getString("user_id",
								""));
		HttpKit.create().post(ZongShenMainActivity.this,
				getString(R.string.http_login), pathMap,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {

						try {
							User model = MyJsonUtil.getModel(result, User.class);
							// Stores login status, id, name, points and head path in one commit,
							// so later onResume calls and menu checks see the user as logged in.
							mShare.edit()
									.putBoolean("_LOGON_STATUS", true)
									.putString("_user_id", model.identity)
									.putString("_user_name", model.user_name)
									.putString("_user_name", model.user_name)
									.putInt("_user_jifen", model.integral)
									.putString("_user_img",model.head_portrait).commit();
							mImgHead.setTag(ZongShenMainActivity.this.getString(
									R.string.http_img_url,
									model.head_portrait));
							mTxtUserStatus.setText(model.user_name + "");
						} catch (Exception e) {
							e.printStackTrace();
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
					        PrintStream ps = new PrintStream(baos );//错误信息存放到ps中
					        e.printStackTrace(ps);//向ps中放入错误信息
					        Log.d("map", baos.toString());
							
							// Second attempt: treat the response as an error object carrying a
							// "message" field.
							try {
								String message = MyJsonUtil.getString(result,
										"message");
								showToastMessage(message);
								mTxtUserStatus.setText("请登录");
							} catch (Exception exception) {
								exception.printStackTrace();
								 ByteArrayOutputStream baoss = new ByteArrayOutputStream();
						        PrintStream pis = new PrintStream(baoss );//错误信息存放到pis中
						        exception.printStackTrace(pis);//向pis中放入错误信息
						        Log.d("map", baoss.toString());
								showToastMessage(result);
							}
						}
					}

					@Override
					public void fail(HttpError result) {

					}
				});
	}
	
	  /**
	   * Counts back presses within a two-second window.
	   */
	  private int i = 0;
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            // Each press increments i and starts a thread that sets i back to 0 after 2000 ms.
	            // Two presses less than 2 s apart bring i to 2 and call exits(); a second press
	            // after 3 s finds i reset and only shows the toast again.
	            i++;
	            showToastMessage("再点击一次退出");
	            new Thread(new Runnable() {

	                @Override
	                public void run() {
	                    try {
	                        Thread.sleep(2000);
	                        i = 0;
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }).start();
	            if (i == 2) {
	            	exits();
	            }
	            return false;
	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
	    }
	 private void registerBroadcast() {
	        // Matches only connectivity-change broadcasts that carry the default category.
	        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	        netFilter.addCategory(Intent.CATEGORY_DEFAULT);
	        registerReceiver(receiver, netFilter);
	    }
		 /**
		  * If there is no active network, or it is unavailable or not connected, a long toast
		  * reports it; otherwise push work is started again with the same API key as in onCreate.
		  */
		 BroadcastReceiver receiver = new BroadcastReceiver() {
		        @Override
		        public void onReceive(Context context, Intent intent) {
		            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
		                ConnectivityManager cw = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		                NetworkInfo info = cw.getActiveNetworkInfo();
		                if (info == null || !info.isAvailable() || !info.isConnected()) {
		                    Toast.makeText(ZongShenMainActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
		                } else {
		                	PushManager.startWork(getApplicationContext(),
		                			0,
		                			Utils.getMetaValue(getApplicationContext(), "api_key"));
		                    
		                }
		            }
		        }
		    };
		    

}
