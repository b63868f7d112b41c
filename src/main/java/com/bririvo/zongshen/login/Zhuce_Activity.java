/*
 * Registration screen. register trims all six inputs and rejects an address made only of digits or
 * only of Latin letters. It then checks the required fields in order and toasts the first one that
 * is empty. A valid form is posted with a fixed user type "1008", and the server's "message" is
 * shown. Only when that message equals the success text does the screen open login and close
 * itself.
 */
package com.bririvo.zongshen.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Zhuce_Activity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences share;
	private EditText mEdtName;
	private EditText mEdtPhone;
	private EditText mEdtUserPass;
	private EditText mEdtPlateNumber;
	private EditText mEdtAdd;
	private EditText  mEdtUsername;
	private TextView mTxtTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuce_layout);
		initObject();
		findview();
	}

	private void initObject() {
		share = Common.getSharedPreferences(this);
	}

	private void findview() {
		mEdtName = (EditText) findViewById(R.id.edt_yonghumingcheng);
		mEdtPhone = (EditText) findViewById(R.id.edt_shoujihaoma);
		mEdtUserPass = (EditText) findViewById(R.id.edt_mima);
		mEdtPlateNumber = (EditText) findViewById(R.id.edt_chepaihaoma);
		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mEdtAdd=(EditText) findViewById(R.id.edt_yonghudizhi);
		mEdtUsername=(EditText) findViewById(R.id.edt_yonghuxingming);
		mTxtTitle.setText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The title back button behaves like the hardware back key.
			onBackPressed();
			break;
		case R.id.btn_zhuce:
			register();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void register() {
		String userName = mEdtName.getText().toString().trim();
		String userPhone = mEdtPhone.getText().toString().trim();
		
		String userPass = mEdtUserPass.getText().toString().trim();
		String userPlateNumber = mEdtPlateNumber.getText().toString().trim();
		String userAdd=mEdtAdd.getText().toString().trim();
		String userXM=mEdtUsername.getText().toString().trim();
		// matches() needs the whole string to match. "123" or "abc" is rejected, while "abc1" or
		// Chinese text passes. An empty address matches neither pattern, so it falls through to
		// the empty-field check below.
		Pattern p = Pattern.compile( "[0-9]+" ); 
		Pattern pt = Pattern.compile( "[a-zA-Z]+" );
		Matcher m = p.matcher(userAdd);
		Matcher mt=pt.matcher(userAdd);
		if ( m.matches() || mt.matches() ){
			showToastMessage("注册区域不能为数字或字母");
		}else{
		// The checks run in the order name, phone, password, plate, address, and only the first
		// missing one is reported. The real-name field from mEdtUsername is not checked, so it may
		// be sent empty.
		if (userName.isEmpty()) {
			showToastMessage("请输入姓名");
		} else if (userPhone.isEmpty()) {
			showToastMessage("请输入手机号码");
		}  else if (userPass.isEmpty()) {
			showToastMessage("请输入密码");
		}  else if (userPlateNumber.isEmpty()) {
			showToastMessage("请输入车牌号");
		}  else if(userAdd.isEmpty()){
			showToastMessage("请输入地址");
		}else {
			PathMap pathMap = new PathMap();
			pathMap.put(getString(R.string.http_register_user_mobil), userPhone);
			pathMap.put("fullname", userName);
			pathMap.put("username", userXM);
			pathMap.put(getString(R.string.http_register_user_pass), userPass);
			// The same password is sent as both the password and its confirmation, since the form
			// has only one password field.
			pathMap.put(getString(R.string.http_register_user_pass_confirm), userPass);
			pathMap.put(getString(R.string.http_register_user_plate_number), userPlateNumber);
			// Most keys come from string resources. fullname, username and adress are literal
			// keys.
			pathMap.put(getString(R.string.http_register_user_type),"1008");
			pathMap.put("adress", userAdd);
			HttpKit.create().post(this, getString(R.string.http_register), pathMap,
					new HttpPathMapResp() {
						@Override
						public void success(String result) {
							Log.i("getinfo", "注册成功：：：：" + result);
							// An HTTP success does not mean the registration succeeded. Only the
							// exact success message moves on to login; any other message just
							// stays on this screen after the toast.
							String message=MyJsonUtil.getValue(result, "message").getAsString();
							showToastMessage(message);
							if(message.equals("注册成功")){
							startActivity(new Intent(Zhuce_Activity.this, Denglu_Activity.class));
							finish();
							}
						}

						

						@Override
						public void fail(HttpError result) {
							System.out.println(result);
							// The failure's message is both printed and shown to the user as is.
							showToastMessage(result.getMessage());

						}
					});
		}
		}
	}
}
