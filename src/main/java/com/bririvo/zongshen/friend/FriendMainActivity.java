/*
 * A hub screen for the riders' community that opens one of five sub-screens depending on which
 * image button is tapped: the bar, travel notes, activities, route recommendations, or the
 * nearby-people map. A back button closes it.
 */
package com.bririvo.zongshen.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.MarkerActivity;

/**
 * 车友乐园 - 社群模块入口
 */
public class FriendMainActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_bar, btn_travels, btn_activities, btn_recommend,
			btn_near, btn_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_main);
		findView();
	}

	/**
	 * Each image button uses this activity as its click listener, so all taps go to the single
	 * switch in onClick.
	 */
	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("车友乐园");

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_bar = (ImageView) findViewById(R.id.btn_bar);
		btn_bar.setOnClickListener(this);
		btn_travels = (ImageView) findViewById(R.id.btn_travels);
		btn_travels.setOnClickListener(this);
		btn_activities = (ImageView) findViewById(R.id.btn_activities);
		btn_activities.setOnClickListener(this);
		btn_recommend = (ImageView) findViewById(R.id.btn_recommend);
		btn_recommend.setOnClickListener(this);
		btn_near = (ImageView) findViewById(R.id.btn_near);
		btn_near.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case only starts the matching screen and does not finish this one, so back
		// navigation returns here.
		switch (v.getId()) {
		case R.id.btn_bar:
			startActivity(new Intent(FriendMainActivity.this,
					FriendBarActivity.class));
			break;
		case R.id.btn_travels:
			startActivity(new Intent(FriendMainActivity.this,
					FriendTravelsListActivity.class));
			break;
		case R.id.btn_activities:
			startActivity(new Intent(FriendMainActivity.this,
					FriendActivitiesListActivity.class));
			break;
		case R.id.btn_recommend:
			startActivity(new Intent(FriendMainActivity.this, FriendRecommendListActivity.class));
			break;
		case R.id.btn_near:
			startActivity(new Intent(FriendMainActivity.this, MarkerActivity.class));
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
