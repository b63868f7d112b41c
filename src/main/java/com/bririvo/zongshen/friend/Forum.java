/*
 * Shows the forum site in a WebView. findViews enables JavaScript, file access and zoom, then
 * loads the forum address. It keeps link navigation inside the view and then hands over to the
 * parent's findViews.
 */
package com.bririvo.zongshen.friend;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bririvo.zongshen.R;

/**
 * 论坛
 */
public class Forum extends AbstractActivity {
	
	private WebView mWeb;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState, R.layout.activity_forum);
	}

	@Override
	protected void findViews() {
		
		mWeb = (WebView) findViewById(R.id.forum_wbv);
		final WebSettings mSet = mWeb.getSettings();
		 //允许使用js
		mSet.setJavaScriptEnabled(true);
		mSet.setAllowFileAccess(true);
		//可以缩放
		 mSet.setBuiltInZoomControls(true);

		mWeb.loadUrl("http://bbs.forum.example");
		mWeb.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				//网页跳转
				view.loadUrl(url);
				// Loading the URL here and returning true keeps every clicked link inside this
				// WebView.
				return true;
			}
		});
	
		super.findViews();
	}

	/**
	 * Only the shared back button is handled, by the parent.
	 */
	public void onClick(final View v) {
		super.onClick(v);
		
		
	}

}
