/*
 * Lists Xiaoxi messages with the sender's avatar, name and text, and a reply icon on each row that
 * opens a popup with an edit box and confirm and cancel buttons. Confirm reads the current user's
 * id from shared preferences and calls huifu, which posts the reply as a PathMap and shows the
 * server's "message" in a toast. huifu reads the editText field, which creatpopu sets, so a popup
 * must exist before huifu runs, and each new popup replaces the field.
 */
package com.bririvo.zongshen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.Xiaoxi;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class XiaoXiAdapeter extends BaseAdapter {
	/**
	 * Anchor supplied by the caller; the popup is shown centered against this view's window.
	 */
	private View view;
	private List<Xiaoxi> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Edit box of the most recently created popup, read by huifu when a reply is sent.
	 */
	EditText editText;

	public XiaoXiAdapeter(Context context, List<Xiaoxi> list, View view) {
		super();
		this.context = context;
		this.list = list;
		this.view = view;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Log.i("getinfo", "xiaoxi===================@@@@@@@@@@@@@@@@@");
		// Only inflation is recycled; the child views are looked up again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xiaoxiitem, null);
		}
		SmartImageView imageViewhend = (SmartImageView) convertView
				.findViewById(R.id.xiaoxiitem_hend);
		// SmartImageView loads the full avatar URL and uses R.drawable.test as its fallback image.
		imageViewhend.setImageUrl(
				Apps.imageUrl() + list.get(position).getHead_portrait(),
				R.drawable.test);
		TextView textViewname = (TextView) convertView
				.findViewById(R.id.xiaoxiitem_name);
		textViewname.setText(list.get(position).getFullname());

		TextView textViewconten = (TextView) convertView
				.findViewById(R.id.xiaoxiitem_conten);
		textViewconten.setText(list.get(position).getText());

		ImageView imageViewhuifu = (ImageView) convertView
				.findViewById(R.id.xiaoxiitem_huifu);

		// A new listener on every bind captures the final position, so the popup always answers
		// the message the row shows now.
		imageViewhuifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("getinfo", "点击事件：：：：：：：：：：：：：");
				creatpopu(context,position);
			}
		});

		return convertView;
	}

	public void creatpopu(Context context1,final int postion) {
		View popupView = inflater.inflate(R.layout.xiaoxihuifupopu, null);
		// Both dimensions come from the display width: on a 1080-pixel-wide display the popup is
		// 980 by 900 pixels.
		final PopupWindow pop = new PopupWindow( view,
				((Activity) context1).getWindowManager().getDefaultDisplay()
				.getWidth() - 100, ((Activity) context1).getWindowManager()
				.getDefaultDisplay().getWidth() - 180);
		TextView textViewqqd = (TextView) popupView
				.findViewById(R.id.xiaoxihuifu_qeiding);

		editText = (EditText) popupView.findViewById(R.id.xiaoxihuifu_ed);
		textViewqqd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("getinfo",
						"list.get(postion).getSuber_identity()::"
								+ list.get(postion).getSuber_identity());
				Log.i("getinfo",
						"list.get(postion).getSent_identity()::"
								+ list.get(postion).getSent_identity());
				// The current user id comes from prefs, or "" if absent. It goes in as
				// sent_identity, and the row's sender (the one who said hi) as suber_identity.
				String  identity = Common.getSharedPreferences(context)
						.getString("_user_id", "");
				// The reply targets the row's sender, and the popup closes right after the request
				// starts, before any response.
				huifu(list.get(postion).getSent_identity(),identity);
				pop.dismiss();

			}
		});
		TextView textViewquxiao = (TextView) popupView
				.findViewById(R.id.xiaoxihuifu_quxiao);
		textViewquxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();

			}
		});

		// The popup's content becomes the inflated reply layout.
		pop.setContentView(popupView);

		// A background drawable is set so that, with outside touch enabled, a tap outside closes
		// the popup; focusable lets the edit box take keyboard input.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	/**
	 * Both ids are sent as given; creatpopu passes the row's sender as suber_identity and the
	 * current user as sent_identity.
	 */
	public void huifu(String suber_identity, String sent_identity) {
		PathMap pathMap = new PathMap();
		SharedPreferences sharedPreferences = Common.getSharedPreferences(context);
		// An empty user name counts as not logged in, so nothing is sent and the login screen
		// opens with loginReq set to "1".
		String userName = sharedPreferences.getString("_user_name", "");
		// 未登录时跳转登录页
		if ("".equals(userName)) {
			Toast.makeText(context, "请登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(context, Denglu_Activity.class);
			intent.putExtra("loginReq", "1");
			context.startActivity(intent);
			return;
		}
		pathMap.put("sent_identity", sent_identity);
		pathMap.put("suber_identity", suber_identity);
		Log.i("getinfo", "sent_identity::::" + sent_identity);
		Log.i("getinfo", "suber_identity::::" + suber_identity);
		// The text is read from the shared editText at send time, so it belongs to the latest
		// popup.
		pathMap.put("text", editText.getText().toString());
		// The avatar path and name come from preferences and are "" when absent.
		pathMap.put("head_portrait",
				sharedPreferences.getString("_user_img", ""));
		pathMap.put("fullname", sharedPreferences.getString("_user_name", ""));
		// On success the server's "message" field is shown in a toast; on failure the error is
		// only logged and the user sees nothing.
		HttpKit.create().post(context,
				"Authentication/ShowPeople/adduser/alt/json", pathMap,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						Log.i("getinfo", "回复招呼：：成功：：" + result);
						String msg=result.getString("message");
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

					}

					@Override
					public void fail(HttpError result) {
						Log.i("getinfo", "回复招呼：：失败：：" + result);

					}
				});

	}
}
