/*
 * Displays one news-detail screen: onCreate inflates the layout, then findView fills the header,
 * headline, HTML body and time with fixed text and routes the back and share icons to this
 * activity's onClick.
 */
package com.bririvo.zongshen.consultation;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.zongshen.R;

public class ConsultationDetailActivity extends BaseActivity implements OnClickListener{

	private ImageView btn_back;
	private TextView tv_title;
	private ImageView img_share;
	private TextView tv_detail_title;
	private WebView web_detail;
	private TextView tv_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation_detail);
		
		findView();
	}

	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("最新资讯");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
		tv_detail_title.setText("测试资讯标题");
		
		web_detail = (WebView) findViewById(R.id.web_detail);
		// With null base and history URLs, the string is rendered as an HTML document decoded as
		// UTF-8.
		web_detail.loadDataWithBaseURL(null, "测试信息", "text/html", "utf-8", null);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText("测试时间");
		
		img_share = (ImageView) findViewById(R.id.img_share);
		img_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Share only pops a short toast; back closes the screen through onBackPressed, just as the
		// system back key would.
		switch (v.getId()) {
		case R.id.img_share:
			Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
