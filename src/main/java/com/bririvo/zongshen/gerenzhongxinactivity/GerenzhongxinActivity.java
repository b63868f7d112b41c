/*
 * Acts as the personal-centre hub: each menu row opens its own activity. It also shows the user's
 * avatar and name, read from shared preferences. onCreate picks up the preferences store before
 * findview, because findview reads the stored image and name from it. onResume reads them again,
 * so values changed on another page appear when the user comes back. A missing name falls back to
 * the fixed default text, and a missing image path is passed on as an empty string.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.MyCircleImageview;
import com.bririvo.zongshen.util.UtilCachImage;

public class GerenzhongxinActivity extends BaseActivity implements  View.OnClickListener {
	private ImageView btn_back,btn_shezhi;
	private LinearLayout btn_wzcx,btn_shdz,btn_bzjq,btn_wdsc,btn_jfhl,btn_tcqz,btn_lchjf;
	/**
	 * Assigned once in onCreate and read by both findview and onResume.
	 */
	private SharedPreferences share;
	
	//头像
	private MyCircleImageview img_hard;
	/**用户名*/
	private TextView txt_username;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// requestWindowFeature above must come before setContentView; Android rejects window
		// features requested after the content is set.
		setContentView(R.layout.gerenzhongxin_layout);
		

		((TextView) findViewById(R.id.tv_title)).setText("个人中心");
		// 初始化数据表，准备存储数据
		share = Common.getSharedPreferences(this);
        
		// Must run after share is assigned, since it reads the stored image and name.
		findview(); 
		
	}

	private void findview() {

		// 求助
		btn_wzcx = (LinearLayout) findViewById(R.id.btn_wzcx);
		btn_wzcx.setOnClickListener(this);

		// 办证技巧
		btn_bzjq = (LinearLayout) findViewById(R.id.btn_bzjq);
		btn_bzjq.setOnClickListener(this);
		
		//我的收藏
		btn_wdsc =(LinearLayout)findViewById(R.id.btn_wdsc);
		btn_wdsc.setOnClickListener(this);
		
		//积分换礼
		btn_jfhl =(LinearLayout)findViewById(R.id.btn_jfhl);
		btn_jfhl.setOnClickListener(this);
		//同城求助
		btn_tcqz=(LinearLayout)findViewById(R.id.btn_tcqz);
		btn_tcqz.setOnClickListener(this);
		//里程换积分
		btn_lchjf=(LinearLayout) findViewById(R.id.btn_lchjf);
		btn_lchjf.setOnClickListener(this);
		//返回
		btn_back =(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		//收货地址
		btn_shdz =(LinearLayout)findViewById(R.id.btn_shdz);
		btn_shdz.setOnClickListener(this);
		//设置
		btn_shezhi =(ImageView)findViewById(R.id.btn_shezhi);
		btn_shezhi.setVisibility(View.VISIBLE);
		btn_shezhi.setOnClickListener(this);
		
		
		// 个人中心-- 用户名
		txt_username = (TextView) findViewById(R.id.txt_username);
		// 个人中心-- 头像
		img_hard = (MyCircleImageview) findViewById(R.id.img_head_grzx);
		// 修改用户头像
	    UtilCachImage.newInstance(Apps.imageUrl()).loadImgaview(share.getString("_user_img", ""), img_hard);
		// 修改用户姓名
		txt_username.setText(share.getString("_user_name", "测试员").toString());
		
		
		
	}

	@Override
	protected void onResume() {
		// 修改头像
	    UtilCachImage.newInstance(Apps.imageUrl()).loadImgaview(share.getString("_user_img", ""), img_hard);
		// 修改用户姓名
		txt_username.setText(share.getString("_user_name", "测试员").toString());
		// onCreate always runs before the first onResume, so share and img_hard are set by the
		// time the first refresh here uses them.
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Every row except the back button opens a new activity and leaves this page on the back
		// stack, so returning lands here and triggers onResume's refresh.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_shezhi:
			startActivity(new Intent(GerenzhongxinActivity.this, Gerenzhongxin_ShezhiActivity.class));

			break;
		case R.id.btn_wzcx:
		    startActivity(new Intent(GerenzhongxinActivity.this, SeekHelp.class));
			break;
			//办证技巧
		case R.id.btn_bzjq:
			startActivity(new Intent(GerenzhongxinActivity.this, Gerenzhongxin_BanzhengjiqiaoActivity.class));
			break;
			//我的收藏
		case R.id.btn_wdsc:
			startActivity(new Intent(GerenzhongxinActivity.this, PersonCenterCollectionActivity.class));
			break;
			//积分换礼
		case R.id.btn_jfhl:
			startActivity(new Intent(GerenzhongxinActivity.this, Gerenzhongxin_JifenhuanliActivity.class));
			break;
			//同城求助
		case R.id.btn_tcqz:
			startActivity(new Intent(GerenzhongxinActivity.this, Gerenzhongxin_TongchengqiuzhuActivity.class));
			break;
			//收货地址
		case R.id.btn_shdz:
		    startActivity(new Intent(GerenzhongxinActivity.this, Gerenzhongxin_ShouhuodizhiActivity.class));
			break;
			//里程换积分
		case R.id.btn_lchjf:
			// This row logs the tap before opening its page; the others open theirs without
			// logging.
			Log.i("result", "点击了   --》 里程换积分");
			startActivity(new Intent(GerenzhongxinActivity.this, Gerenzhongxin_LichenghuanjifenActivity.class));
			break;

		default:
			break;
		}
	}
}
