/*
 * Shows the detail of one activity. onCreate reads the identity passed as the id extra, binds the
 * views in findview and calls getData, which fetches ShoppingMall/Activity/show and fills the
 * date, thumbnail, title and HTML description from the reply's show_data map. The title field is
 * set only by that reply and is what the share button hands to Share.share, so a tap before the
 * reply arrives passes the field's initial null.
 */
package com.bririvo.zongshen.chanpingzhanshiactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.ui.NetImageView;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.Share;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.webViewAnalyze;

public class Chanpinzhanshi_Zuixinhuodong2Activity extends BaseActivity
		implements OnClickListener {
	private ImageView btn_back;
	private NetImageView img_xxxx;
	private TextView txt_time;
	private TextView txt_title;
	private WebView txt_description;
	private Bundle bundle;
	private String id;
	private ImageView btn_fenxiang1;
	private String title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_zuixinhuodong2_layout);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("详情页");
		bundle = this.getIntent().getBundleExtra("bundle");
		// Sent as the request's identity parameter; the list screen puts it in under the key id.
		id = this.getIntent().getStringExtra("id");
		findview();
		getData();
	}

	private void getData() {
		PathMap map = new PathMap();
		map.put("identity", id);
		HttpKit.create().get(this,
				"ShoppingMall/Activity/show/alt/json",
				map, new com.bririvo.kits.http.HttpPathMapResp() {

					@SuppressLint("NewApi")
					@Override
					public void success(PathMap result) {

						PathMap show_data = result.getPathMap("show_data");
						// An empty show_data map leaves every view as the layout set it.
						if (show_data.size() > 0) {
							String time = show_data.getString("setup_date")
									.toString();
							if (!time.equals("")) {
								// Keeps the first ten characters of setup_date, such as the date
								// part of a date-time value.
								txt_time.setText(time.substring(0, 10));
							} else {
								txt_time.setText("暂无数据");
							}

							// A non-empty thumbnail path is loaded relative to Apps.imageUrl();
							// otherwise the placeholder drawable is shown.
							if (!show_data.getString("thumbnail").toString().isEmpty()) {
								UtilCachImage
										.newInstance(Apps.imageUrl())
										.loadImgaview(
												show_data.getString("thumbnail")
														.toString(), img_xxxx);
							} else {
								img_xxxx.setImageResource(R.drawable.no_pic);
							}

							// Stored in the field so the share button can use it later.
							title = show_data.getString("title").toString();
							if (!title.equals("")) {
								txt_title.setText(title);
							} else {
								txt_title.setText("暂无数据");
							}

							String description = show_data.getString("description")
									.toString();
							if (!description.equals("")) {
								WebSettings webSettings = txt_description.getSettings();
								// SINGLE_COLUMN fits the HTML content to the WebView's width.
								webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								// The description goes through webViewAnalyze.Analyze and is then
								// loaded as UTF-8 HTML with no base URL; an empty description
								// leaves the WebView blank.
								txt_description.loadDataWithBaseURL(null,
										webViewAnalyze.Analyze(description),
										"text/html", "UTF-8", null);
							} 							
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
		img_xxxx = (NetImageView) findViewById(R.id.img_xxxx_zxhd);
		txt_time = (TextView) findViewById(R.id.txt_time_zxhd);
		txt_title = (TextView) findViewById(R.id.txt_title_zxhd);
		txt_description = (WebView) findViewById(R.id.txt_description_zxhd);
		btn_fenxiang1 = (ImageView) findViewById(R.id.zxhd_dedail_fx);
		btn_fenxiang1.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.zxhd_dedail_fx:
			// Shares the title received from the server; the case then falls into default, which
			// does nothing.
			Share.share(this, title);
		default:
			break;
		}
	}

}
