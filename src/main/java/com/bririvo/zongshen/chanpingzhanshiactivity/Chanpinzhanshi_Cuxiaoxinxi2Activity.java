/*
 * Shows the details of one promotion: its price, configuration, an HTML description, an image
 * gallery and a list of owner entries, with sharing. onCreate takes the "id" and "title" extras,
 * findview wires the views to the two adapters, and getData requests the promotion by that id and
 * fills the views and the lists the adapters wrap. Picking a gallery item loads that image into
 * the large picture and records its path in imgUrl, which sharing then requires. Two radio buttons
 * switch between the details panel and the owner panel.
 */
package com.bririvo.zongshen.chanpingzhanshiactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

/**
 * 功能：产品展示--促销信息--促销信息详情
 */
public class Chanpinzhanshi_Cuxiaoxinxi2Activity extends BaseActivity implements
		OnClickListener {

	// 图片
	private NetImageView img_xxxx;
	// 基础详情与车主广告的id
	private RadioButton btn_ldjs, btn_czgg;
	// 基础车主广告的Linear
	private LinearLayout lay_ldjs, lay_czgg;
	// 基础详情的TEXT
	private TextView txt_type, txt_money;
	private WebView txt_description;
	private ImageView btn_back;
	private ImageView btn_next, btn_last;
	// 产品展示adapter
	private AllAdapter czgg_adapter;
	/**
	 * Wraps adapter_list, so adding rows there and calling notifyDataSetChanged refills the
	 * gallery.
	 */
	private GalleryAdapter gallery_adapter;
	private Gallery mGallery;
	// 产品展示集合
	private List<PathMap> czgg_list = new ArrayList<PathMap>();
	/**
	 * Gallery rows, each holding one relative image path under "img"; Apps.imageUrl() is prefixed
	 * only when an image is loaded or shared.
	 */
	private List<PathMap> adapter_list = new ArrayList<PathMap>();
	private RefreshAndReadMoreListView lst_czgg;

	public ImageView cxfxl;
	public String titles;
	/**
	 * Starts empty, takes the response's "shareurl", and is replaced by a built share link in
	 * onClick if it is still empty when sharing.
	 */
	private String shareUrl = "";
	UtilCachImage utilCachImage;

	/**
	 * id and title come from the launching intent; imgUrl stays null until a gallery item is
	 * selected.
	 */
	private String id, title, imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.chanpinzhanshi_cuxiaoxinxi2_layout);
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText("详情页");
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		utilCachImage = UtilCachImage.newInstance(Apps.imageUrl());
		// Must run before getData, because the response callback writes into the views and
		// adapters set up here.
		findview();

		getData();
	}

	/**
	 * Requests one promotion by its "identity" and, on success, fills the fields, the gallery list
	 * and the owner list from the "show_data" map.
	 */
	private void getData() {
		PathMap params = new PathMap();
		params.put("identity", id);
		HttpKit.create().get(this,
				"ShoppingMall/Promotion/show/alt/json", params,
				new HttpPathMapResp() {
					@Override
					public void success(PathMap result) {
						Log.d("map", result.toString());
						PathMap mapss = result.getPathMap("show_data");
						// An empty "show_data" map leaves every view as the layout defines it and
						// both lists empty.
						if (mapss.size() > 0) {

							String money = mapss.getString("current_price")
									.toString();
							titles = mapss.getString("title").toString();
							shareUrl = mapss.getString("shareurl");
							// An empty price shows the placeholder text instead of a blank field;
							// the configuration below is handled the same way.
							if (!money.equals("")) {
								txt_money.setText(money);
							} else {
								txt_money.setText("暂无数据");
							}
							txt_type.setText(mapss.getString("shop_configure")
									.toString());
							String type = mapss.getString("shop_configure")
									.toString();
							if (!type.equals("")) {
								txt_type.setText(type);
							} else {
								txt_type.setText("暂无数据");
							}
							String desc = mapss.getString("description")
									.toString();
							// The description HTML is passed through webViewAnalyze.Analyze and
							// WebViewSetting.setWebHtml, then loaded with a null base URL.
							// SINGLE_COLUMN makes the WebView fit the content to its width. An
							// empty description leaves the WebView unloaded.
							if (!desc.equals("")) {
								WebSettings settings = txt_description
										.getSettings();
								settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
								String html = webViewAnalyze.Analyze(desc);
								String Html = WebViewSetting.setWebHtml(html, txt_description);
								txt_description.loadDataWithBaseURL(null,
										Html, "text/html", "UTF-8", null);

							}

							List<PathMap> ss = mapss.getList("imgss",
									PathMap.class);
							if (ss != null) {
								// Each "imgss" entry's own "imgss" value becomes one gallery row
								// under "img".
								for (PathMap paramss : ss) {
									PathMap mapp = new PathMap();
									mapp.put("img", paramss.getString("imgss"));
									adapter_list.add(mapp);

								}
							} else {
								// With no image list the large picture shows the placeholder
								// drawable, and the gallery stays empty.
								img_xxxx.setImageResource(R.drawable.no_pic);
							}
							gallery_adapter.notifyDataSetChanged();

							List<PathMap> result_cz = mapss.getList("result",
									PathMap.class);
							// Each entry's "name" and "uname" become the row's "txt_1" and
							// "txt_2".
							if (result_cz != null) {
								for (PathMap map1 : result_cz) {
									PathMap mapp = new PathMap();
									mapp.put("txt_1", map1.getString("name"));
									mapp.put("txt_2", map1.getString("uname"));
									czgg_list.add(mapp);
								}
							} else {
								// Runs once, so a missing "result" list yields exactly one row
								// with placeholder text in both columns.
								for (int kk = 0; kk < 1; kk++) {
									PathMap mapp = new PathMap();
									mapp.put("txt_1", "暂无数据");
									mapp.put("txt_2", "暂无数据");
									czgg_list.add(mapp);
								}
							}
							czgg_adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());
					}
				});
	}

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
		// 分享
		cxfxl = (ImageView) findViewById(R.id.cx_fx_dedail);
		cxfxl.setOnClickListener(this);

		btn_next.setOnClickListener(this);
		mGallery = (Gallery) findViewById(R.id.vpg_xxxx_cxxx);
		lay_ldjs = (LinearLayout) findViewById(R.id.lay_ldjs);
		lay_czgg = (LinearLayout) findViewById(R.id.lay_czgg);
		lst_czgg = (RefreshAndReadMoreListView) findViewById(R.id.lst_czgg);
		img_xxxx = (NetImageView) findViewById(R.id.img_xxxx_cxxx);
		txt_type = (TextView) findViewById(R.id.txt_type_cxxx);
		txt_money = (TextView) findViewById(R.id.txt_money_cxxx);
		txt_description = (WebView) findViewById(R.id.txt_description_cxxx);

		czgg_adapter = new AllAdapter(this, czgg_list);
		lst_czgg.setAdapter(czgg_adapter);

		gallery_adapter = new GalleryAdapter(this, adapter_list);
		mGallery.setAdapter(gallery_adapter);
		// Selecting a gallery item drives the large picture; the gallery itself only shows
		// thumbnails from GalleryAdapter.
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Recorded before loading, so sharing works as soon as an item is selected, even
				// if the image has not finished loading.
				imgUrl = adapter_list.get(position).getString("img");
				BitmapUtils bitmapUtils = new BitmapUtils(
						getApplicationContext());
				// Loads into a new ImageView that is never shown, only to get the bitmap. The
				// callback then puts that bitmap into img_xxxx. The full URL is Apps.imageUrl()
				// plus the row's relative path.
				bitmapUtils.display(new ImageView(getApplicationContext()),
						Apps.imageUrl() + adapter_list.get(position).getString("img"),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
								// Full width with wrap-content height, so the picture's height
								// follows the loaded bitmap.
								LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								img_xxxx.setLayoutParams(linearParams);
								img_xxxx.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {

							}
						});
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// With nothing selected, the first gallery image is shown instead; unlike
				// onItemSelected, this does not set imgUrl.
				BitmapUtils bitmapUtils = new BitmapUtils(
						getApplicationContext());
				bitmapUtils.display(new ImageView(getApplicationContext()),
						Apps.imageUrl() + adapter_list.get(0).getString("img"),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
								LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								img_xxxx.setLayoutParams(linearParams);
								img_xxxx.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {

							}
						});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ldjs:
			// The buttons are unchecked by hand here, so checking one unchecks the other and swaps
			// which panel is visible.
			if (btn_ldjs.isChecked()) {
				lay_czgg.setVisibility(View.GONE);
				btn_czgg.setChecked(false);
				lay_ldjs.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_czgg:
			if (btn_czgg.isChecked()) {
				btn_ldjs.setChecked(false);
				lay_ldjs.setVisibility(View.GONE);
				lay_czgg.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.btn_last_img:
			// Sends the gallery a left or right key press, which moves the selection one item and
			// fires onItemSelected.
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			break;
		case R.id.btn_next_img:
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			break;

		case R.id.cx_fx_dedail:
			// 分享
			if (imgUrl != null && !"".equals(imgUrl)) {
				// Example: with an id of 42 and no "shareurl", the link becomes Apps.apiUrl() +
				// "ShoppingMall/Promotion/share?identity=42".
				if ("".equals(shareUrl) || shareUrl == null) {
					shareUrl = Apps.apiUrl()
							+ "ShoppingMall/Promotion/share?identity=" + id;
				}
				// Shares the title passed in the intent, not the response's "title", together with
				// the selected image's full URL and the share link.
				ShareSdkAll.showShare(this, true, null, title, Apps.imageUrl()
						+ imgUrl, shareUrl);
			} else {
				showToastMessage("图片为空不能分享！");
			}

			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
