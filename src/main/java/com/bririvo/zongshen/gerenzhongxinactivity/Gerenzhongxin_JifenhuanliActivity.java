/*
 * Shows a grid of gifts that can be bought with points. The gifts are fetched from the server
 * once, when the screen is created, and shown next to the user's avatar and point balance read
 * from shared preferences. Tapping a gift stores its identity and cost in fields and asks for
 * confirmation in a dialog. Confirming sends those values with the stored user id and balance,
 * writes the balance the server returns to both the label and preferences, then opens the
 * redemption record screen. The item-click handler must run before duihuan, since duihuan reads
 * only what it left in spID and spJifen.
 */
package com.bririvo.zongshen.gerenzhongxinactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.Gerenzhongxin_jifenhuanliAdapter;
import com.bririvo.zongshen.model.JiFenHuanLi;
import com.bririvo.zongshen.util.MyCircleImageview;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gerenzhongxin_JifenhuanliActivity extends BaseActivity
		implements
			View.OnClickListener {

	/**
	 * Preferences from Common that hold the logged-in user's id, avatar path and point balance
	 * under keys starting with an underscore.
	 */
	private SharedPreferences share;
	private TextView txt_jifen, txt_jilu;

	private Gerenzhongxin_jifenhuanliAdapter jfdh_adapter;
	/**
	 * Backing list of the grid adapter; the item-click handler indexes it by grid position, so it
	 * must keep the order the adapter shows.
	 */
	private List<JiFenHuanLi> jfdh_list = new ArrayList<JiFenHuanLi>();
	/**
	 * Staging list filled while parsing the gift response, then copied into jfdh_list.
	 */
	private List<JiFenHuanLi> lis = new ArrayList<JiFenHuanLi>();
	private ImageView btn_back;
	private GridView gridview;
	private MyCircleImageview img_head;
	/**
	 * Identity and cost of the last tapped gift, kept here for duihuan to send once the dialog is
	 * confirmed.
	 */
	private String spID;
	private String spJifen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gerenzhongxin_jifenhuanli_layout);
		share = Common.getSharedPreferences(this);
		((TextView) this.findViewById(R.id.tv_title)).setText("积分换礼");
		findview();
		// findview must come first, because getListView's callback sets an adapter on gridview,
		// which is only assigned there.
		getListView();
	}

	private void findview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		img_head = (MyCircleImageview) findViewById(R.id.img_head_grzx_shezhi);
		UtilCachImage.newInstance(Apps.imageUrl()).loadImgaview(
				share.getString("_user_img", ""), img_head);
		btn_back.setOnClickListener(this);
		txt_jilu = (TextView) findViewById(R.id.tv_right);
		txt_jilu.setVisibility(View.VISIBLE);
		txt_jilu.setText("已兑换");

		txt_jifen = (TextView) findViewById(R.id.txt_jifen1);
		// The balance falls back to 0 when the key is absent; for example, a stored 120 shows as
		// "120点".
		txt_jifen.setText(share.getInt("_user_jifen", 0) + "点");
		gridview = (GridView) findViewById(R.id.gridview);
		jfdh_adapter = new Gerenzhongxin_jifenhuanliAdapter(this, jfdh_list);
		gridview.setAdapter(jfdh_adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position in jfdh_list, and the gift's fields are read as
				// strings.
				String name = jfdh_list.get(arg2).getTitle().toString();
				String description = jfdh_list.get(arg2).getDescription().toString();
				Log.i("getinfo", "name:::" + name + "|||||str::::" + description);
				// Saved to fields rather than passed along, because the dialog's button callback
				// runs later and calls duihuan with no arguments.
				spID = jfdh_list.get(arg2).getIdentity().toString();
				spJifen = jfdh_list.get(arg2).getFraction().toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Gerenzhongxin_JifenhuanliActivity.this);
				builder.setTitle(name);
				builder.setMessage(UtilString.DisposeData(description));
				// Not cancelable, so the dialog closes only through the exchange or cancel button.
				builder.setCancelable(false);
				builder.setPositiveButton("兑换",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								duihuan();

							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();

			}
		});

		txt_jifen.setText(share.getInt("_user_jifen", 0) + "点");

	}

	/** 积分兑换 **/
	private void duihuan() {
		PathMap path = new PathMap();
		path.put("identity", spID);
		path.put("fraction", spJifen);
		path.put("id", share.getString("_user_id", ""));
		// The balance sent is the one stored locally, read at the moment of the request.
		path.put("integral", share.getInt("_user_jifen", 0));
		HttpKit.create().post(this, "System/Mall/user_add/alt/json", path,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						// The new balance is read from show_data.integral in the response and
						// replaces both the shown text and the cached preference, so later screens
						// and requests see it.
						PathMap resultMap = result.getPathMap("show_data");
						txt_jifen.setText(resultMap.getString("integral")
								+ "点");
						share.edit()
								.putInt("_user_jifen",
										Integer.valueOf(resultMap.getString("integral")))
								.commit();
						// After a successful exchange the record screen opens on top of this one.
						startActivity(new Intent(
								Gerenzhongxin_JifenhuanliActivity.this,
								Gerenzhongxin_Jifenhuanli_JiluActivity.class));
					}

					@Override
					public void fail(HttpError result) {
						// On failure only a toast is shown; the stored balance and the label keep
						// their old values.
						showToastMessage(result);

					}
				});

	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Loads all gifts with a plain xUtils POST that carries no parameters, unlike duihuan, which
	 * goes through HttpKit with a relative path.
	 */
	private void getListView() {
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				Apps.apiUrl() + "System/Mall/showindex/alt/json",
				null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("getinfo", "###########::::" + arg0.result);

						try {

							JSONObject json = new JSONObject(arg0.result);
							JSONArray shoparr = json
									.getJSONArray("show_data");
							// An empty show_data array leaves the grid empty. A missing key or
							// field throws JSONException, which is caught below before anything
							// reaches jfdh_list, so the grid stays unchanged.
							if (shoparr.length() > 0) {
								for (int i = 0; i < shoparr.length(); i++) {
									JSONObject jsonobj = shoparr
											.getJSONObject(i);
									JiFenHuanLi gift = new JiFenHuanLi(
											jsonobj.getString("identity"),
											jsonobj.getString("title"),
											jsonobj.getString("indexid"),
											jsonobj.getString("thumbnail"),
											jsonobj.getString("description"),
											jsonobj.getString("fraction"),
											jsonobj.getString("disabled"),
											jsonobj.getString("setup_date"));

									lis.add(gift);
								}
								// Every parsed gift is appended to the list the click handler
								// reads, then a fresh adapter is set so the grid redraws with
								// them.
								jfdh_list.addAll(lis);
								jfdh_adapter = new Gerenzhongxin_jifenhuanliAdapter(
										Gerenzhongxin_JifenhuanliActivity.this,
										jfdh_list);
								gridview.setAdapter(jfdh_adapter);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed request is ignored, leaving the grid empty.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back :
				this.finish();
				break;
			// tv_right opens the same redemption record screen that a successful exchange opens.
			case R.id.tv_right :
				startActivity(new Intent(this, Gerenzhongxin_Jifenhuanli_JiluActivity.class));
				break;
			default :
				break;
		}
	}
}
