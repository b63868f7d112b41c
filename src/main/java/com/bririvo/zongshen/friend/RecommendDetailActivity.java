/*
 * Shows the details of one recommended route. The route id comes from the "id" intent extra.
 * `findViews` binds the views and immediately requests the detail by that id. On success the
 * parsed `PathRecommend` is kept in `model` and fills the title, date, HTML body and header image.
 * The share button reads `model`, so it does nothing until a reply has been parsed.
 */
package com.bririvo.zongshen.friend;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ShareSdkAll;
import com.bririvo.zongshen.model.PathRecommend;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.UtilString;
import com.bririvo.zongshen.util.WebViewSetting;
import com.bririvo.zongshen.util.webViewAnalyze;
import com.lidroid.xutils.BitmapUtils;

/**
 * 路线推荐详情
 */
public class RecommendDetailActivity extends AbstractActivity implements View.OnClickListener {

	private TextView mTxtTitle, mTxtRecommendTitle, mTxtRecommendTime;
	private WebView mTxtRecommendContent;
	private ImageView mImgRecommendHead;
	private ImageView luxian_tuijian_share;

	private PathRecommend model;

	private int identity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, R.layout.activity_path_recommend);
		
		// Defaults to -1 when the extra is absent; only used here to build the fallback share
		// link.
		identity = getIntent().getIntExtra("id", -1);
	}

	@Override
	protected void findViews() {
		super.findViews();
		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtRecommendTitle = (TextView) findViewById(R.id.path_recommend_txt_title);
		mTxtRecommendTime = (TextView) findViewById(R.id.path_recommend_txt_time);
		mTxtRecommendContent = (WebView) findViewById(R.id.path_recommend_txt_content);
		mImgRecommendHead = (ImageView) findViewById(R.id.path_recommend_img_photo);
		luxian_tuijian_share = (ImageView) findViewById(R.id.luxian_tuijian_share);
		luxian_tuijian_share.setOnClickListener(this);
		mTxtTitle.setText("路线详情");

		downLoadData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.luxian_tuijian_share:		
			// Until a reply is parsed `model` is null and the tap is ignored.
			if (model == null) {
				break;
			}
			String shareUrl = model.shareurl;
			// An empty `shareurl` falls back to a share page built from the id, e.g. id 12 gives
			// `Apps.apiUrl()` + "Qhsg/Rand/share?identity=12"; otherwise the server's own link is
			// shared.
			if ("".equals(shareUrl)) {
				ShareSdkAll.showShare(this, true, null, model.title, Apps.imageUrl()+model.thumbnail, Apps.apiUrl()+"Qhsg/Rand/share?identity="+identity);
			} else {
				ShareSdkAll.showShare(this, true, null, model.title, Apps.imageUrl()+model.thumbnail, shareUrl);
			}
			break;
		}
	}
	
	private void setData(PathRecommend pathRecommend) {
		mTxtRecommendTitle.setText(pathRecommend.title);
		mTxtRecommendTime.setText(UtilString.DisposeDateStr(pathRecommend.setup_date));
		
		WebSettings webSettings = mTxtRecommendContent.getSettings();
		// Single-column layout wraps the HTML body to the screen width instead of scrolling
		// sideways.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The description is first passed through `webViewAnalyze.Analyze`, then
		// `WebViewSetting.setWebHtml` adjusts it for this `WebView` before loading as UTF-8 HTML
		// with no base URL.
		String html = webViewAnalyze.Analyze(pathRecommend.description);
		mTxtRecommendContent.loadDataWithBaseURL(null, WebViewSetting.setWebHtml(html, mTxtRecommendContent) , "text/html", "UTF-8", null);
				
		mImgRecommendHead.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(mImgRecommendHead, Apps.imageUrl()+pathRecommend.thumbnail);
	}


	private void downLoadData() {
		PathMap pathMap = new PathMap();
		// Reads the same extra as `identity`, with the same -1 default.
		pathMap.put("identity", getIntent().getIntExtra("id", -1));
		HttpKit.create().get(this, getString(R.string.http_friend_path_recommend_detail), pathMap, new HttpPathMapResp() {

			@Override
			public void success(String result) {
				try {

					model = MyJsonUtil.getModel(result, PathRecommend.class);

					setData(model);
				} catch (Exception e) {
					showToastMessage("服务器数据异常");
				}
			}

			@Override
			public void fail(HttpError result) {
				
			}
		});
	}
}
