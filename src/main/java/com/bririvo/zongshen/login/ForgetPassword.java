/*
 * Password reset screen. The user enters a phone number, a plate number and a new password. The
 * reset button posts all three to the server. On success it shows a confirmation toast and closes
 * the screen. On failure it shows a message asking the user to check the phone and plate numbers
 * and to choose a password that differs from the old one.
 */
package com.bririvo.zongshen.login;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;

public class ForgetPassword extends BaseActivity implements View.OnClickListener{
	private TextView mTxtTitle;
	private Button btn;
	private SharedPreferences share;
	private TextView edt_uid;
	private TextView car_number;
	private TextView edt_newpwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword);
		findview();
	}
	
	private void findview(){
		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtTitle.setText("忘记密码");
		edt_uid=(TextView) findViewById(R.id.edt_uid);
		car_number=(TextView) findViewById(R.id.car_number);
		edt_newpwd=(TextView) findViewById(R.id.edt_newpwd);
		btn=(Button) findViewById(R.id.btn_repwd);
		// Only the reset button gets a listener here; onClick also handles btn_back by closing the
		// screen.
		btn.setOnClickListener(this);
		
	}
	
	private void initObject() {
		share = Common.getSharedPreferences(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_repwd:
			repassword();
			break;
		default:
			break;
		}
		
	}
	@SuppressLint("NewApi")
	public void repassword() {
		String userPhone = edt_uid.getText().toString();
		String usercar=car_number.getText().toString();
		String userpwd=edt_newpwd.getText().toString();
		// All three fields must be non-empty. Nothing is trimmed, so spaces count as input.
		if(!userPhone.isEmpty()&&!usercar.isEmpty()&&!userpwd.isEmpty()){
			PathMap pathMap = new PathMap();
			// The plate number goes in the "carmobile" key, the phone number in "mobile" and the
			// new password in "password".
			pathMap.put("carmobile", usercar);
			pathMap.put("mobile", userPhone);
			pathMap.put("password", userpwd);
			// The request is posted with the application context rather than the activity.
			HttpKit.create().post(getApplicationContext(), "Authentication/Login/forgetpass/alt/json", pathMap,
					new HttpPathMapResp() {
						@Override
						public void success(PathMap result) {
							showToastMessage("密码修改成功");
							finish();
						}

						

						@Override
						public void fail(HttpError result) {
							// Every HTTP failure shows this one combined message; the server's own
							// error text is not shown.
							showToastMessage("密码修改失败,请核对手机号和车牌号码是否正确,并检查你的新密码是否与原密码相同！");

						}
					});
		}else{
			showToastMessage("请输入完整的信息");
		}
	}
}
