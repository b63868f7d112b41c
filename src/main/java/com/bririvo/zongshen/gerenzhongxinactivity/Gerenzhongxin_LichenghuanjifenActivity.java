/*
 * Tracks distance travelled using periodic Baidu location fixes and lets the user trade mileage
 * for points through a server. onCreate initialises the map SDK, wires the views, starts a
 * location client and asynchronously fetches the stored mileage into havedata. After the first
 * fix, each new fix adds the straight-line distance from the previous fix to totalDistance, in
 * metres. The end dialog stops the client and posts totalDistance, in kilometres, to holdMiles. It
 * can then post the same figure to doMileToMoney, while the redeem popup sends whatever mileage
 * the user types. Replies are JSON with a status field, and 200 or 500 is shown to the user as a
 * toast.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.DataMessage;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Gerenzhongxin_LichenghuanjifenActivity extends BaseActivity implements OnClickListener, BDLocationListener {
	private ImageView img_lichenghuanjifen_duihuan, img_lichenghuanjifen_end,btn_back;
	private AlertDialog dialog;
	private TextView duihuan_no, duihuan_yes, duihua_tv, tv_show_data;
	private DataMessage dataMessage = null;
	private Button btn_sure_jifenduihuan;
	private EditText edt_licheng_data;
	private SharedPreferences share;
	/**
	 * Keeps at most two decimals and drops trailing zeros, e.g. 1.2345 km becomes "1.23" and 2.0
	 * becomes "2".
	 */
	private DecimalFormat distanceFormat  =  new DecimalFormat("0.##");	// 保留2位小数
	BitmapDescriptor mCurrentMarker; 
	private double lon = 0.0000;
	private double lat = 0.0000;
	private MapView mMapView = null;
	private LocationMode mCurrentMode;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor markerIcon;
	/**
	 * Previous fix, used as the start of the next measured segment.
	 */
	private LatLng lastLatLng;
	private LatLng currentLatLng;
	/**
	 * Metres summed over all segments; it is divided by 1000 wherever it is shown or sent.
	 */
	private double totalDistance;// 总里程
	public BDLocation location = new BDLocation();
	/**
	 * The first fix only seeds the position and centres the map; it adds no distance.
	 */
	private boolean mBlnIsFirstLocation = true;
	private LocationClientOption option;
	private LocationClient mClient;
    /**
     * Server mileage string stored as received; it stays "0" until gethavedata succeeds, so a
     * popup opened before that shows 0.
     */
    private String havedata="0";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK is initialised before inflating the layout that holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.gerenzhongxin_lichenghuanjifen_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("里程换积分");
		share = Common.getSharedPreferences(this);
		findView();
		// Asynchronous; havedata is filled in later by the callback.
		gethavedata();
	}

	private void findView() {
		img_lichenghuanjifen_duihuan = (ImageView) findViewById(R.id.img_lichenghuanjifen_duihuan);
		img_lichenghuanjifen_duihuan.setOnClickListener(this);
		img_lichenghuanjifen_end = (ImageView) findViewById(R.id.img_lichenghuanjifen_end);
		img_lichenghuanjifen_end.setOnClickListener(this);
		tv_show_data = (TextView) findViewById(R.id.tv_show_data);
		mCurrentMode = LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.map_lchjf);
		mBaiduMap = mMapView.getMap();
		btn_back= (ImageView)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		// Location uses mBaiduMap, so it must run after the map is fetched above.
		Location();

	}

	private void Location() {
		// 定位初始化
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// The activity itself receives fixes through onReceiveLocation.
		mClient = new LocationClient(this);
		mClient.registerLocationListener(this);
		option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		// 设置定位结果包含地址信息
		option.setCoorType("bd09ll");
		// 设置返回结果的坐标系
		option.setScanSpan(10000);
		// 设置自动请求定位结果的最小时间间隔
		option.disableCache(true);
		// 设置禁止启用缓存定位
		option.setPoiNumber(5);
		// 设置最多返回poi个数
		option.setPoiDistance(1000);
		// 设置poi查询距离
		option.setPoiExtraInfo(true);
		// 设置是否查询poi的扩展信息
		mClient.setLocOption(option);
		// 初始化location client
		mClient.start();
		// Asks for a fix right away instead of waiting for the first interval.
		if (mClient != null && mClient.isStarted()) {
			mClient.requestLocation();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.img_lichenghuanjifen_duihuan:// 兑换里程
			creatpopu();
			break;
		case R.id.img_lichenghuanjifen_end:// 结束
			CreateEndDialog();
			break;
		default:
			break;
		}
	}

	
	/**
	 * The popup is two-thirds of the screen width and shows the server total in havedata, not this
	 * trip's totalDistance. Confirming opens the manual redeem dialog and closes the popup.
	 */
	public void creatpopu(){
		View view = LayoutInflater.from(this).inflate(R.layout.duihuan_layout, null);
		TextView tv= (TextView) view.findViewById(R.id.duihuan_tv1);
		tv.setText("您的总里程数"+havedata+"公里,是否兑换积分!");
		final PopupWindow pop = new PopupWindow(view, (getWindowManager().getDefaultDisplay().getWidth())*2/3, LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		// With a background set and outside touch enabled, tapping outside dismisses the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());  
		pop.setOutsideTouchable(true);  
		pop.setTouchable(true); 
		pop.setFocusable(true);
		Button btn =(Button)view.findViewById(R.id.duihuan_queding);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateDuihuanDialog();
				pop.dismiss();
			}
		});
		Button btn1 =(Button)view.findViewById(R.id.duihuan_quxiao);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// btn_back only supplies the window token; CENTER places the popup mid-screen.
		pop.showAtLocation(btn_back, Gravity.CENTER, 0, 0);
	
	}
	// 结束时弹出对话框
	public void CreateEndDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The content view is set after show(), replacing the default dialog content.
		Window win = dialog.getWindow();
		View v = LayoutInflater.from(this).inflate(R.layout.gerenzhongxin_lichenghuanjifen_end_layout, null);
		win.setContentView(v);
		// 是否兑换
		duihuan_no = (TextView) v.findViewById(R.id.duihuan_no);
		duihuan_yes = (TextView) v.findViewById(R.id.duihuan_yes);
		duihua_tv = (TextView) v.findViewById(R.id.duihuan);
		tv_show_data = (TextView) v.findViewById(R.id.tv_show_data);
		// For example, 2345.6 m becomes 2.3456 km and is shown as "2.35公里".
		tv_show_data.setText(distanceFormat.format(totalDistance / 1000 )+ "公里");
		duihuan_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mClient.stop();
				// An empty flag only saves the mileage.
				PostEndData("");
				dialog.dismiss();
			}
		});
		duihuan_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mClient.stop();
				PostEndData("isok");
				dialog.dismiss();
			}
		});
	}
	// 查询已有公里数
		public void gethavedata(){
			PathMap pm = new PathMap();
			// Sends an empty id if none is stored.
			pm.put("user_identity", Common.getSharedPreferences(this).getString("_user_id",""));
			HttpKit.create().post(this, "/System/Gold/miles", pm, new HttpPathMapResp() {
				@Override
				public void success(String result) {
				
					Log.i("getinfo", "获取自己的公里数：：成功：：：："+result);
					if(result!=null || "".equals(result))
					try {
						// Expects {"show_data":{"miles":...}}; a missing key throws JSONException,
						// which is printed and leaves havedata unchanged.
						JSONObject json = new JSONObject(result);
						JSONObject showData = json.getJSONObject("show_data");
						havedata=showData.getString("miles");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
					
				}
				@Override
				public void fail(HttpError result) {
					Log.i("getinfo", "获取自己的公里数：：失败：：：："+result);
				}
			});
		
		}

	/**
	 * 上传总公里数，isok 为 "isok" 时随后进行兑换
	 * 
	 * @param isok
	 */
	private void PostEndData(final String isok) {
		PathMap pm = new PathMap();
		String user_identity = Common.getSharedPreferences(getApplicationContext()).getString("_user_id", "");

		// Same formatted string the end dialog displayed, e.g. "2.35".
		String miles = distanceFormat.format(totalDistance / 1000 );
		pm.put("miles", miles);
		Log.i("getinfo", "保存公里数到后台：：：：" + miles);
		pm.put("user_identity", user_identity);

		HttpKit.create().post(getApplicationContext(), "/System/Gold/holdMiles", pm, new HttpPathMapResp() {
			@Override
			public void success(String result) {
				Log.i("getinfo", "保存里程正确信息：" + result);
				if (isok.equals("isok")) {
					PostEndDuihuanData();
				}
			}

			@Override
			public void fail(HttpError result) {
				Log.i("getinfo", "保存里程错误信息：" + result);
			}
		});

	}

	/**
	 * 再次上传总公里数进行兑换
	 */
	private void PostEndDuihuanData() {
		PathMap pm = new PathMap();

		String user_identity = Common.getSharedPreferences(getApplicationContext()).getString("_user_id", "-1");
		String miles = distanceFormat.format(totalDistance / 1000 );
		pm.put("miles", miles);
		pm.put("user_identity", user_identity);
		HttpKit.create().post(getApplicationContext(), "/System/Gold/doMileToMoney", pm, new HttpPathMapResp() {

			@Override
			public void success(String result) {

				Log.i("getinfo", "兑换里程:::::" + result);
				try {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					// 500 means not enough mileage and 200 means success; any other status shows
					// nothing.
					if (status == 500) {
						showToastMessage("您的里程不足！");
					} else if (status == 200) {
						// The reply is parsed into DataMessage only to read thisGotIntegral.
						dataMessage = MyJsonUtil.getModel(result, DataMessage.class);
						showToastMessage("您本次兑换的积分为：" + dataMessage.thisGotIntegral);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void fail(HttpError result) {

				Log.i("result", "错误信息：" + result);
			}
		});
	}

	/**
	 * 直接使用里程数兑换数据
	 */
	public void CreateDuihuanDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window win = dialog.getWindow();
		// Clearing this flag lets the EditText inside the AlertDialog bring up the soft keyboard.
		win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		View v = LayoutInflater.from(this).inflate(R.layout.gerenzhongxin_lichenghuanjifen_duihuan_layout, null);

		win.setContentView(v);
		btn_sure_jifenduihuan = (Button) v.findViewById(R.id.btn_sure_jifenduihuan);
		edt_licheng_data = (EditText) v.findViewById(R.id.edt_licheng_data);
		edt_licheng_data.setFocusable(true);
		edt_licheng_data.setFocusableInTouchMode(true);
		btn_sure_jifenduihuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PathMap pm = new PathMap();

				String user_identity = share.getString("_user_id", "-1");
				// Sent as typed after trimming, so it may be empty or non-numeric; the server
				// decides through status.
				String miles = edt_licheng_data.getText().toString().trim();
				pm.put("miles", miles);
				pm.put("user_identity", user_identity);
				System.out.println("miles:" + miles + "user_identity:" + user_identity);
				HttpKit.create().post(Gerenzhongxin_LichenghuanjifenActivity.this.getApplicationContext(), "/System/Gold/doMileToMoney", pm,
						new HttpPathMapResp() {

							@Override
							public void success(String result) {

								Log.i("result", "------>" + result);
								System.out.println("result  :" + result);
								try {
									JSONObject json= new JSONObject(result);
									int status = json.getInt("status");
									if (status == 500) {
										showToastMessage("您的里程不足！");
									} else if (status == 200) {
										// allIntegral must be an integer string for parseInt; it
										// is cached as _user_jifen before the toast.
										String allIntegral = json.getJSONObject("show_data").getString("allIntegral");
										share.edit().putInt("_user_jifen",Integer.parseInt(allIntegral)).commit();
										dataMessage = MyJsonUtil.getModel(result, DataMessage.class);
										showToastMessage("您本次兑换的积分为：" + dataMessage.thisGotIntegral);
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}

							@Override
							public void fail(HttpError result) {

								Log.i("result", "错误信息：" + result);
							}
						});
				// Closes the dialog at once without waiting for the reply; the toast arrives later
				// from the callback.
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// mMapView is null after onDestroy, so fixes that arrive late are ignored here.
		if (location == null || mMapView == null) {
			return;
		} else {
			if (mBlnIsFirstLocation) {
				lon = location.getLongitude();
				lat = location.getLatitude();
				lastLatLng = new LatLng(lat, lon);
				currentLatLng = new LatLng(lat, lon);
				mBlnIsFirstLocation = false;
				MyLocationData locData = new MyLocationData.Builder().direction(0).latitude(location.getLatitude())
						.longitude(location.getLongitude()).accuracy(5000).build();
				mBaiduMap.setMyLocationData(locData);

				// Centres the map at zoom 13 on the first fix only, so later fixes do not move the
				// view.
				MapStatus mMapStatus = new MapStatus.Builder().target(lastLatLng).zoom(13).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
			} else {
				currentLatLng  = new LatLng(location.getLatitude(), location.getLongitude());
				// For example, fixes 150 m apart, 10 s apart, raise totalDistance by 150.
				double distance = DistanceUtil.getDistance(lastLatLng, currentLatLng);
				totalDistance += distance;
				// Advancing the baseline makes sure each segment is counted once.
				lastLatLng = currentLatLng;
				// Shows the raw running total in metres, unformatted.
				showToastMessage("距离：" + totalDistance  );
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {

	}

	@Override
	protected void onPause() {
		super.onPause();

		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops fixes before the map view is destroyed and nulled.
		mClient.stop(); // 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

}
