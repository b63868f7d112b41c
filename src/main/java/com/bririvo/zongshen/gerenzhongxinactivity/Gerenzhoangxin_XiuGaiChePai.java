/*
 * Lets the user change the stored plate number and phone number, with the password required to
 * submit. On submit, the changes are sent together with the user id from shared preferences. A
 * status 200 reply updates the locally stored mobile number if it changed, then closes the page.
 * Any parsed reply shows its message as a toast. A missing password stops the request before it is
 * sent.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改车牌号码的页面
 * */
public class Gerenzhoangxin_XiuGaiChePai extends BaseActivity implements
		View.OnClickListener {

	private ImageView backbut;
	/** 提交的button */
	private Button submit_info;
	/** 车牌和号码 **/
	private EditText change_cardcode, change_phone, change_password;
	private TextView textViewtitle;
	/**
	 * The current phone number passed in as the "phone" extra; it is compared with the edited
	 * number after a successful change.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaichepai);
		phone = getIntent().getStringExtra("phone");
		// The views must be found after setContentView, since findViewById looks only in the
		// layout already set.
		findview();
	}

	// 控件初始化
	private void findview() {
		change_phone = (EditText) findViewById(R.id.change_phone);
		change_cardcode = (EditText) findViewById(R.id.change_cardcode);
		change_password = (EditText) findViewById(R.id.change_password);
		submit_info = (Button) findViewById(R.id.submit_info);
		submit_info.setOnClickListener(this);
		textViewtitle = (TextView) findViewById(R.id.tv_title);
		textViewtitle.setText("修改车牌");
		backbut = (ImageView) findViewById(R.id.btn_back);
		backbut.setOnClickListener(this);
	}

	/** ************************添加车牌号**************************** */
	@SuppressLint("ShowToast")
	private void changeCardcodeAndPhone() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The user id comes from shared preferences and falls back to an empty string when none is
		// stored.
		params.addQueryStringParameter(
				"identity",
				Common.getSharedPreferences(this).getString("_user_id", ""));
		Log.i("getinfo", "!!!!!!!!!!!!!!!!");
		// Only the password is checked; an empty plate or phone field is still sent as an empty
		// string.
		if (change_password.getText().toString() != null
				&& !"".equals(change_password.getText().toString())) {
			params.addBodyParameter("password",
					"" + change_password.getText());
			// Concatenating with "" turns each field's text into a plain String parameter.
			params.addQueryStringParameter("carid",
					"" + change_cardcode.getText());
			params.addQueryStringParameter("phone",
					"" + change_phone.getText());
			// The request is a POST: the password travels in its body, the other parameters in the query string.
			utils.send(HttpRequest.HttpMethod.POST, Apps.apiUrl() + "/System/Subscriber/setInfo/alt/json", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("getinfo", "修改信息返回结果成功：：" + responseInfo.result);
							try {
								JSONObject object = new JSONObject(responseInfo.result);
								// Any response that parses as JSON shows its message; only status 200
								// stores the number and closes the page. A body without "message"
								// throws JSONException, and the page stays open.
								Toast.makeText(
										Gerenzhoangxin_XiuGaiChePai.this,
										object.getString("message"),
										Toast.LENGTH_LONG).show();
								if (!"200".equals(object.optString("status"))) {
									return;
								}
								// 存储修改了的手机号
								// 当手机号填写不一致时候！
								if (!phone.equals(change_phone.getText()
										.toString().trim())) {
									// The stored "_user_mobile" is overwritten only when the
									// trimmed new number differs from the one passed in, so an
									// unchanged number writes nothing.
									Common.getSharedPreferences(Gerenzhoangxin_XiuGaiChePai.this)
											.edit()
											.putString(
													"_user_mobile",

													change_phone.getText()
															.toString().trim())
											.commit();
								}
								// The page closes only after a status 200 reply; other statuses
								// keep it open so the user can retry.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure is only logged; the user gets no toast and the
							// page stays open.
							Log.i("getinfo", "修改失败：：：：：" + msg);
						}
					});
		} else {
			Toast.makeText(this, "请填写密码！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_info:
			changeCardcodeAndPhone();
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
