/*
 * Shows a product display menu with six entries, each made of an image button and a surrounding
 * row layout, and opens the matching screen when either is tapped. onCreate inflates the layout,
 * sets the title, and then registers this activity as the click listener of every view, so all
 * taps land in the single switch in onClick. A row tap marks its image as pressed and focusable
 * before starting the screen, while an image tap starts it directly. The back image finishes the
 * activity.
 */
package com.bririvo.zongshen.chanpingzhanshiactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.zongshen.R;

public class ChanpinzhanshiActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView btn_jcxp;// 基车新品
	private LinearLayout lay_jcxp;
	private ImageView btn_whyp;// 文化用品
	private LinearLayout lay_whyp;
	private ImageView btn_cxxx;// 促销信息
	private LinearLayout lay_cxxx;
	private ImageView btn_tjcx;// 推荐车型
	private LinearLayout lay_tjcx;
	private ImageView btn_gzpj;// 改装配件
	private LinearLayout lay_gzpj;
	private ImageView btn_zxhd;// 在线活动
	private LinearLayout lay_zxhd;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chanpinzhanshi_layout);
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText("产品展示");
		// Runs after setContentView because findViewById only finds views in the inflated layout;
		// an id missing from it would give null and fail at setOnClickListener.
		findview();
	}

	private void findview() {
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		btn_jcxp = (ImageView) findViewById(R.id.btn_jcxp);
		btn_jcxp.setOnClickListener(this);
		lay_jcxp = (LinearLayout) findViewById(R.id.lay_jcxp);
		lay_jcxp.setOnClickListener(this);

		btn_whyp = (ImageView) findViewById(R.id.btn_whyp);
		btn_whyp.setOnClickListener(this);
		lay_whyp = (LinearLayout) findViewById(R.id.lay_whyp);
		lay_whyp.setOnClickListener(this);

		btn_cxxx = (ImageView) findViewById(R.id.btn_cxxx);
		btn_cxxx.setOnClickListener(this);
		lay_cxxx = (LinearLayout) findViewById(R.id.lay_cxxx);
		lay_cxxx.setOnClickListener(this);

		btn_tjcx = (ImageView) findViewById(R.id.btn_tjcx);
		btn_tjcx.setOnClickListener(this);
		lay_tjcx = (LinearLayout) findViewById(R.id.lay_tjcx);
		lay_tjcx.setOnClickListener(this);

		btn_gzpj = (ImageView) findViewById(R.id.btn_gzpj);
		btn_gzpj.setOnClickListener(this);
		lay_gzpj = (LinearLayout) findViewById(R.id.lay_gzpj);
		lay_gzpj.setOnClickListener(this);

		btn_zxhd = (ImageView) findViewById(R.id.btn_zxhd);
		btn_zxhd.setOnClickListener(this);
		lay_zxhd = (LinearLayout) findViewById(R.id.lay_zxhd);
		lay_zxhd.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Each entry has two cases, one for the row and one for the image, and both start the same
		// activity. An id not listed falls through and does nothing.
		switch (v.getId()) {
		case R.id.lay_jcxp:
			// Only row taps set the image's pressed state, giving the image visual feedback for a
			// tap that landed on the surrounding row.
			btn_jcxp.setPressed(true);
			btn_jcxp.setFocusable(true);
			this.startActivity(new Intent(this,
					Chanpinzhanshi_JichexinpinActivity.class));
			break;
		case R.id.btn_jcxp:
			startActivity(new Intent(this,
					Chanpinzhanshi_JichexinpinActivity.class));
			break;
		case R.id.btn_whyp:
			this.startActivity(new Intent(this,
					Chanpinzhanshi_WenhuayongpinActivity.class));
			break;
		case R.id.lay_whyp:
			btn_whyp.setPressed(true);
			btn_whyp.setFocusable(true);
			this.startActivity(new Intent(this,
					Chanpinzhanshi_WenhuayongpinActivity.class));
			break;
		case R.id.lay_cxxx:
			btn_cxxx.setPressed(true);
			btn_cxxx.setFocusable(true);
			this.startActivity(new Intent(this,
					Chanpinzhanshi_CuxiaoxinxiActivity.class));

			break;
		case R.id.btn_cxxx:
			this.startActivity(new Intent(this,
					Chanpinzhanshi_CuxiaoxinxiActivity.class));

			break;
		case R.id.btn_tjcx:
			this.startActivity(new Intent(this,
					Chanpinzhanshi_TuijianchexingActivity.class));
			break;
		case R.id.lay_tjcx:
			btn_tjcx.setPressed(true);
			btn_tjcx.setFocusable(true);
			this.startActivity(new Intent(this,
					Chanpinzhanshi_TuijianchexingActivity.class));
			break;
		case R.id.lay_gzpj:
			btn_gzpj.setPressed(true);
			btn_gzpj.setFocusable(true);
			this.startActivity(new Intent(this,
					Chanpinzhanshi_GaizhuangpeijianActivity.class));
			break;
		case R.id.btn_gzpj:
			this.startActivity(new Intent(this,
					Chanpinzhanshi_GaizhuangpeijianActivity.class));
			break;
		case R.id.lay_zxhd:
			btn_zxhd.setPressed(true);
			btn_zxhd.setFocusable(true);
			this.startActivity(new Intent(this,
					Chanpinzhanshi_ZuixinhuodongActivity.class));
			break;
		case R.id.btn_zxhd:
			this.startActivity(new Intent(this,
					Chanpinzhanshi_ZuixinhuodongActivity.class));
			break;
		case R.id.btn_back:
			// Closes this menu screen without setting any result for the activity that started it.
			ChanpinzhanshiActivity.this.finish();
			break;

		}
	}
}
