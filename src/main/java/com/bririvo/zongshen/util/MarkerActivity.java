/*
 * Centres a map on the device's first location fix, fetches the people near that spot and places
 * one avatar marker per person; tapping a marker opens a greeting screen with that person's name,
 * avatar URL and identity. Control runs onCreate → mLocation → onReceiveLocation (first fix only)
 * → getNearPeople → getmasrkerimage. The image callbacks message the handler, which calls dispose
 * → addMasterToMap and installs the marker click listener. The fields lat, lng, mListNearPeople
 * and views carry data between these asynchronous steps. onCreate also requests the unread message
 * count to toggle the red dot.
 */
package com.bririvo.zongshen.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.FriendNearSayHiActivity;
import com.bririvo.zongshen.friend.XiaoXiActivity;
import com.bririvo.zongshen.model.Near;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the anonymous Handler subclass in the handler field, which holds
 * an implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class MarkerActivity extends BaseActivity implements View.OnClickListener,
		BDLocationListener {
	private TextView tv_title;
	private ImageView btn_back;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private TextView textwodxiaoxi;// 我的消息

	private BitmapDescriptor markerIcon;// 图标

	/**
	 * Marker views in the same order as mListNearPeople; addMasterToMap pairs entry i with person
	 * i, so the lists must match in length and order.
	 */
	List<View> views;
	/**
	 * 当前定位模式
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * 定位相关
	 */
	private LocationClient mClient;
	public List<Near> mListNearPeople;// 附近的人数据

	private CircleImageView diandian;// 消息测试点点
	private UtilCachImage mCachImg;

	private List<HashMap<String, Object>> item = new ArrayList<HashMap<String, Object>>();

	/**
	 * Coordinates of the first fix in bd09ll, as configured in mLocation; they stay 0 until
	 * onReceiveLocation runs, and the nearby query sends them.
	 */
	private double lng = 0;
	private double lat = 0;
	private List<Marker> markerlist = new ArrayList<Marker>();
	/**
	 * Cleared after the first fix so the later periodic fixes neither repeat the query nor
	 * re-centre the map.
	 */
	private boolean mBlnIsFirstLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK is initialized before setContentView inflates the layout that contains the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());// 初始化
		setContentView(R.layout.gerenzhongxin_tongchengqiuzhu_layout);

		// 定位图标
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);

		mMapView = (MapView) findViewById(R.id.map_tcqz);
		mBaiduMap = mMapView.getMap();
		mListNearPeople = new ArrayList<Near>();
		Apps.init();
		mCachImg = UtilCachImage.newInstance(Apps.imageUrl());

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("附近的人");

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		textwodxiaoxi = (TextView) findViewById(R.id.wodixiaoxi);
		textwodxiaoxi.setVisibility(View.VISIBLE);

		textwodxiaoxi.setOnClickListener(this);

		diandian = (CircleImageView) findViewById(R.id.diandian);
		// Stays hidden until getnumber's response reports a count other than "0".
		diandian.setVisibility(View.GONE);

		// Both calls start asynchronous work; the nearby query waits for the first location
		// callback instead of running here.
		getnumber();

		mLocation();

	}

	/**
	 * 获取附近的人
	 */
	private void getNearPeople() {
		Log.i("result", "得到附近的人--》方法");
		PathMap map = new PathMap();

		// An empty identity is sent when no user id is stored.
		String userId = Common.getSharedPreferences(MarkerActivity.this)
				.getString("_user_id", "");// 获得usid

		Log.i("result", "经纬度：" + lat + ">>>>>" + lng);
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("identity", userId);
		map.put("lang", 100000);

		HttpKit.create().post(this,
				getString(R.string.http_friend_bar_near_people), map,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
						Log.i("result", "附近的人  请求  返回的数据：" + result);
						try {
							// Cleared before parsing, so a parse exception leaves the list empty
							// and views unassigned.
							mListNearPeople.clear();

							// getArrayModel reads the show_data member of the response and
							// deserializes it as a List<Near>.
							List<Near> list = MyJsonUtil.getArrayModel(result,
									new TypeToken<List<Near>>() {
									}.getType());
							mListNearPeople.addAll(list);
							Log.i("getinfo", "地图显示列表：：：："
									+ mListNearPeople);

							// The method returns placeholders at once, but the field then refers
							// to the same list the image callbacks fill in place, so dispose later
							// sees the finished views.
							views = getmasrkerimage(mListNearPeople);

						} catch (Exception e) {
							System.out.println(e);
						}
					}

					@Override
					public void fail(HttpError result) {
					}
				});

	}

	/**
	 * 将附近的人标记到地图上
	 * 
	 * @throws FileNotFoundException
	 */
	private void dispose() throws FileNotFoundException {

		// Reached only from the handler, after every slot of views holds its own layout.
		addMasterToMap(mListNearPeople);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		// 我的消息
		case R.id.wodixiaoxi:

			// Hides the unread dot as the message list opens.
			diandian.setVisibility(View.GONE);

			Intent intent = new Intent(this, XiaoXiActivity.class);

			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 定位
	 */
	private void mLocation() {

		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));
		mClient = new LocationClient(this);
		mBaiduMap.setMyLocationEnabled(true); // 开启定位图层
		mClient = new LocationClient(this); // 声明LocationClient类

		// Each fix arrives in onReceiveLocation; with a 5000 ms scan span that happens repeatedly
		// until onDestroy stops the client.
		mClient.registerLocationListener(this);
		// 百度定位sdk定位设置
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true); // 是否打开GPS
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型
		option.setScanSpan(5000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息

		mClient.setLocOption(option);// 设置参数
		mClient.start();// 开启定位
		// requestLocation is sent only if the client reports it has started.
		if (mClient != null && mClient.isStarted())
			mClient.requestLocation();
	}

	/**
	 * 将View转换为Bitmap
	 * 
	 * @param view
	 * @return
	 */
	public static Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		// UNSPECIFIED specs let the view take its natural size, and laying it out at the origin
		// gives it bounds, so a view that was never attached can still be drawn into its cache.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);

		return bitmap;
	}

	/**
	 * 在地图上标记师傅位置
	 */
	private void addMasterToMap(final List<Near> masterList)
			throws FileNotFoundException {
		try {
			// Uses views.get(i) for person i, so views needs at least masterList.size() entries;
			// any exception ends the loop, and markers added before it stay on the map.
			for (int i = 0; i < masterList.size(); i++) {

				LatLng ll = new LatLng(masterList.get(i).lat,
						masterList.get(i).lng);

				BitmapDescriptor fromView = BitmapDescriptorFactory
						.fromView(views.get(i));

				OverlayOptions oo = new MarkerOptions().position(ll)
						.icon(fromView).draggable(true).zIndex(i);

				Marker ma = (Marker) mBaiduMap.addOverlay(oo);
				// The bundle keys name, img and suber_identity are the ones onMarkerClick reads
				// back.
				Bundle bundle = new Bundle();

				bundle.putString("name", masterList.get(i).fullname);
				bundle.putString("img", Apps.imageUrl()
						+ masterList.get(i).head_portrait);
				bundle.putString("suber_identity", masterList.get(i).identity
						+ "");
				ma.setExtraInfo(bundle);// 使用bundle存入数据
				markerlist.add(ma);// 添加
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 隐藏地图上的marker信息框
		mBaiduMap.hideInfoWindow();

	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		// mMapView is null after onDestroy, so fixes arriving late are dropped.
		if (location == null || mMapView == null) {
			return;
		}

		/**
		 * 添加了一个是否是第一次定位，
		 * 目的是为了在第一次进入app时定位到当前位置,之后不再重新显示当前位置
		 */
		if (mBlnIsFirstLocation) {
			lng = location.getLongitude();
			lat = location.getLatitude();

			// Called only after lat and lng are stored, because getNearPeople reads them.
			getNearPeople();
			mBlnIsFirstLocation = false;

			// accuracy(5000) sets the radius of the accuracy circle drawn around the location dot.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(5000)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(13f)
					.build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}

	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the map view makes onReceiveLocation ignore any callback still delivered.
		mMapView = null;
	}

	/**
	 * 根据图片url 返回 Bitmap网络地址
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		// Reads the whole URL stream into memory in 4096-byte chunks, then decodes it; returns
		// null on an IOException or when the bytes are not a decodable image. It does network I/O,
		// so it cannot run on the main thread.
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream());
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream);
			// 读取图片数据
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// flush pushes the buffered bytes into dataStream before toByteArray reads it; without
			// it the last chunk could be missing.
			out.flush();
			final byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns right away with every slot holding the same placeholder view. Each slot is replaced
	 * by its own inflated layout once that avatar load completes or fails. The handler is messaged
	 * once no slot holds the placeholder, that is when the last of the loads is done.
	 */
	public List<View> getmasrkerimage(final List<Near> masterList) {
		// Each avatar is loaded asynchronously into a throwaway ImageView; only the bitmap handed
		// to the callback is used.
		final BitmapUtils utils = new BitmapUtils(this);

		final List<View> views = new ArrayList<View>();
		// Shared placeholder; completion is detected by its absence, which works because every
		// slot is later given a distinct layout.
		final View layout1 = LayoutInflater.from(this).inflate(
				R.layout.overlayout, null);
		// Filling every slot first keeps index j valid for remove and add in any completion order;
		// with an empty masterList no callback runs and the handler is never messaged.
		for (int i = 0; i < masterList.size(); i++) {
			views.add(layout1);

		}

		Log.i("folome", "数组大小：" + masterList.size());
		for (int i = 0; i < masterList.size(); i++) {
			final View layout = LayoutInflater.from(this).inflate(
					R.layout.overlayout, null);

			final CircleImageView view = ((CircleImageView) layout
					.findViewById(R.id.overiamge));

			final ImageView imageView = new ImageView(MarkerActivity.this);
			final int j = i;
			utils.display(imageView,
					Apps.imageUrl() + masterList.get(i).head_portrait,

					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {

							Message message = new Message();

							view.setImageBitmap(bitmap);

							message.obj = layout;

							// Replacing slot j keeps the size equal to masterList.size(). With 3
							// people, after loads 2 and 0 finish the list is [L0, P, L2], so only
							// the load of 1 sends the message.
							views.remove(j);
							views.add(j, layout);
							if (!views.contains(layout1)) {

								handler.sendMessage(message);
							}
							Log.i("getinfo", "view聚合：成功：："
									+ Apps.imageUrl());

						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {

							// A failed load shows a local fallback image, so the slot is still
							// filled and the marker still gets built.
							view.setImageResource(R.drawable.test);

							Message message = new Message();

							message.obj = layout;
							views.remove(j);
							views.add(j, layout);
							if (!views.contains(layout1)) {

								handler.sendMessage(message);
							}

							Log.i("getinfo", "view聚合：失败：：" + Apps.imageUrl());
						}
					});

		}
		return views;

	}

	/**
	 * 图片加载完成后将标记添加到地图，并设置标记点击事件
	 */
	Handler handler = new Handler() {
		// Runs on the thread that created the handler, the main thread, since the field is
		// initialized when the activity is constructed.
		public void handleMessage(Message msg) {
			// Messages from getmasrkerimage carry a layout, so this branch runs for them.
			if (msg.obj != null) {

				Log.i("getinfo",
						"\u8fdb\u6765\u4e86 \u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b");
				try {
					dispose();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			// Installed only once the markers exist; the listener reads data that addMasterToMap
			// stored on each marker.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					String name = "";
					String image = "";
					String suber_identity = "";

					// A marker without extra info opens the screen with empty strings.
					Bundle bundle = marker.getExtraInfo();

					if (bundle != null) {
						name = bundle.getString("name");
						Log.i("getinfo", "昵称：：：：：" + name);

						image = bundle.getString("img");
						Log.i("getinfo", "头像：" + image);

						suber_identity = bundle.getString("suber_identity");

						Log.i("getinfo", "sent_identity@@@@@@@@@@@@："
								+ suber_identity);

					}

					Intent intent = new Intent(MarkerActivity.this,
							FriendNearSayHiActivity.class);
					// The name is sent under suber_identity1 and the identity under
					// suber_identity.
					intent.putExtra("suber_identity1", name);
					intent.putExtra("suber_identity", suber_identity);
					intent.putExtra("img", image);

					startActivity(intent);

					// Returning true reports the click as handled.
					return true;
				}
			});

		};

	};

	/**
	 * 获取消息的数量
	 */
	public void getnumber() {
		PathMap map = new PathMap();
		// With "" as the default, getString gives an empty string when no id is stored; after the
		// toast the request is still posted, without u_id.
		if (Common.getSharedPreferences(MarkerActivity.this).getString(
				"_user_id", "") != null
				&& !"".equals(Common.getSharedPreferences(MarkerActivity.this)
						.getString("_user_id", ""))) {
			map.put("u_id", Common.getSharedPreferences(MarkerActivity.this)
					.getString("_user_id", ""));
		} else {
			Toast.makeText(MarkerActivity.this, "你还没有登录，请登录", Toast.LENGTH_SHORT)
					.show();
		}

		Log.i("getinfo",
				"u_id:::::::::::"
						+ Common.getSharedPreferences(MarkerActivity.this)
								.getString("_user_id", ""));
		HttpKit.create().post(this, "System/Authority/not_read", map,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
						Log.i("getinfo", "获取数量：：：：" + result);

						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(result);
							// getString throws JSONException if show_data is missing; the
							// exception is only logged.
							String number = jsonObject.getString("show_data");

							// An empty count leaves the dot unchanged; "0" hides it and any other
							// value shows it.
							if (number == null || "".equals(number)) {

							} else {
								if (number.equals("0")) {
									diandian.setVisibility(View.GONE);
								} else {
									diandian.setVisibility(View.VISIBLE);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// On failure the dot keeps its current visibility.
					@Override
					public void fail(HttpError result) {

					}
				});

	}

}
