/*
 * Shows one recommended model's details, fetched by the identity passed in the "id" extra. getData
 * fills the price and configuration text, the HTML description, the image gallery and the
 * specification list from one response, then notifies both adapters. Selecting a gallery item
 * loads that image into the large picture and records its path in imgUrl. Both share buttons rely
 * on imgUrl and on shareUrl, so sharing only proceeds after the gallery has reported a selection.
 * Two radio buttons switch between the introduction panel and the specification panel.
 */
package com.bririvo.zongshen.chanpingzhanshiactivity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class Chanpinzhanshi_Tuijianchexing2Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Identity of the product; it is sent in the detail request and used to build the fallback
	 * share link.
	 */
	private String id;
	private ImageView btn_back = null;
	private RadioButton btn_ldjs = null;
	private RadioButton btn_czgg = null;

	private LinearLayout lay_ldjs;
	private LinearLayout lay_czgg;

	private ImageView btn_last = null;
	private ImageView btn_next = null;
	private Gallery mGallery = null;
	private GalleryAdapter gallery_adapter = null;
	private String[] img_txt;
	private NetImageView img_xxxx = null;
	private TextView txt_type = null;
	private TextView txt_money = null;
	private ImageView btn_fenxiang1 = null;
	private ImageView btn_fenxiang2 = null;
	private WebView txt_description = null;

	private RefreshAndReadMoreListView lst_czgg = null;
	private List<PathMap> czgg_list = new ArrayList<PathMap>();
	private List<PathMap> adapter_list = new ArrayList<PathMap>();
	private AllAdapter czgg_adapter;
	/**
	 * Relative path of the selected gallery image; it stays null until the gallery first reports a
	 * selection, and the share buttons refuse to share without it.
	 */
	private String imgUrl;
private String shareUrl;
private String title;
	UtilCachImage utilCachImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_tuijianchexing2_layout);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("详情页");
