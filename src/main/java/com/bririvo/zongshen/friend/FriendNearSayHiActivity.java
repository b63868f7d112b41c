/*
 * Lets the user send a greeting to a nearby person. The target's identity, display name and avatar
 * URL arrive as intent extras. The sender's id, avatar and name come from shared preferences. A
 * tap on the send button posts all of these with the typed text, then shows the server's message
 * and closes the screen.
 */
package com.bririvo.zongshen.friend;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.loopj.android.image.SmartImageView;

/**
 * 附近的人------打招呼界面
 */
public class FriendNearSayHiActivity extends BaseActivity implements View.OnClickListener {
	private TextView text_near_head;
	private SmartImageView img_near_head;
	private EditText edit_sayhi;

	private String userId;
	private String suber_identity;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_sayhi);
		initObject();
		findView();
	}

	private void initObject() {
		// Identity of the person being greeted. It is sent as "suber_identity".
		suber_identity = getIntent().getStringExtra("suber_identity");
	}

	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("打招呼");
		
		text_near_head = (TextView) findViewById(R.id.text_near_head);
		// The displayed name comes from a separate "suber_identity1" extra, not from the identity
		// above.
		text_near_head.setText(getIntent().getStringExtra("suber_identity1"));
		img_near_head = (SmartImageView) findViewById(R.id.img_near_head);
		edit_sayhi = (EditText) findViewById(R.id.edit_sayhi);
		img_near_head.setImageUrl(getIntent().getStringExtra("img"));

		// The sender id is read once here. An empty string is used when no user is stored.
		userId = Common.getSharedPreferences(this).getString(
				"_user_id", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sayhi:
			sendMessage();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void sendMessage() {

		PathMap map = new PathMap();
		SharedPreferences sharedPreferences = Common.getSharedPreferences(this);
		map.put("sent_identity", userId);
		map.put("suber_identity", suber_identity);

		Log.i("getinfo", "打招呼：：：：sent_identity：：：" + userId);
		Log.i("getinfo", "打招呼：：：：suber_identity：：：" + suber_identity);

		// The text is sent as typed, including when it is empty.
		map.put("text", edit_sayhi.getText().toString());

		// The sender's avatar and name are read from preferences at send time, with "" used for
		// missing values.
		map.put("head_portrait", sharedPreferences.getString("_user_img", ""));
		map.put("fullname", sharedPreferences.getString("_user_name", ""));

		// This URL is built by prefixing Apps.apiUrl() to the string resource.
		HttpKit.create().post(this, Apps.apiUrl() + getString(R.string.http_friend_bar_near_people_say_hello), map,
				new HttpPathMapResp() {
					@Override
					public void success(String result) {
						Log.i("getinfo", "打招呼成功：：：：" + result);
						showToastMessage(MyJsonUtil.getValue(result, "message").getAsString());
						// The screen closes after any successful response, whatever the message
						// says.
						finish();
					}

					@Override
					public void fail(HttpError result) {

					}
				});
	}
}
