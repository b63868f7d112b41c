/*
 * Shows one product's detail screen. onCreate takes the product id from the launching intent and
 * the user id from shared preferences, then binds the views in findview and calls getData. getData
 * posts the id to the goods-show endpoint, and its callback fills the text fields and the HTML
 * description. The callback also appends rows to adapter_list (gallery images) and czgg_list (spec
 * rows), which findview already wrapped in adapters, so findview must run first. Selecting a
 * gallery item downloads that image into the large view and records its path in imgUrl, which both
 * share buttons require; the favorite buttons send a collect request for the logged-in user.
 */
package com.bririvo.zongshen.chanpingzhanshiactivity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.ui.NetImageView;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ShareSdkAll;
import com.bririvo.zongshen.adapter.AllAdapter;
import com.bririvo.zongshen.adapter.GalleryAdapter;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.WebViewSetting;
import com.bririvo.zongshen.util.webViewAnalyze;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for every tappable view registered in findview, and
 * onClick dispatches on the view id.
 */
@SuppressLint("NewApi")
public class Chanpinzhanshi_Jichexinpin2Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * btn_last and btn_next step the gallery. The two share buttons differ only in whether a title
	 * is passed, and the two favorite buttons behave identically.
	 */
	private ImageView btn_back, btn_last, btn_next, btn_fenxiang1,
			btn_fenxiang2, btn_shoucang1, btn_shoucang2;
	private RadioButton btn_ldjs, btn_czgg;
	private Gallery mGallery;
	private GalleryAdapter gallery_adapter;
	private NetImageView img_xxxx;
	private TextView txt_color, txt_type, txt_money;
	private WebView txt_description;
	private SharedPreferences share;
	/**
	 * Holds the last read of _LOGON_STATUS and is refreshed on every shoucang call.
	 */
	private boolean sure;
	UtilCachImage utilCachImage;
	private RefreshAndReadMoreListView lst_czgg;
	private LinearLayout lay_ldjs, lay_czgg;
	private AllAdapter czgg_adapter;
	private List<Map<String, String>> lmap;
	/**
	 * Backs czgg_adapter, with each row keyed txt_1 (name) and txt_2 (uname).
	 */
	private List<PathMap> czgg_list = new ArrayList<PathMap>();
	/**
	 * Backs gallery_adapter; each entry holds a single key "img" with a relative path that is
	 * appended to Apps.imageUrl() when displayed.
	 */
	private List<PathMap> adapter_list = new ArrayList<PathMap>();
	private String userId, id;
	/**
	 * shareUrl starts empty and is set from the response's "shareurl". If it is still empty or
	 * null when sharing, onClick builds it from Apps.apiUrl() plus the share path and id.
	 */
	private String shareUrl = "", title = "";
	/**
	 * Stays null until a gallery item is selected, and sharing is refused while it is null or
	 * empty.
	 */
	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_jichexinpin2_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("详情页");
		share = Common.getSharedPreferences(this);
		userId = share.getString("_user_id", null);
		// The launching intent must carry an "id" string extra, because toString() is called on
		// the result directly.
		id = getIntent().getStringExtra("id").toString();
		// Must precede getData so that both adapters exist before the response callback notifies
		// them.
		findview();
		utilCachImage = UtilCachImage.newInstance(Apps.imageUrl());
		getData();
	}

	// 机车新品详情2
	private void getData() {
		// The only request parameter is the product id, sent as "identity".
		PathMap map = new PathMap();
		map.put("identity", id);
		HttpKit.create().post(this,
				"ShoppingMall/GoodsManage/show/alt/json", map,
				new HttpPathMapResp() {
					@Override
					public void success(PathMap result) {
						// Every field below is read from the "show_data" object of the response.
						PathMap map = result.getPathMap("show_data");
						System.out.println("机车新品详情返回数据："
								+ result.getPathMap("show_data").toString());
						Log.i("result",
								"机车新品详情返回数据："
										+ result.getPathMap("show_data")
												.toString());
						// An empty show_data leaves all views at their layout defaults, but
						// shareurl is still read below.
						if (map.size() > 0) {
							// Kept only for the first share button.
							title = map.getString("title").toString();
							String color = map.getString("shop_color")
									.toString();
							// An empty string is shown as the placeholder "暂无数据" (no data); the
							// same rule applies to price and configuration.
							if (!color.equals("")) {
								txt_color.setText(color);
							} else {
								txt_color.setText("暂无数据");
							}
							String money = map.getString("current_price")
									.toString();
							if (!money.equals("")) {
								txt_money.setText(money);
							} else {
								txt_money.setText("暂无数据");
							}
							// This text is overwritten right after by the empty-string check.
							txt_type.setText(map.getString("shop_configure").toString());
							String type = map.getString("shop_configure")
									.toString();
							if (!type.equals("")) {
								txt_type.setText(type);
							} else {
								txt_type.setText("暂无数据");
							}
							String description = map.getString("description")
									.toString();
							// An empty description leaves the WebView unloaded.
							if (!description.equals("")) {
								WebSettings settings = txt_description
										.getSettings();
								// Single-column layout makes the description fit the screen width
								// instead of scrolling sideways.
								settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								// The raw description passes through webViewAnalyze.Analyze and
								// then WebViewSetting.setWebHtml, and is loaded as UTF-8 HTML with
								// no base URL.
								String html = webViewAnalyze.Analyze(description);
								txt_description
										.loadDataWithBaseURL(
												null,
												WebViewSetting.setWebHtml(html,
														txt_description),
												"text/html", "UTF-8", null);
							}
							//  轮播图数据
							List<PathMap> img_list = map.getList("imgss",
									PathMap.class);
							// Each image entry's "imgss" field is copied under "img". If there is
							// no list, the large view shows the no_pic drawable instead.
							if (img_list != null) {
								for (PathMap pathMap : img_list) {
									PathMap pmap = new PathMap();
									pmap.put("img",
											pathMap.getString("imgss"));
									adapter_list.add(pmap);
								}
							} else {
								img_xxxx.setImageResource(R.drawable.no_pic);
							}
							gallery_adapter.notifyDataSetChanged();

							//产品规格数据
							List<PathMap> list = map.getList("result",
									PathMap.class);
							// With no spec list, the loop runs once (i = 0) and adds a single
							// placeholder row, so the list never appears blank.
							if(list!=null){
							for (PathMap pathMap : list) {
								PathMap map2 = new PathMap();
								map2.put("txt_1", pathMap.getString("name"));
								map2.put("txt_2", pathMap.getString("uname"));
								czgg_list.add(map2);
							}
							}else{
								for (int i = 0; i <1; i++) {
									PathMap map2 = new PathMap();
									map2.put("txt_1","暂无数据");
									map2.put("txt_2", "暂无数据");
									czgg_list.add(map2);
								}
								
							}
							czgg_adapter.notifyDataSetChanged();
						}

						// This sits outside the size check, so shareUrl is assigned even when
						// show_data is empty.
						shareUrl = map.getString("shareurl");
					}

					@Override
					public void fail(HttpError result) {
						// The error message goes to stdout and to a toast; no view is changed.
						System.out.println("机车详情错误信息:" + result.getMessage());
						showToastMessage(result.getMessage());
					}
				});
	}

	// 声明对象
	private void findview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_ldjs = (RadioButton) findViewById(R.id.btn_ldjs);
		btn_ldjs.setOnClickListener(this);
		btn_czgg = (RadioButton) findViewById(R.id.btn_czgg);
		btn_czgg.setOnClickListener(this);
		btn_last = (ImageView) findViewById(R.id.btn_last_img);
		btn_last.setOnClickListener(this);
		btn_next = (ImageView) findViewById(R.id.btn_next_img);
		btn_next.setOnClickListener(this);

		mGallery = (Gallery) findViewById(R.id.vpg_xxxx_jcxp);
		lay_ldjs = (LinearLayout) findViewById(R.id.lay_ldjs);
		lay_czgg = (LinearLayout) findViewById(R.id.lay_czgg);
		img_xxxx = (NetImageView) findViewById(R.id.img_xxxx);
		lst_czgg = (RefreshAndReadMoreListView) findViewById(R.id.lst_czgg);
		txt_color = (TextView) findViewById(R.id.txt_color);

		btn_fenxiang1 = (ImageView) findViewById(R.id.btn_fx_jcxp1);
		btn_fenxiang2 = (ImageView) findViewById(R.id.btn_fx_jcxp2);
		btn_fenxiang1.setOnClickListener(this);
		btn_fenxiang2.setOnClickListener(this);

		btn_shoucang1 = (ImageView) findViewById(R.id.btn_sc_jcxp1);
		btn_shoucang1.setOnClickListener(this);
		btn_shoucang2 = (ImageView) findViewById(R.id.btn_sc_jcxp2);
		btn_shoucang2.setOnClickListener(this);
		txt_type = (TextView) findViewById(R.id.txt_type);
		txt_money = (TextView) findViewById(R.id.txt_money);
		txt_description = (WebView) findViewById(R.id.txt_description);
		czgg_adapter = new AllAdapter(Chanpinzhanshi_Jichexinpin2Activity.this,
				czgg_list);
		lst_czgg.setAdapter(czgg_adapter);

		gallery_adapter = new GalleryAdapter(
				Chanpinzhanshi_Jichexinpin2Activity.this, adapter_list);
		mGallery.setAdapter(gallery_adapter);
		// Selection drives the large image view; the gallery items and img_xxxx show the same list
		// of paths.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				// imgUrl is recorded before the download starts, so sharing is allowed even if the
				// image fails to load.
				imgUrl = adapter_list.get(position).getString("img");

				// A new BitmapUtils is created on each selection, and the target is a throwaway
				// ImageView. The callback itself puts the bitmap into img_xxxx with match_parent
				// width and wrap_content height.
				BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
				bitmapUtils.display(new ImageView(getApplicationContext()),
						Apps.imageUrl()
								+ adapter_list.get(position).getString("img"),
						new BitmapLoadCallBack<View>() {
							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
								LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								img_xxxx.setLayoutParams(linearParams);
								img_xxxx.setImageBitmap(bitmap);
							}

							// On failure nothing happens, so img_xxxx keeps the previous image.
							@Override
							public void onLoadFailed(View container, String uri,
									Drawable drawable) {
							}
						});

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to the first image; adapter_list.get(0) requires at least one loaded
				// entry.
				BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
				bitmapUtils.display(new ImageView(getApplicationContext()),Apps.imageUrl()
								+ adapter_list.get(0).getString("img"),
						new BitmapLoadCallBack<View>() {
							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
								LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								img_xxxx.setLayoutParams(linearParams);
								img_xxxx.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(View container, String uri,
									Drawable drawable) {
							}
						});

			}

		});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// ldjs
		case R.id.btn_ldjs:
			// Acts only when this button is now checked. It unchecks the other button and swaps
			// visibility, so only lay_ldjs shows; the czgg case mirrors this.
			if (btn_ldjs.isChecked()) {
				lay_czgg.setVisibility(View.GONE);
				btn_czgg.setChecked(false);
				lay_ldjs.setVisibility(View.VISIBLE);
			}
			break;
		// czgg
		case R.id.btn_czgg:
			if (btn_czgg.isChecked()) {
				btn_ldjs.setChecked(false);
				lay_ldjs.setVisibility(View.GONE);
				lay_czgg.setVisibility(View.VISIBLE);
			}
			break;
		// 向上
		case R.id.btn_last_img:
			// Moves the gallery by one item by simulating a D-pad left key press with a null
			// event; the next button does the same with D-pad right.
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			break;
		// 向下
		case R.id.btn_next_img:
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			break;
		// 分享1
		case R.id.btn_fx_jcxp1:
			// Sharing needs a selected image, because the image URL is Apps.imageUrl() plus
			// imgUrl.
			if (imgUrl != null && !"".equals(imgUrl)) {
				if ("".equals(shareUrl) || shareUrl == null) {
					shareUrl = Apps.apiUrl()
							+ "ShoppingMall/GoodsManage/share?identity=" + id;
				}
				// Passes the product title; the second share button passes null in its place.
				ShareSdkAll.showShare(this, true, null, title, Apps.imageUrl()
						+ imgUrl, shareUrl);
			} else {
				showToastMessage("图片为空，不能分享！");
			}
			break;
		// 分享2
		case R.id.btn_fx_jcxp2:
			if (imgUrl != null && !"".equals(imgUrl)) {
				if ("".equals(shareUrl) || shareUrl == null) {
					shareUrl = Apps.apiUrl()
							+ "ShoppingMall/GoodsManage/share?identity=" + id;
				}
				ShareSdkAll.showShare(this, true, null, null, Apps.imageUrl()
						+ imgUrl, shareUrl);
			} else {
				showToastMessage("图片为空，不能分享！");
			}
			break;
		// 收藏1
		case R.id.btn_sc_jcxp1:
			// The first check is only that a user id is stored; shoucang additionally requires
			// _LOGON_STATUS to be true.
			if (userId == null) {
				showToastMessage("请重新登录");
			} else {
				shoucang();
			}
			break;
		// 收藏2
		case R.id.btn_sc_jcxp2:
			if (userId == null) {
				showToastMessage("请重新登录");
			} else {
				shoucang();
			}
			break;
		}

	}

	private void shoucang() {

		// The status is read fresh on each call, so a logout elsewhere takes effect without
		// recreating the activity.
		sure = share.getBoolean("_LOGON_STATUS", false);
		if (sure == true) {
			PathMap map = new PathMap();
			// 当前登录用户id
			map.put("identity", userId);
			// 列表项id
			map.put("list_identity", id);
			// Sends a GET request with the user id and the product id; success only shows a toast
			// and changes no state here.
			HttpKit.create().get(this,
					"ShoppingMall/GoodsManage/addCollect/alt/json", map,
					new HttpPathMapResp() {
						@Override
						public void success(PathMap result) {
							showToastMessage("收藏成功");
						}

						@Override
						public void fail(HttpError result) {
							showToastMessage(result.getMessage());
						}
					});
		} else {
			showToastMessage("请登录");
		}
	}

}
