package com.bririvo.zongshen.gerenzhongxinactivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.UtilCachImage;

/**
 * 附近的人------详情：显示该车友的昵称和头像，可以给他打招呼
 */
public class Gerenzhongxin_Fujinderen2Activity extends BaseActivity implements OnClickListener {

	private ImageView btn_back;
	private EditText et_sendmessage;
	private String id;// 车友id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gerenzhongxin_fujinderen2_layout);

		Bundle b = getIntent().getBundleExtra("bundle");
		id = b.getString("id");

		((TextView) findViewById(R.id.tv_title)).setText(b.getString("name"));

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		Apps.init();
		UtilCachImage.newInstance(Apps.imageUrl()).loadImgaview(b.getString("img"),
				(ImageView) findViewById(R.id.iv_userhead), true, true);

		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: finish(); break;
		case R.id.btn_send: sayHi(); break;
		}
	}

	/**
	 * 打招呼
	 */
	private void sayHi() {
		SharedPreferences share = Common.getSharedPreferences(this);
		PathMap params = new PathMap();
		params.put("sent_identity", share.getString("_user_id", ""));
		params.put("suber_identity", id);
		params.put("text", et_sendmessage.getText().toString());
		params.put("head_portrait", share.getString("_user_img", ""));
		params.put("fullname", share.getString("_user_name", ""));
		HttpKit.create().post(this, getString(R.string.http_friend_bar_near_people_say_hello), params,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
						showToastMessage(MyJsonUtil.getValue(result, "message").getAsString());
						et_sendmessage.setText("");
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result);
					}
				});
	}
}
