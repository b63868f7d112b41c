/*
 * Shows the detail page for one item, fetched by the "identity" extra from the MerchantFitting
 * show endpoint, with a price, a configuration text, an HTML description, an image gallery and a
 * two-column spec list. onCreate reads the stored user id and the intent extras, and findview
 * binds the views and the two adapters to their backing lists. Only after that does getData run,
 * because its callback fills those lists and calls notifyDataSetChanged. Choosing a gallery item
 * loads that picture into the large image and records imgUrl, and the share buttons need imgUrl.
 * Two radio buttons switch between the intro panel and the spec panel, and both favorite buttons
 * lead to shoucang.
 */
package com.bririvo.zongshen.chanpingzhanshiactivity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

/**
 * 改装配件详情页面
 */
public class Chanpinzhanshi_Gaizhuangpeijian2Activity extends BaseActivity
		implements OnClickListener {

	private RadioButton btn_ldjs, btn_czgg;// 按钮：零件介绍，产值高管
	private LinearLayout lay_czgg, lay_ldjs;
	// 零件介绍布局
	private ImageView btn_last, btn_next;// 按钮：上一张，下一张
	private Gallery mGallery;// 详细图片
	private NetImageView img_xxxx;// 大图片
	private ImageView btn_fenxiang1, btn_shoucang1;// 分享、收藏
	private TextView txt_money, txt_type;// 金额、类型
	private WebView txt_description;// 说明

	private ImageView btn_fenxiang2, btn_shoucang2;

	// 整车规格布局
	private RefreshAndReadMoreListView lst_czgg;// listview
	private ImageView btn_back;// 返回按钮
	/**
	 * Backs the spec list adapter; each row holds the keys txt_1 and txt_2. getData appends rows
	 * here rather than replacing them.
	 */
	private List<PathMap> czgg_list = new ArrayList<PathMap>();
	/**
	 * Backs the gallery adapter. Each row has one key, "img", holding a relative path that is
	 * always prefixed with Apps.imageUrl() before loading.
	 */
	private List<PathMap> adapter_list = new ArrayList<PathMap>();

	private AllAdapter czgg_adapter;
	private GalleryAdapter gallery_adapter;
	private String id,title1,title;
	/**
	 * Set only in onItemSelected, so it stays null until the gallery reports a selection, and
	 * sharing is refused until then.
	 */
	private String imgUrl;
	private SharedPreferences share;
	private String userId;
	/**
	 * Empty until the server sends "shareurl". The first share click otherwise builds a fallback,
	 * which is reused on later clicks.
	 */
	private String shareUrl = "";
	UtilCachImage utilCachImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_gaizhuangpeijian2_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("详情页");
		share = Common.getSharedPreferences(this);
		// Null when no user id is stored; both favorite buttons test this before calling shoucang.
		userId = share.getString("_user_id", null);
		id = getIntent().getStringExtra("id");
		// This title from the intent is the one passed to the share dialog; the server title
		// stored in getData is not used for sharing.
		title1=getIntent().getStringExtra("title");
		findview();
		utilCachImage = UtilCachImage.newInstance(Apps.imageUrl());
		getData();
	}

	private void getData() {
		PathMap pathMap = new PathMap();
		pathMap.put("identity", id);
		HttpKit.create().get(this,
				"ShoppingMall/MerchantFitting/show/alt/json", pathMap,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap response) {

						PathMap show_data = response.getPathMap("show_data");
						// An empty show_data leaves every view at its layout default and both
						// lists empty.
						if (show_data.size() > 0) {
							String current_price = show_data
									.getString("current_price").toString();
							// An empty price string is shown as the placeholder "暂无数据" rather than
							// a blank field.
							if (!current_price.equals("")) {
								txt_money.setText(current_price);
							} else {
								txt_money.setText("暂无数据");
							}
						 title = show_data.getString("title")
									.toString();
							shareUrl = show_data.getString("shareurl");
							txt_type.setText(show_data.getString(
									"shop_configure").toString());
							
							// Overwrites the text set just above, so an empty configuration also
							// ends up as the placeholder.
							String shop_configure = show_data.getString("shop_configure").toString();
							if (!shop_configure.equals("")) {
								txt_type.setText(shop_configure);
							}else {
								txt_type.setText("暂无数据");
							}
							
							
							
							String description = show_data
									.getString("description").toString();
							// An empty description leaves the WebView blank. Otherwise the HTML is
							// passed through webViewAnalyze.Analyze and then
							// WebViewSetting.setWebHtml, and loaded with a null base URL as UTF-8
							// text/html in single-column layout.
							if (!description.equals("")) {
								WebSettings webSettings = txt_description
										.getSettings();
								webSettings
										.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

								String des = webViewAnalyze
										.Analyze(description);

								txt_description.loadDataWithBaseURL(
										null,
										WebViewSetting.setWebHtml(des,
												txt_description), "text/html",
										"UTF-8", null);

							}

							// Each entry's "imgss" value is copied into a new map under "img", the
							// key that the gallery and the selection listener read. A missing list
							// shows no_pic on the large image and leaves the gallery empty.
							List<PathMap> imgList = show_data.getList("imgss",
									PathMap.class);
							if (imgList != null) {
								for (PathMap pathMap2 : imgList) {
									PathMap imgMap = new PathMap();
									imgMap.put("img",
											pathMap2.getString("imgss"));
									adapter_list.add(imgMap);
								}
							} else {
								img_xxxx.setImageResource(R.drawable.no_pic);
							}

							gallery_adapter.notifyDataSetChanged();
							List<PathMap> czgg = show_data.getList(
									"result", PathMap.class);
							// Each result row maps name to txt_1 and uname to txt_2. A missing
							// list adds exactly one placeholder row, since the loop runs once, so
							// the spec tab is never empty after a successful response.
							if (czgg != null) {
								for (PathMap pathMap3 : czgg) {
									PathMap pathMap2 = new PathMap();
									pathMap2.put("txt_1",
											pathMap3.getString("name"));
									pathMap2.put("txt_2",
											pathMap3.getString("uname"));
									czgg_list.add(pathMap2);
								}
							} else {
								for (int i = 0; i < 1; i++) {
									PathMap pathMap2 = new PathMap();
									pathMap2.put("txt_1", "暂无数据");
									pathMap2.put("txt_2", "暂无数据");
									czgg_list.add(pathMap2);
								}
							}

							czgg_adapter.notifyDataSetChanged();

						}

					}

					@Override
					public void fail(HttpError error) {
						showToastMessage(error.getMessage());
					}
				});

	}

	private void findview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		// 零件介绍
		btn_ldjs = (RadioButton) findViewById(R.id.btn_ldjs);
		btn_ldjs.setOnClickListener(this);
		btn_czgg = (RadioButton) findViewById(R.id.btn_czgg);
		btn_czgg.setOnClickListener(this);

		lay_ldjs = (LinearLayout) findViewById(R.id.lay_ldjs);
		img_xxxx = (NetImageView) findViewById(R.id.img_xxxx_gzpj);

		txt_type = (TextView) findViewById(R.id.txt_type_gzpj);
		txt_money = (TextView) findViewById(R.id.txt_money_gzpj);

		btn_last = (ImageView) findViewById(R.id.btn_last_img);
		btn_last.setOnClickListener(this);
		btn_next = (ImageView) findViewById(R.id.btn_next_img);
		btn_next.setOnClickListener(this);
		mGallery = (Gallery) findViewById(R.id.vpg_xxxx_gzpj);
		txt_description = (WebView) findViewById(R.id.txt_description_gzpj);
		btn_fenxiang1 = (ImageView) findViewById(R.id.btn_fx_gzpj1);
		btn_fenxiang2 = (ImageView) findViewById(R.id.btn_fx_gzpj2);
		btn_fenxiang1.setOnClickListener(this);
		btn_fenxiang2.setOnClickListener(this);
		btn_shoucang1 = (ImageView) findViewById(R.id.btn_sc_gzpj1);
		btn_shoucang1.setOnClickListener(this);
		btn_shoucang2 = (ImageView) findViewById(R.id.btn_sc_gzpj2);
		btn_shoucang2.setOnClickListener(this);

		// 整车规格
		lay_czgg = (LinearLayout) findViewById(R.id.lay_czgg);
		lst_czgg = (RefreshAndReadMoreListView) findViewById(R.id.lst_czgg);

		czgg_adapter = new AllAdapter(this, czgg_list);
		lst_czgg.setAdapter(czgg_adapter);

		gallery_adapter = new GalleryAdapter(this, adapter_list);
		mGallery.setAdapter(gallery_adapter);
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Records the selected relative path for sharing. The bitmap is loaded into a
				// throwaway ImageView only to get the callback, which then places the bitmap into
				// img_xxxx at full width and wrapped height. A failed load leaves the previous
				// picture.
				imgUrl = adapter_list.get(position).getString("img");
				BitmapUtils bitmapUtils = new BitmapUtils(
						getApplicationContext());

				// 加载选中的图片后显示到大图上
				bitmapUtils.display(new ImageView(getApplicationContext()),
						Apps.imageUrl()
								+ adapter_list.get(position).getString("img"),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container, String uri,
									Bitmap bitmap, BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								LayoutParams params = new LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT);
								img_xxxx.setLayoutParams(params);
								img_xxxx.setImageBitmap(bitmap);

							}

							@Override
							public void onLoadFailed(View container, String uri,
									Drawable drawable) {

							}
						});
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Without a selection, the first gallery image is shown in the large view instead.
				BitmapUtils bitmapUtils = new BitmapUtils(
						getApplicationContext());
				bitmapUtils.display(new ImageView(getApplicationContext()),
						Apps.imageUrl() + adapter_list.get(0).getString("img"),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container, String uri,
									Bitmap bitmap, BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								LayoutParams params = new LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT);
								img_xxxx.setLayoutParams(params);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_ldjs:// 产品介绍
			// The two RadioButtons are switched by hand: a panel is shown only when its button is
			// now checked, and the other button is unchecked and its panel hidden.
			if (btn_ldjs.isChecked()) {
				lay_czgg.setVisibility(View.GONE);
				btn_czgg.setChecked(false);
				lay_ldjs.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.btn_czgg:// 产品规格
			if (btn_czgg.isChecked()) {
				btn_ldjs.setChecked(false);
				lay_ldjs.setVisibility(View.GONE);
				lay_czgg.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.btn_last_img:
			// Sends a left or right D-pad key with a null event to the Gallery, moving the
			// selection by one item. This triggers onItemSelected, which loads that image into the
			// large view.
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			break;
		case R.id.btn_next_img:
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			break;
		case R.id.btn_sc_gzpj1:
			// Both favorite buttons share the same gate: a missing user id gives a re-login
			// prompt, and shoucang then checks the logon flag as well.
			if (userId == null) {
				showToastMessage("请重新登录");
			} else {
				shoucang();
			}
			break;
		case R.id.btn_sc_gzpj2:
			if (userId == null) {
				showToastMessage("请重新登录");
			} else {
				shoucang();
			}
			break;
		case R.id.btn_fx_gzpj1:
			// Sharing needs an image chosen in the gallery. For example, with no server shareurl,
			// the link becomes Apps.apiUrl() + "ShoppingMall/MerchantFitting/share?identity=" +
			// id.
			if (imgUrl != null && !"".equals(imgUrl)) {
				if ("".equals(shareUrl)) {
					shareUrl = Apps.apiUrl() + "ShoppingMall/MerchantFitting/share?identity="+id;
				}
				ShareSdkAll.showShare(this, true, null, title1,
						Apps.imageUrl() + imgUrl, shareUrl);
			} else {
				showToastMessage("图片为空不能分享！");
			}

			break;
		case R.id.btn_fx_gzpj2:
			// Same as the other share button: it needs a selected image and uses the same fallback
			// link.
			if (imgUrl != null && !"".equals(imgUrl)) {
				if ("".equals(shareUrl)) {
					shareUrl = Apps.apiUrl() + "ShoppingMall/MerchantFitting/share?identity="+id;
				}
				ShareSdkAll.showShare(this, true, null, title1,
						Apps.imageUrl() + imgUrl, shareUrl);
			} else {
				showToastMessage("图片为空不能分享！");
			}
			break;
		default:
			break;
		}

	}

	// 收藏
	private void shoucang() {
		// A second gate after the user id check: a false or absent _LOGON_STATUS flag shows "请登录"
		// with no request. The request sends the user id as identity and the item id as
		// list_identity. On success only a toast is shown; the response body is not read.
		boolean sure = share.getBoolean("_LOGON_STATUS", false);
		if (sure) {
			PathMap pathMap = new PathMap();
			pathMap.put("identity", userId);
			pathMap.put("list_identity", id);
			HttpKit.create().get(this,
					"ShoppingMall/MerchantFitting/addFitting/alt/json",
					pathMap, new HttpPathMapResp() {

						@Override
						public void success(PathMap response) {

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
