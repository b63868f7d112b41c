/*
 * Login screen. On create it reads the shared preferences and an optional "loginReq" extra, binds
 * the phone and password fields, and fetches a logo image path from the server for the header. The
 * login button posts the phone, the password and a stored "user_id" value. A reply that parses as
 * a User is saved to preferences. The screen then either just closes, when opened with loginReq,
 * or opens the main activity and registers the user with a push endpoint. Other buttons open
 * registration or password recovery.
 */
package com.bririvo.zongshen.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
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
import com.bririvo.zongshen.ZongShenMainActivity;
import com.bririvo.zongshen.model.User;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.UtilCachImage;

public class Denglu_Activity extends BaseActivity implements View.OnClickListener {

	private EditText mTxtUserPhone;
	private EditText mTxtUserPass;
	private SharedPreferences share;
	private ImageView mImgLogo;
	private TextView mTxtTitle;
	private String loginReq;
	private UtilCachImage mCachImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.denglu_layout);
		// logo() uses this image cache, which is rooted at the image base URL resource, so it must
		// be created before logo() runs.
		mCachImg=UtilCachImage.newInstance(getString(R.string.http_img_url));
		initObject();
		findview();
		logo();
	}

	private void initObject() {
		share = Common.getSharedPreferences(this);
		// This is null when the caller passed no such extra, and login() uses that to choose
		// between returning to the caller and starting the main screen.
		loginReq = getIntent().getStringExtra("loginReq");
	}

	private void findview() {
		mImgLogo = (ImageView) findViewById(R.id.img_title);
		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtTitle.setText("登录");
		mTxtUserPhone = (EditText) findViewById(R.id.edt_uid);
		mTxtUserPass = (EditText) findViewById(R.id.edt_upwd);
	}

	private void logo() {
		HttpKit.create().get(getString(R.string.http_logo),null,
				new HttpPathMapResp() {
					@Override
					public void success(String result) {
						try {
							// The "img" value is handed to the image cache created above. Any
							// exception while reading it is swallowed, leaving the image view
							// unchanged.
							String logoPath = MyJsonUtil.getValue1(result, "img");
							Log.i("getinfo","@@@@@@@logo:::"+logoPath);
							Log.i("getinfo","@@@@@@@logo:2222::"+Apps.imageUrl()+logoPath);
							mCachImg.loadImgaview(logoPath, mImgLogo);
						} catch (Exception e) {
						}
						
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage("换头像");

					}
				});
	}

	


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_zhuce1:
			startActivity(new Intent(this, Zhuce_Activity.class));
			break;
		case R.id.btn_password:
			startActivity(new Intent(this,ForgetPassword.class));
			break;
		case R.id.btn_denglu:
			login();
			break;
		default:
			break;
		}
	}



	@SuppressLint("NewApi")
	private void login() {
		String userName = mTxtUserPhone.getText().toString();
		String userPass = mTxtUserPass.getText().toString();
		// Both fields must be non-empty. Nothing is trimmed, so input made only of spaces still
		// passes.
		if(!userName.isEmpty()&&!userPass.isEmpty()){
		PathMap pathMap = new PathMap();
		pathMap.put(getString(R.string.http_login_mobile), userName);
		pathMap.put(getString(R.string.http_login_pass), userPass);
		// The stored "user_id" is sent along, or an empty string when that key is unset.
		pathMap.put("user_id", Common.getSharedPreferences(Denglu_Activity.this).getString("user_id", ""));
		Log.i("getinfo","登录user_id：：：：："+Common.getSharedPreferences(Denglu_Activity.this).getString("user_id", ""));
		HttpKit.create().post(this, getString(R.string.http_login), pathMap,
				new HttpPathMapResp() {
					@Override
					public void success(String result) {
						
						Log.i("getinfo", "登录：：：成功：：");
						try {
							try {
								// If the reply can't be mapped to User, the inner catch treats it
								// as an error reply and shows its "message". If that also throws,
								// the outer catch shows the raw reply text.
								User model = MyJsonUtil.getModel(result, User.class);
								// commit() writes synchronously, so the token and user fields are
								// stored before the next activity starts or toRegister reads them.
								share.edit().putString("_user_pwd", userPass)
										.putString("_user_uid", userName)
										.putBoolean("_LOGON_STATUS", true)
										.putString("_user_id", model.identity)
										.putString("_user_name", model.user_name)
										.putInt("_user_jifen", model.integral)
										.putString("_user_img", model.head_portrait)
										.putString("_token", model.token)
										.putString("_user_mobile", model.mobile)
										.commit();
								if (loginReq != null) {
									finish();
								} else {
									startActivity(new Intent(Denglu_Activity.this, ZongShenMainActivity.class));
									// toRegister reads "_user_mobile" from share, so it has to run
									// after the commit above.
									toRegister();
									finish();
								}
							} catch (Exception e) {
								String message = MyJsonUtil.getValue(result, "message").getAsString();
								showToastMessage(message);
							}
						} catch (Exception e) {
							showToastMessage(result);
						}
					}

					@Override
					public void fail(HttpError result) {
						// Every HTTP failure produces this same password-error message, whatever
						// the cause.
						showToastMessage("对不起，密码错误");
					}
				});
	}else{
		showToastMessage("请输入完整的信息");
	} 
	}
	
	
	private void toRegister() {
		// The push id comes from the default preferences' "user_id" key, or an empty string when
		// unset.
		String udid =PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "");
		PathMap map = new PathMap();
		map.put("userid", share.getString("_user_mobile", ""));
		map.put("pushid", udid);
		map.put("sjname", "sample_brand");
		// The push call runs asynchronously after finish() has been called. Its result is only
		// logged, and a failure also toasts its message.
		com.bririvo.kits.http.HttpKit.create().setFullBack(true).get("http://push.vendor-host.example/index.php/Push/Pushrolls/LoginPush/", map, new com.bririvo.kits.http.HttpPathMapResp() {

			@Override
			public void success(PathMap result) {
				Log.i("getinfo", "登录的推送接口::成功：：：："+result);

			}

			@Override
			public void fail(HttpError result) {
				Log.i("getinfo", "登录的推送接口::失败：：：："+result);
				showToastMessage(result.getMessage());
			}
		});
	}
}