// getStringExtra returns null when the extra is absent, and the toString call would then throw, so
// the caller must always supply "id".
id=getIntent().getStringExtra("id").toString();
		utilCachImage=UtilCachImage.newInstance(Apps.imageUrl());
		findview();
		getData();
	}

	/**
	 * Requests the product by identity and fills the views; on failure only the error message is
	 * shown as a toast.
	 */
	private void getData() {
		PathMap param = new PathMap();
		param.put("identity", id);
		HttpKit.create().get(this, "ShoppingMall/ModelsCar/show/alt/json", param, new HttpPathMapResp() {
			
			@Override
			public void success(PathMap result) {
				PathMap pathmap=result.getPathMap("show_data");
				// An empty show_data leaves every view at its layout default and both lists empty.
				if(pathmap.size()>0){
					title=pathmap.getString("title").toString();
					String price = pathmap.getString("current_price").toString();//获取商品价格
					shareUrl=pathmap.getString("shareurl");
					if(!price.equals("")){
						txt_money.setText(price);
					}else{
						txt_money.setText("暂无数据");
					}
					// The raw value is set first and then replaced by the check below, so an empty
					// configuration ends up shown as 暂无数据.
					txt_type.setText(pathmap.getString("shop_configure").toString());
					
					String type= pathmap.getString("shop_configure").toString();//获取配置
					if(!type.equals("")) {
						txt_type.setText(type);
					}else{
						txt_type.setText("暂无数据");
					}
					
					String content = pathmap.getString("description").toString();
					
					if(!content.equals("")){
						WebSettings webSettings = txt_description.getSettings();
					webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
					// The description goes through webViewAnalyze.Analyze and then
					// WebViewSetting.setWebHtml before loading; the base URL is null, so relative
					// links in it have no server base.
					String html = webViewAnalyze.Analyze(content);
					
					txt_description.loadDataWithBaseURL(null, WebViewSetting.setWebHtml(html, txt_description), "text/html", "UTF-8", null);
					}
					
					// Each photo's "imgss" field is copied into a new map under "img", the key the
					// gallery listener reads; a null list puts no_pic in the large image and
					// leaves the gallery empty.
					List<PathMap> photoes = pathmap.getList("imgss", PathMap.class);//图片数组
					if (photoes != null) {
						

						for (PathMap pathMap : photoes) {
							PathMap pmap = new PathMap();

							pmap.put("img", pathMap.getString("imgss"));
							adapter_list.add(pmap);
						}
					}else{
						img_xxxx.setImageResource(R.drawable.no_pic);
					}
					gallery_adapter.notifyDataSetChanged();
					
					List<PathMap> czgg = pathmap.getList("result", PathMap.class);//产品规格
					if (czgg != null) {
						

						for (PathMap pathMap : czgg) {
							PathMap pmap = new PathMap();

							pmap.put("txt_1", pathMap.getString("name"));
							pmap.put("txt_2", pathMap.getString("uname"));
							czgg_list.add(pmap);
						}
					}else{
						// The loop runs exactly once and adds a single placeholder row, so the
						// specification list never shows up blank.
						for (int i = 0; i < 1; i++) {
							PathMap pmap = new PathMap();
							
							pmap.put("txt_1", "暂无数据");
							pmap.put("txt_2", "暂无数据");
							czgg_list.add(pmap);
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
		btn_next.setOnClickListener(this);
		mGallery = (Gallery) findViewById(R.id.vpg_xxxx_tjcx);
		lay_ldjs = (LinearLayout) findViewById(R.id.lay_ldjs);
		img_xxxx = (NetImageView) findViewById(R.id.img_xxxx_tjcx);

		txt_type = (TextView) findViewById(R.id.txt_type_tjcx);
		txt_money = (TextView) findViewById(R.id.txt_money_tjcx);
		btn_fenxiang1 = (ImageView) findViewById(R.id.btn_fx_tjcx1);
		btn_fenxiang2 = (ImageView) findViewById(R.id.btn_fx_tjcx2);

		btn_fenxiang1.setOnClickListener(this);
		btn_fenxiang2.setOnClickListener(this);

		txt_description = (WebView) findViewById(R.id.txt_description_tjcx);

		lay_czgg = (LinearLayout) findViewById(R.id.lay_czgg);

		lst_czgg = (RefreshAndReadMoreListView) findViewById(R.id.lst_czgg);

		czgg_adapter = new AllAdapter(Chanpinzhanshi_Tuijianchexing2Activity.this, czgg_list);

		lst_czgg.setAdapter(czgg_adapter);

		gallery_adapter = new GalleryAdapter(Chanpinzhanshi_Tuijianchexing2Activity.this, adapter_list);

		mGallery.setAdapter(gallery_adapter);
		// Loads the picked image into the large picture. Both the display and the share link build
		// the full URL by putting Apps.imageUrl() in front of the stored relative path.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, final View view, int position, long rowId) {
				imgUrl=adapter_list.get(position).getString("img");
				// load the selected picture into a throwaway view, then show it in the large image
				new BitmapUtils(getApplicationContext())
				.display(new ImageView(
						getApplicationContext()),
						Apps.imageUrl()
								+ adapter_list
										.get(position).getString("img"), new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container, String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {

								// The large image is switched to full width with wrapped height
								// before the bitmap is set; onLoadFailed does nothing, so the
								// previous picture stays.
								LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

								img_xxxx.setLayoutParams(params);
								img_xxxx.setImageBitmap(bitmap);
								
							}

							@Override
							public void onLoadFailed(View container, String uri, Drawable drawable) {
								
							}
						});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Always reads entry 0, so this needs at least one image in adapter_list; unlike
				// onItemSelected it does not update imgUrl.
				new BitmapUtils(getApplicationContext())
				.display(new ImageView(
						getApplicationContext()),
						Apps.imageUrl()
								+ adapter_list
										.get(0).getString("img"), new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container, String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {

								LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

								img_xxxx.setLayoutParams(params);
								img_xxxx.setImageBitmap(bitmap);
								
							}

							@Override
							public void onLoadFailed(View container, String uri, Drawable drawable) {
								
							}
						});
				
			}
		});
	}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_ldjs:
		// The radio buttons are paired by hand: checking one unchecks the other and swaps which
		// panel is visible.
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
		// Feeds the gallery a D-pad key to move its selection one item; the arrow buttons use this
		// in place of swiping.
		mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		break;
	case R.id.btn_next_img:
		mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		break;
	case R.id.btn_fx_tjcx1:
		// Sharing needs a selected image. The fallback link replaces shareUrl only when it is
		// exactly empty; a null shareUrl is passed on unchanged. For example, id "A1" gives
		// Apps.apiUrl() + "ShoppingMall/ModelsCar/share?identity=A1".
		if(imgUrl!=null&&!"".equals(imgUrl)){
			if("".equals(shareUrl)){
			shareUrl=Apps.apiUrl()+"ShoppingMall/ModelsCar/share?identity="+id;
			}
		ShareSdkAll.showShare(this, true, null, null, Apps.imageUrl()+imgUrl, shareUrl);
		}else{
			showToastMessage("图片为空不能分享！");
		}
		break;
	// Behaves the same as the first share button.
	case R.id.btn_fx_tjcx2:
		if(imgUrl!=null&&!"".equals(imgUrl)){
			if("".equals(shareUrl)){
			shareUrl=Apps.apiUrl()+"ShoppingMall/ModelsCar/share?identity="+id;
			}
		ShareSdkAll.showShare(this, true, null, null, Apps.imageUrl()+imgUrl, shareUrl);
		}else{
			showToastMessage("图片为空不能分享！");
		}
		break;
	case R.id.btn_back:
		this.finish();
		break;
	default:
		break;
	}
}
}
