/*
 * Shows the detail page for one item whose identity arrives as the "id" extra, filling price,
 * configuration, an HTML description, an image gallery and a two-column parameter list from a
 * single request. Two radio buttons swap between two panels. Two favourite buttons post the item
 * to the signed-in user's collection, and two share buttons hand the title, the selected gallery
 * image and a share link to ShareSdkAll. Sharing depends on state set elsewhere: imgUrl is filled
 * only by gallery selection, and shareUrl by the detail response or a fallback built at share
 * time.
 */
package com.bririvo.zongshen.chanpingzhanshiactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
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
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.WebViewSetting;
import com.bririvo.zongshen.util.webViewAnalyze;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

public class Chanpinzhanshi_Wenhuayongpin2Activity extends BaseActivity
		implements OnClickListener {
	private ImageView btn_back, btn_fenxiang1, btn_fenxiang2, btn_next,
			btn_last, btn_shoucang1, btn_shoucang2;
	private RadioButton btn_ldjs, btn_czgg;
	private LinearLayout lay_ldjs, lay_czgg;
	private RefreshAndReadMoreListView lst_czgg;
	/**
	 * Parameter rows for AllAdapter, each holding "txt_1" (name) and "txt_2" (uname).
	 */
	private List<PathMap> czgg_list = new ArrayList<PathMap>();
	/**
	 * Gallery rows, each holding an "img" path that is joined to Apps.imageUrl() when loaded or
	 * shared.
	 */
	private List<PathMap> adapter_list = new ArrayList<PathMap>();
	private AllAdapter czgg_adapter;
	private GalleryAdapter gallery_adapter;
	private Gallery mGallery;
	private WebView txt_description;
	private TextView txt_money, txt_type,txt_color;
	private SharedPreferences share;
	private String userId;
	private boolean sure;
	private String id;
	/**
	 * title is read from the server and only logged; title1 comes from the launching intent and is
	 * the title passed to sharing.
	 */
	private String title;
	private String title1;
	/**
	 * Stays null until a gallery item is selected; the share buttons refuse to share while it is
	 * null or empty.
	 */
	private String imgUrl;
	private NetImageView img_xxxx;
	UtilCachImage utilCachImage;
	/**
	 * Empty until the detail response supplies "shareurl"; if it is still empty at share time, a
	 * link is built from Apps.apiUrl() and the item id and kept for later taps.
	 */
	private String shareUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_wenhuayongpin2_layout);
		TextView tv = (TextView) this.findViewById(R.id.tv_title);
		tv.setText("详情页");
		id = getIntent().getStringExtra("id");
		title1 = getIntent().getStringExtra("title");
		share = Common.getSharedPreferences(Chanpinzhanshi_Wenhuayongpin2Activity.this);
		userId = share.getString("_user_id", null);
		findview();
		utilCachImage = UtilCachImage.newInstance(Apps
				.imageUrl());
		getData();

	}

	/**
	 * Requests the detail for this item's identity. On success the views are filled only when
	 * "show_data" has entries, and on failure the error message is shown.
	 */
	private void getData() {
		PathMap pmap = new PathMap();
		pmap.put("identity", id);
		HttpKit.create().get(this, "ShoppingMall/GoodsManage/wenshow/alt/json", pmap,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						PathMap show_data = result.getPathMap("show_data");
						if (show_data.size() != 0) {

							title = show_data.getString("title").toString();
							shareUrl = show_data.getString("shareurl");
							String money = show_data.getString("current_price")
									.toString();
							// An empty price shows the placeholder text instead of a blank field;
							// the configuration field below follows the same rule.
							if (!money.equals("")) {
								txt_money.setText(money);
							} else {
								txt_money.setText("暂无数据");
							}
							txt_type.setText(show_data
									.getString("shop_configure").toString());
                            String type = show_data
                                    .getString("shop_configure").toString();
							if (!type.equals("")) {
								txt_type.setText(type);
							} else {
								txt_type.setText("暂无数据");
							}

							String description = show_data.getString(
									"description").toString();
							// With an empty description the WebView is left unloaded.
							if (!description.equals("")) {

								// 设置能够所示图片
								WebSettings webSettings = txt_description
										.getSettings();
								// SINGLE_COLUMN lays the description out to the screen width, so
								// wide content does not need horizontal scrolling.
								webSettings
										.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
								// The HTML is passed through webViewAnalyze.Analyze and then
								// WebViewSetting.setWebHtml, and the result is loaded with no base
								// URL as UTF-8 text/html.
								String newhtml = webViewAnalyze
										.Analyze(description);
								txt_description.loadDataWithBaseURL(null,
										WebViewSetting.setWebHtml(newhtml,
												txt_description), "text/html",
										"UTF-8", null);

							}
							List<PathMap> imgs = show_data.getList("imgss",
									PathMap.class);

							// Each entry's "imgss" value is copied under "img" for GalleryAdapter;
							// when the list is absent, the large image shows the no_pic drawable
							// instead.
							if (imgs != null) {
								for (PathMap item : imgs) {
									PathMap pmap1 = new PathMap();
									pmap1.put("img", item.getString("imgss"));
									adapter_list.add(pmap1);
								}

							} else {
								img_xxxx.setImageResource(R.drawable.no_pic);
							}
							gallery_adapter.notifyDataSetChanged();

							List<PathMap> czgg = show_data.getList("result",
									PathMap.class);

							// When "result" is absent, the loop runs once and adds a single
							// placeholder row, so the list shows one row instead of an empty view.
							if (czgg != null)
								for (PathMap item : czgg) {
									PathMap pmap2 = new PathMap();
									pmap2.put("txt_1", item.getString("name"));
									pmap2.put("txt_2", item.getString("uname"));
									czgg_list.add(pmap2);
								}
							else
								for (int i = 0; i < 1; i++) {
									PathMap pmap2 = new PathMap();
									pmap2.put("txt_1", "暂无数据");
									pmap2.put("txt_2", "暂无数据");
									czgg_list.add(pmap2);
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
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_ldjs = (RadioButton) this.findViewById(R.id.btn_ldjs);
		btn_ldjs.setOnClickListener(this);
		btn_czgg = (RadioButton) this.findViewById(R.id.btn_czgg);
		btn_czgg.setOnClickListener(this);
		btn_last = (ImageView) this.findViewById(R.id.btn_last_img);
		btn_last.setOnClickListener(this);
		btn_next = (ImageView) this.findViewById(R.id.btn_next_img);
		btn_next.setOnClickListener(this);
		mGallery = (Gallery) this.findViewById(R.id.vpg_xxxx_whyp);
		lay_ldjs = (LinearLayout) this.findViewById(R.id.lay_ldjs);
		lay_czgg = (LinearLayout) this.findViewById(R.id.lay_czgg);
		lst_czgg = (RefreshAndReadMoreListView) this
				.findViewById(R.id.lst_czgg);
		img_xxxx = (NetImageView) this.findViewById(R.id.img_xxxx_whyp);
		btn_shoucang1 = (ImageView) this.findViewById(R.id.btn_sc_whyp1);
		btn_fenxiang1 = (ImageView) this.findViewById(R.id.btn_fx_whyp1);
		btn_fenxiang2 = (ImageView) this.findViewById(R.id.btn_fx_whyp2);
		btn_fenxiang1.setOnClickListener(this);
		btn_fenxiang2.setOnClickListener(this);
		btn_shoucang1.setOnClickListener(this);
		btn_shoucang2 = (ImageView) this.findViewById(R.id.btn_sc_whyp2);
		btn_shoucang2.setOnClickListener(this);
		txt_type = (TextView) this.findViewById(R.id.txt_type_whyp);
		txt_money = (TextView) this.findViewById(R.id.txt_money_whyp);
		txt_description = (WebView) this
				.findViewById(R.id.txt_description_whyp);

		czgg_adapter = new AllAdapter(
				Chanpinzhanshi_Wenhuayongpin2Activity.this, czgg_list);
		lst_czgg.setAdapter(czgg_adapter);

		gallery_adapter = new GalleryAdapter(
				Chanpinzhanshi_Wenhuayongpin2Activity.this, adapter_list);
		mGallery.setAdapter(gallery_adapter);

		// Each selection loads the image through BitmapUtils into a new, detached ImageView, so
		// only the completion callback affects the screen: it sets img_xxxx to full width with
		// wrapped height and shows the bitmap. Failed loads are ignored.
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The path is recorded before the load starts, so sharing uses the selected image
				// even if its bitmap never loads.
				imgUrl = adapter_list.get(arg2).getString("img");
				BitmapUtils bitmapUtils = new BitmapUtils(
						getApplicationContext());
				bitmapUtils.display(new ImageView(getApplicationContext()),
						Apps.imageUrl() + adapter_list.get(arg2).getString("img"),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadFailed(View container, String uri,
									Drawable drawable) {
							}

							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
										android.widget.LinearLayout.LayoutParams.FILL_PARENT,
										android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
								img_xxxx.setLayoutParams(llp);
								img_xxxx.setImageBitmap(bitmap);
							}

						});

			}

			// With nothing selected, the first gallery entry is loaded, but imgUrl is not set.
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				BitmapUtils bitmapUtils = new BitmapUtils(
						getApplicationContext());

				bitmapUtils.display(new ImageView(getApplicationContext()),
						Apps.imageUrl() + adapter_list.get(0).getString("img"),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadFailed(View container, String uri,
									Drawable drawable) {
							}

							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
										android.widget.LinearLayout.LayoutParams.FILL_PARENT,
										android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
								img_xxxx.setLayoutParams(llp);
								img_xxxx.setImageBitmap(bitmap);
							}

						});

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// The two radio buttons are kept exclusive by hand: checking one unchecks the other and
		// shows only its own panel.
		case R.id.btn_ldjs:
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
		case R.id.btn_sc_whyp1:
			// Both favourite buttons behave the same: no stored user id sends the user to login
			// with loginReq "1". The id is read again at each tap, so a login made there counts.
			userId = share.getString("_user_id", null);
			if (userId == null) {
				showToastMessage("请重新登录");
				Intent btn_sc_whyp1_acti = new Intent(getApplicationContext(),
						Denglu_Activity.class);
				btn_sc_whyp1_acti.putExtra("loginReq", "1");
				startActivity(btn_sc_whyp1_acti);

			}else{
			shoucang();
			}
			break;
		// Logs the share inputs, then shares only when an image is selected. Apps.imageUrl() is
		// prepended to the stored relative path.
		case R.id.btn_fx_whyp1:
			Log.i("getinfo", "分享图片的url：：：："+imgUrl);
			Log.i("getinfo", "title1::::"+title1);
            Log.i("getinfo", "title::::"+title);
            if(imgUrl == null || "".equals(imgUrl)){
                showToastMessage("图片为空不能分享！");
            }else{
                if("".equals(shareUrl)){
                    shareUrl = Apps.apiUrl() + "ShoppingMall/GoodsManage/wenshare?identity=" + this.id;
                }
                ShareSdkAll .showShare(this, true, null, title1, Apps.imageUrl() + imgUrl, shareUrl);
            }
			break;
		case R.id.btn_sc_whyp2:
			userId = share.getString("_user_id", null);
			if (userId == null) {
				showToastMessage("请重新登录");
				Intent btn_sc_whyp2_acti = new Intent(getApplicationContext(),
						Denglu_Activity.class);
				btn_sc_whyp2_acti.putExtra("loginReq", "1");
				startActivity(btn_sc_whyp2_acti);

			}else{
			shoucang();
			}
			break;
		case R.id.btn_fx_whyp2:
			if(imgUrl == null || "".equals(imgUrl)){
                showToastMessage("图片为空不能分享！");
            }else{
                if("".equals(shareUrl)){
                    shareUrl = Apps.apiUrl() + "ShoppingMall/GoodsManage/wenshare?identity=" + this.id;
                }
                ShareSdkAll .showShare(this, true, null, title1, Apps.imageUrl() + imgUrl, shareUrl);
            }
			break;
		// The arrows send d-pad left and right key events to the Gallery, which move the selection
		// by one item and trigger onItemSelected.
		case R.id.btn_last_img:
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			break;
		case R.id.btn_next_img:
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			break;
		}
	}
	
	/**
	 * Saves the item as a favourite. It first checks the separately stored "_LOGON_STATUS" flag;
	 * if the flag is true, it sends the user id as "identity" and the item id as "list_identity".
	 * Otherwise it shows a login prompt.
	 */
	private void shoucang() {
		sure = share.getBoolean("_LOGON_STATUS", false);
		if (sure) {
			PathMap pmap = new PathMap();
			pmap.put("identity", userId);
			pmap.put("list_identity", id);
			HttpKit.create().get(this, "ShoppingMall/GoodsManage/addCulturel/alt/json", pmap,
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
