/*
 * Lists the user's past point redemptions, fetched from the server with the user id from shared
 * preferences when the screen opens and again on each pull-to-refresh. Each response entry stays a
 * PathMap and goes to the adapter as is. A non-empty result replaces the list, while an empty one
 * only shows a toast.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.Gerenzhongxin_jifenhuanli_jiluAdapter;

import java.util.ArrayList;
import java.util.List;

public class Gerenzhongxin_Jifenhuanli_JiluActivity extends BaseActivity
		implements
			View.OnClickListener {
	private ImageView btn_back;
	private TextView txt_title;
	private SharedPreferences share;
	private RefreshAndReadMoreListView listview;
	private Gerenzhongxin_jifenhuanli_jiluAdapter jfhl_adapter;
	/**
	 * Shared with the adapter and replaced wholesale on each non-empty response.
	 */
	private List<PathMap> jfhl_list = new ArrayList<PathMap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gerenzhongxin_jifenhuanli2_layout);
		share = Common.getSharedPreferences(this);
		findView();
		// findView runs first so listview and the adapter exist before the response callback uses
		// them.
		getlistview();
	}

	private void findView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		txt_title = (TextView) findViewById(R.id.tv_title);
		txt_title.setText("我的兑换");
		listview = (RefreshAndReadMoreListView) findViewById(R.id.lst_jfdh);
		jfhl_adapter = new Gerenzhongxin_jifenhuanli_jiluAdapter(this, jfhl_list);
		listview.setAdapter(jfhl_adapter);
		listview.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getlistview();
				// onRefreshComplete is called right after the request is sent, so the refresh
				// indicator stops before the response arrives.
				listview.onRefreshComplete();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back :
				this.finish();
				break;
			default :
				break;
		}
	}
	/** 兑换记录 **/
	private void getlistview() {
		PathMap path = new PathMap();
		// The user id saved in preferences is sent under the key "identity".
		path.put("identity", share.getString("_user_id", ""));
		HttpKit.create().get(this, "System/Mall/showuser/alt/json", path,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						Log.i("getinfo", "积分还礼111111：：：：" + result);
						List<PathMap> list = result.getList("show_data",
								PathMap.class);

						// An empty result keeps whatever the list already held, so a refresh that
						// returns nothing leaves earlier entries on screen.
						if (list.size() > 0) {
							// refreshing reloads the whole list
							jfhl_list.clear();
							jfhl_list.addAll(list);
							jfhl_adapter = new Gerenzhongxin_jifenhuanli_jiluAdapter(
									Gerenzhongxin_Jifenhuanli_JiluActivity.this,
									jfhl_list);
							// A new adapter is set over the same list instead of notifying the
							// existing one.
							listview.setAdapter(jfhl_adapter);

						} else {
							showToastMessage("你还没有兑换");
						}

					}

					@Override
					public void fail(HttpError result) {
						Log.i("getinfo", "积分还礼222222：：：：" + result);
						// Failures show the error message as a toast and leave the list unchanged.
						showToastMessage(result.getMessage());

					}
				});

	}

}
