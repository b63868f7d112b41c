/*
 * Shows a web page inside the forum layout's WebView. findViews sets the title, wires the back
 * button, loads a fixed start page and keeps every followed link in the same WebView. The hardware
 * back key first steps back through the WebView history and only falls through to the normal back
 * handling when there is no earlier page. The title-bar back button closes the activity.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.AbstractActivity;

public class SeekHelp extends AbstractActivity {
	private WebView mWeb;
	private TextView tv_title;
	private ImageView btn_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_forum);

	}
	@Override
	protected void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("违章查询");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		mWeb=(WebView) findViewById(R.id.forum_wbv);
		mWeb.loadUrl("http://www.weizhang.cn/");
		// Loading the URL here and returning true keeps navigation inside this WebView instead of
		// handing links to an outside browser.
		mWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling on any SSL error stops loading that page, and nothing else is done
				// with the error.
				handler.cancel();
			}
		});
		super.findViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The history check comes first, so the back key only closes the screen once the WebView
		// has no page to go back to.
		if (mWeb.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWeb.goBack();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
