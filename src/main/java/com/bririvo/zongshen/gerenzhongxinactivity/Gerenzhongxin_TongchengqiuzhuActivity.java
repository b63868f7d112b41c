/*
 * Shows a Baidu map centred on the device's first location fix, loads nearby shops for that point
 * and places one marker per shop. Tapping a marker opens a dialog that dials either an emergency
 * number or the shop's own number. onCreate creates the lists and calls findview, which starts the
 * emergency-phone request and the location client. The first fix stores lat/lon and calls
 * getNearShops, whose success callback builds the marker views with getmasrkerimage and then
 * places the markers through dispose and addMasterToMap. The HTTP and location callbacks share the
 * phone, views, mListNearShops and markerlist fields, and the map's lifecycle is forwarded in
 * onPause, onResume and onDestroy.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.Near;
import com.bririvo.zongshen.util.CircleImageView;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gerenzhongxin_TongchengqiuzhuActivity extends BaseActivity implements View.OnClickListener, BDLocationListener{

	private LinearLayout fabu_qiuzhu;
	private LinearLayout chakan_qiuzhu;
	private LocationClient mClient;
	private BaiduMap mBaiduMap;
	/**
	 * 当前定位的模式
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private MapView mMapView;
	private LocationClientOption option;
	private LinearLayout ll_qiuzhu;
	private ImageView btn_back;
	/**
	 * Counts taps on tv_right_qz. An odd value shows the ll_qiuzhu panel and an even value hides
	 * it. Starting at 1 makes the first tap show it: 1 shows, 2 hides, 3 shows.
	 */
	private int num = 1;
	private BitmapDescriptor mk1;	
	private List<Near> jingxiaoshanglist;
	private List<Near> weixiudianlist;
	private InfoWindow mInfoWindow;  
	public BDLocation location = new BDLocation();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The SDK is initialised before setContentView because the layout holds a MapView, which
		// needs the Baidu SDK ready when it is inflated.
		SDKInitializer.initialize(getApplicationContext());	
		setContentView(R.layout.gerenzhongxin_tongchengqiuzhu_layout);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("同城求助");
		jingxiaoshanglist = new ArrayList<Near>();
		weixiudianlist = new ArrayList<Near>();
		findview();		
	}
	 
	    /**
	     * Opens the dialog for a tapped marker. shopPhone is the number dialled by the shop button and
	     * comes from the marker's "mobel" extra. title is shown as the address text.
	     */
	    private void CreateDialog(final String shopPhone,String title) {  
	        // The dialog is shown before its window content is replaced, so the custom marker
	        // layout takes the place of the default AlertDialog body.
	        final AlertDialog dia = new AlertDialog.Builder(this).create();  	        
	        dia.show();  
	        Window win = dia.getWindow();  
	        win.setContentView(R.layout.gerenzhongxin_tongchengqiuzhu_marker);	      
	        LinearLayout btn1 =  (LinearLayout) win.findViewById(R.id.maker_jinji);  
	        LinearLayout btn2 =  (LinearLayout) win.findViewById(R.id.maker_shangdian);
	        TextView tv = (TextView) win.findViewById(R.id.tongchengqiuzhu_adress);
	        tv.setText(title);	        	        
	        btn1.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View arg0) { 	     
            	// getphone starts a new request and returns the phone field as it stands, which is
            	// the value an earlier completed request stored. While that value is still empty,
            	// the tap does nothing and the dialog stays open.
            	if(!"".equals(getphone())){
            		String emergencyPhone = getphone();
	            	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + emergencyPhone));
	            	startActivity(intent);
	            	dia.dismiss(); 
            	}            	
	            }  
	        });   
	        btn2.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View arg0) { 	     
            	// The placeholder text is compared exactly and is reused as the toast message when
            	// the shop has no number.
            	if(shopPhone.equals("暂无此商店电话")){
            		showToastMessage(shopPhone);
            	}else{
            		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone));
	            	startActivity(intent);
            	}	            
            	dia.dismiss();
	            }  
	        }); 
	    } 
		/**
		 * Starts empty and is written only by the emergency-phone callback in getphone. The
		 * emergency button in CreateDialog reads it.
		 */
		protected String phone = "";
		private ImageView tv_right_qz;

	/**
	 * Posts with a 5000 ms timeout and returns phone at once. The response arrives later on the
	 * callback, which overwrites phone with show_data.phone. A failed request or malformed JSON
	 * leaves phone unchanged.
	 */
	private String getphone() {			
		HttpUtils httpUtils = new HttpUtils(5000);						
		httpUtils.send(HttpRequest.HttpMethod.POST,"http://service.example/system/index.php/BusinessCenter/Points/getEmergencyPhone",new RequestCallBack<String>() {			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {									
				String result = responseInfo.result;					
				try {
					JSONObject jdata = new JSONObject(result);
					JSONObject showdata = jdata.getJSONObject("show_data");
					phone = showdata.getString("phone");											
				} catch (JSONException e) {
					e.printStackTrace();
				}							
			}			
			@Override
			public void onFailure(HttpException error, String msg) {			
			}
		});
		return phone;		
	}

	private void findview() {
		Log.i("info", "findview()方法");
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mk1 = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
		mMapView = (MapView) findViewById(R.id.map_tcqz);
		mBaiduMap = mMapView.getMap();		
		tv_right_qz = (ImageView) findViewById(R.id.tv_right_qz);
		tv_right_qz.setVisibility(View.VISIBLE);
		tv_right_qz.setOnClickListener(this);
		ll_qiuzhu = (LinearLayout) findViewById(R.id.ll_qiuzhu);
		fabu_qiuzhu = (LinearLayout) findViewById(R.id.fabu_qiuzhu);
		fabu_qiuzhu.setOnClickListener(this);
		chakan_qiuzhu = (LinearLayout) findViewById(R.id.chakan_qiuzhu);
		chakan_qiuzhu.setOnClickListener(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);		
		// 先取紧急求助电话，点击时即可拨打
		getphone();
		// Starts location updates. The first fix that arrives triggers the shop request.
		mLocation();
	}	
	
	//显示点
	private void addMasterToMap(List<Near> masterList) { 		
		// The icon for shop i is views.get(i), so views must hold an entry for every index in
		// masterList. getmasrkerimage builds one view per shop in the same order. zIndex i stacks
		// later shops above earlier ones.
		for (int i = 0; i < masterList.size(); ++i) {
			 BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(views.get(i)); 			
			// jingxiaodian shops and all other types are placed the same way. The type only
			// chooses the icon, in getmasrkerimage.
			if("jingxiaodian".equals(masterList.get(i).type)){
				final LatLng ll = new LatLng(masterList.get(i).lat,masterList.get(i).lng);
				OverlayOptions oo = new MarkerOptions().position(ll)
							.icon(bitmap).draggable(true).zIndex(i);
					final Marker ma = (Marker)mBaiduMap.addOverlay(oo);
					// The marker click handler reads "mobel" as the number to dial and "title" as
					// the address text. "mobile" is stored but is not read in this class.
					Bundle bundle = new Bundle();
					bundle.putString("mobile", masterList.get(i).mobile);
					bundle.putString("mobel", masterList.get(i).mobel);
					bundle.putString("title", masterList.get(i).title);					
					ma.setExtraInfo(bundle);
					Log.i("getinfo", "maker:::"+masterList.get(i).title);
					markerlist.add(ma);	
			}else{
				Near near =masterList.get(i);
				final LatLng ll = new LatLng(near.lat,near.lng);
				OverlayOptions oo = new MarkerOptions().position(ll)
						.icon(bitmap).draggable(true).zIndex(i);	
				final Marker ma = (Marker)mBaiduMap.addOverlay(oo);
				Bundle bundle = new Bundle();
				bundle.putString("mobile", near.mobile);
				bundle.putString("mobel", near.mobel);
				bundle.putString("title", near.title);			
				ma.setExtraInfo(bundle);
				Log.i("getinfo", "maker:::"+near.title);
				markerlist.add(ma);	
			}
		}
		mBaiduMap.hideInfoWindow();
	}
	
	private void mLocation() {
		// 开启定位图层
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mClient = new LocationClient(this);
		mClient.registerLocationListener(this);
		//设置定位的相关配置
		option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mClient.setLocOption(option);
		mClient.start();
		// requestLocation asks for an immediate fix only when the client reports it has started.
		// Otherwise, fixes come from the periodic 5000 ms scan.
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
		case R.id.tv_right_qz:
			// Alternates the panel on each tap by num's parity, then advances num.
			if(num%2 !=0){				
				ll_qiuzhu.setVisibility(View.VISIBLE);
			}else{
				ll_qiuzhu.setVisibility(View.INVISIBLE);
			}
			num++;
			break;
			
			case R.id.fabu_qiuzhu:
				Intent intent = new Intent(this,PublishQiuzu.class);
				startActivity(intent);
				break;
				
			case R.id.chakan_qiuzhu:
				Intent intent2 = new Intent(this,ChakanQiuzhu.class);
				startActivity(intent2);
				break;		

		default:
			break;
		}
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
		super.onDestroy(); // 退出时销毁定位
		// Location updates stop before the map view is destroyed. mMapView is then nulled, so a
		// late onReceiveLocation fails its null check and does nothing.
		mClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Only the first fix centres the map and loads shops. Later fixes, every 5000 ms, are
		// ignored once mBlnIsFirstLocation is false, and so is any fix after onDestroy has nulled
		// mMapView.
		if (location != null && mMapView != null && mBlnIsFirstLocation) {
			lon = location.getLongitude();
			lat = location.getLatitude();
			getNearShops();
			// lat and lon are assigned first because getNearShops reads them to build its
			// request.
			mBlnIsFirstLocation = false; 
			// The location layer gets a fixed accuracy of 5000 and direction 0, not the fix's own
			// radius or bearing.
			MyLocationData locData = new MyLocationData.Builder()
					.direction(0)
					// 此处设置开发者获取到的方向信息，顺时钟0-360
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).accuracy(5000f)
					.build();
			 mBaiduMap.setMyLocationData(locData);
			//定义地图状态  
			LatLng ll = new LatLng(location.getLatitude(),  
					location.getLongitude());  
			// Centres the map on the first fix at zoom level 13.
			MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(13).build();  
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus); 
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		}				
	}
	
	@Override
	public void onReceivePoi(BDLocation arg0) {		
	}
	/**
	 * Cleared after the first handled fix, so shops are requested once per activity instance.
	 */
	private boolean mBlnIsFirstLocation = true;
	public List<Near> mListNearShops = new ArrayList<Near>();
	/**
	 * Both stay 0 until the first fix is handled, and getNearShops sends them as lat and lng.
	 */
	private double lon = 0d;
	private double lat = 0d;
	private void getNearShops(){	
		PathMap pathMap = new PathMap();
		pathMap.put("lat", lat);
		pathMap.put("lng", lon);
		pathMap.put("lang", 100000000);
		HttpKit.create().post("BusinessCenter/Point/showshop/alt/json", pathMap,
						new HttpPathMapResp() {

							@Override
							public void success(String result) {
								System.out.println("个人中心 Result:" + result);
								try {									
									JSONObject json = new JSONObject(	result);
									Gson gson = new Gson();
									// Clearing first makes the list hold only this response's
									// shops.
									mListNearShops.clear();	
									
									// Each element of show_data is parsed with Gson into a Near. A
									// JSONException stops parsing and keeps the shops already
									// added, and markers are still built for them below.
									JSONArray jingxiaoarray = json.getJSONArray("show_data");
									//解析经销店
									for (int i = 0; i < jingxiaoarray.length(); i++) {
										Near jingxiao = gson.fromJson(jingxiaoarray.getString(i), Near.class);
										mListNearShops.add(jingxiao);	
									}
								
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Marker views are built before dispose() because addMasterToMap
								// reads views at the same indices as mListNearShops.
								views = getmasrkerimage(mListNearShops);	
							  dispose();	
							}
							@Override
							public void fail(HttpError result) {}
						});			
	}

	List<View> views;
	/**
	 * Places a marker for every shop currently in mListNearShops.
	 */
	private void dispose() {

		addMasterToMap(mListNearShops);
		
	}		
	
	/**
	 * On a message whose obj is non-null, redraws the markers. For every message, it installs the
	 * same marker click handler that getmasrkerimage installs.
	 */
	Handler handler = new Handler() {  
        public void handleMessage(Message msg) {   
        	if(msg.obj!=null){        		
        		Log.i("getinfo", "进来了 》》》》》》》》》》》》》》》》》》》》》》》");
        		dispose();
        	}     	
    		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
    			@Override
    			public boolean onMarkerClick(final Marker marker) {
    				// A marker without extras only logs. Returning true marks the click as
    				// handled.
    				Bundle bundle = marker.getExtraInfo();    				
    				if(bundle!=null){    	
    	            	Log.i("getinfo", "bundle不为空：：："); 
    	            	String shopPhone = bundle.getString("mobel");
    	            	String title = bundle.getString("title");
    	            	CreateDialog(shopPhone,title);	        		  	                	                
    	            }else{
    	            	Log.i("getinfo", "bundle为空：：："); 
    	            }  
					return true;
    			}		
    		});     	     
        }  
    };     
    
  //maker用
	private List<Marker> markerlist = new ArrayList<Marker>();
	
	/**
	 * Returns one inflated overlayout view per shop, in list order: fuwudian for type jingxiaodian
	 * and weixiudian otherwise. The list is first filled with one shared placeholder per shop, so
	 * each remove/add at index j keeps the size. For 3 shops, it starts as [p,p,p], and at i=1
	 * only index 1 is swapped.
	 */
	public List<View> getmasrkerimage(final List<Near> masterList) {		
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		List<View> views = new ArrayList<View>();

		View layout1 = LayoutInflater.from(this).inflate( 
				R.layout.overlayout, null, true);
		for(int j=0;j<masterList.size();j++){
			views.add(layout1);
		}
		Log.i("folome", "数组大小："+masterList.size());
		for (int i = 0; i < masterList.size(); i++) {
			 final View layout = LayoutInflater.from(this).inflate( 
					R.layout.overlayout, null, true);
			CircleImageView imageview = (CircleImageView) layout.findViewById(R.id.overiamge);

			if("jingxiaodian".equals(masterList.get(i).type)){
					final Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.fuwudian); 
					imageview.setImageBitmap(thumb);				
			}else{
					final Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.weixiudian); 
					imageview.setImageBitmap(thumb);		
			}		
			
			final int j = i;	
			views.remove(j);
			views.add(j, layout);
			
				// Opens CreateDialog with the tapped marker's "mobel" number and "title" text.
				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(final Marker marker) {
						Bundle bundle = marker.getExtraInfo();
						if(bundle!=null){    	
			            	Log.i("getinfo", "bundle不为空：：："); 
			            	String shopPhone = bundle.getString("mobel");
			            	String title = bundle.getString("title");
			            	CreateDialog(shopPhone,title);	        		  	                	                
			            }else{
			            	Log.i("getinfo", "bundle为空：：："); 
			            }  
						return true;
					}		
				});
		}		
		return views;
	}
	
}
