/*
 * Form for creating or editing a shipping address, chosen by the intent extra tiaojian with the
 * values add or update. In update mode the fields are prefilled from the name, add and phone
 * extras, and saving posts with the id extra. In add mode saving posts with the stored _user_id.
 * Saving checks the address, the name and an 11-character phone, sends the request and finishes at
 * once, so result toasts appear after the screen closes.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;

public class Gerenzhongxin_Shouhuodizhi2Activity extends BaseActivity
		implements View.OnClickListener {

	private TextView txt_title;
	private TextView txt_add;
	private ImageView btn_back;
	private EditText edt_name;
	private EditText edt_phone;
	private EditText edt_add;
	private SharedPreferences share;
	/**
	 * Mode extra. Any value other than add or update leaves the title unset, and save then
	 * finishes without posting.
	 */
	private String tiaojian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gerenzhongxin_shouhuodizhi2_layout);
		share = Common.getSharedPreferences(this);
		tiaojian = getIntent().getStringExtra("tiaojian");
		findView();
	}

	private void findView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		edt_add = (EditText) findViewById(R.id.edt_add);
		edt_name = (EditText) findViewById(R.id.edt_name1);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		txt_add = (TextView) findViewById(R.id.tv_right);
		txt_add.setVisibility(View.VISIBLE);
		txt_add.setText("保存");
		// Filled from the add extra in both modes, and the update branch sets it again.
		edt_add.setText(getIntent().getStringExtra("add"));
		txt_add.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.tv_title);
		if (tiaojian.equals("add")) {
			txt_title.setText("添加地址");
		} else if (tiaojian.equals("update")) {
			edt_name.setText(getIntent().getStringExtra("name"));
			edt_add.setText(getIntent().getStringExtra("add"));
			edt_phone.setText(getIntent().getStringExtra("phone").toString());
			txt_title.setText("修改地址");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.tv_right:
			if (edt_add.getText().toString().trim().isEmpty()) {
				showToastMessage("请输入地址");
				return;
			}
			if (edt_name.getText().toString().trim().isEmpty()) {
				showToastMessage("请输入姓名");
				return;
			}
			if (edt_phone.getText().toString().trim().isEmpty()) {
				showToastMessage("请输入电话号码");
				return;
			} else if (edt_phone.getText().toString().trim().length()!=11) {
				showToastMessage("电话号码输入错误");
				return;
			}
			// Always true once the returns above have passed. It gates the request and the finish.
			if (!edt_add.getText().toString().trim().isEmpty() && !edt_name.getText().toString().trim().isEmpty() && !edt_phone.getText().toString().trim().isEmpty()) {
				if (tiaojian.equals("add")) {
					add();
				} else if (tiaojian.equals("update")) {
					update();
				}
				// Runs right after the request is queued, without waiting for its callback.
				finish();
			}
		}

	}

	private void add() {
		PathMap map = new PathMap();
		// A new address is tied to the stored user identity.
		map.put("identity", share.getString("_user_id", ""));
		map.put("address", edt_add.getText().toString().trim());
		map.put("mobile", edt_phone.getText().toString().trim());
		map.put("realname", edt_name.getText().toString().trim());
		HttpKit.create().post(this, "System/Address/launch/alt/json", map,
				new HttpPathMapResp() {
					@Override
					public void success(String result) {
						try {
							showToastMessage("添加成功");
						} catch (Exception e) {
							showToastMessage("修改失败");
						}
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());
					}
				});

	}

	private void update() {
		PathMap map = new PathMap();
		// An update finds the record by the id extra instead of the user identity.
		map.put("id", getIntent().getStringExtra("id"));
		map.put("address", edt_add.getText().toString().trim());
		map.put("mobile", edt_phone.getText().toString().trim());
		map.put("realname", edt_name.getText().toString().trim());
		HttpKit.create().post(this, "System/Address/saveup/alt/json", map,
				new HttpPathMapResp() {
					@Override
					public void success(String result) {
						try {
							// Shows the server's message. A response without one reaches the
							// catch.
							String message = MyJsonUtil.getValue(result, "message")
									.getAsString();
							showToastMessage(message);
						} catch (Exception e) {
							showToastMessage("修改失败");
						}
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes explicitly, and then the default handler also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
