/*
 * Shows the detail of one item whose identity arrives as the "id" intent extra: a title, a date, a
 * thumbnail and an HTML description shown in a WebView. onCreate reads shared preferences and the
 * extra before it calls findview. findview binds the views and then calls getData only when a user
 * id is stored, so both fields must already be set. getData asks the System/Skill/show endpoint
 * for that identity, and its success callback writes straight into the bound views. A failure only
 * shows the error message as a toast.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.ui.NetImageView;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.webViewAnalyze;

public class Gerenzhongxin_Banzhengjiqiao2Activity extends BaseActivity implements OnClickListener {

	private ImageView btn_back;
	/**
	 * Identity of the item to show, sent as the "identity" request parameter; it is null if the
	 * launching intent carried no "id" extra.
	 */
	private String id;
	private NetImageView img_xxxx;
	private TextView txt_title,txt_time;
	private WebView txt_text;
	private SharedPreferences share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gerenzhongxin_banzhengjiqiao2_layout);
		
		share=Common.getSharedPreferences(this);
		
		Intent intent =getIntent();
		id=intent.getStringExtra("id");
		
		findview();
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back: finish(); break;
		}
		
	}
	
	@SuppressLint("NewApi") private void findview(){
		((TextView) findViewById(R.id.tv_title)).setText("办证技巧");
		
		btn_back=(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		img_xxxx=(NetImageView) findViewById(R.id.img_xxxx_bzjq);
		txt_title=(TextView) findViewById(R.id.txt_title_bzjq);
		txt_time=(TextView) findViewById(R.id.txt_time_bzjq);
		
		txt_text=(WebView) findViewById(R.id.txt_description_bzjq);
		
		// With no stored user id no request is made, so the views keep their layout defaults.
		if(!share.getString("_user_id", "").isEmpty()){
			getData();
		}
		
	}
	
	private void getData(){
		PathMap params = new PathMap();
		params.put("identity", id);
		HttpKit.create().get(Gerenzhongxin_Banzhengjiqiao2Activity.this, "System/Skill/show/alt/json", params, new HttpPathMapResp() {
			
			@SuppressLint("NewApi")
			@Override
			public void success(PathMap result) {
				PathMap map=result.getPathMap("show_data");
				
				// An empty "show_data" map leaves every view untouched and shows no message.
				if(map.size()>0)
				{
					String time=map.getString("setup_date").toString();
					if(time.equals("")){
						txt_time.setText("暂无数据");
					}else{
						// Keeps only the first ten characters, so a non-empty value shorter than
						// ten characters makes substring throw.
						txt_time.setText(time.substring(0, 10));
					}
					
					if(!map.getString("thumbnail").toString().isEmpty()){
						// The thumbnail value goes to a loader built with Apps.imageUrl() as its
						// base; an empty value falls back to the no_pic drawable instead.
						UtilCachImage.newInstance(Apps.imageUrl()).loadImgaview(map.getString("thumbnail").toString(), img_xxxx);
					}else{
						img_xxxx.setImageResource(R.drawable.no_pic);	
					}
					String title=map.getString("title").toString();
					if(title.equals("")){
						txt_title.setText("暂无数据");
					}else{
						txt_title.setText(title);
					}
					if(!(map.getString("description").toString()).equals("")){
						
							WebSettings setting=txt_text.getSettings();
					         // Single-column layout, overview mode and a wide viewport together
					         // fit the page to the screen width, and the text is then forced to
					         // the largest size.
					         setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							
					         setting.setLoadWithOverviewMode(true);  
					         setting.setUseWideViewPort(true);  
					
					        setting.setTextSize(WebSettings.TextSize.LARGEST);
					        
					        // The description is passed through webViewAnalyze.Analyze before
					        // loading; with a null base URL, relative links in the HTML have no
					        // base to resolve against.
					        txt_text.loadDataWithBaseURL(null, webViewAnalyze.Analyze(map.getString("description")), "text/html", "UTF-8", null);
					        
					}else{
						Gerenzhongxin_Banzhengjiqiao2Activity.this.showToastMessage("暂无介绍");
					}
					
				}
			}
			
			@Override
			public void fail(HttpError result) {
				Gerenzhongxin_Banzhengjiqiao2Activity.this.showToastMessage(result.getMessage());
			}
		});
		}
	
	
}
