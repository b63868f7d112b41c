/*
 * Shows a list of JiCheXinPin products as rows with a title, price, color, feature text and
 * thumbnail, and gives each row a favorite icon and a share icon. Child views are looked up once
 * per inflated row, stored in a Holder kept as the row's tag, and reused when the list recycles
 * the row. The favorite click reads the login flag and user id from shared preferences, sends them
 * with the product identity to the addCollect endpoint through HttpKit, and toasts the reply. The
 * share click first sends a request to the thumbnail URL, and the share dialog opens only when
 * that request succeeds.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.ui.NetImageView;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ShareSdkAll;
import com.bririvo.zongshen.model.JiCheXinPin;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

public class Chanpinzhanshi_jichexinpinActivitiesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<JiCheXinPin> list;
	private Context context;
	private SharedPreferences share;
	UtilCachImage cach;
	/**
	 * Reassigned on every getView call to the Holder of the row being bound, so it only carries
	 * state within one call.
	 */
	private Holder holder;

	public Chanpinzhanshi_jichexinpinActivitiesAdapter(Context context,
			List<JiCheXinPin> list) {

		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// Preferences from Common, read on each bind for the user id and the login flag.
		share = Common.getSharedPreferences(this.context);
		cach = UtilCachImage.newInstance(Apps.imageUrl());

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list contents change.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only newly inflated rows pay for the findViewById lookups; recycled rows get their
		// Holder back from the tag in the else branch.
		if (convertView == null) {

			convertView = mInflater
					.inflate(
							R.layout.chanpinzhanshi_jichexinpin_listview_layout,
							null);

			holder = new Holder();
			holder.img_title = (NetImageView) convertView
					.findViewById(R.id.img_jcxp_title);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_jcxp_name);
			holder.txt_money = (TextView) convertView
					.findViewById(R.id.txt_jcxp_money);
			holder.txt_color = (TextView) convertView
					.findViewById(R.id.txt_jcxp_color);
			holder.img_share = (ImageView) convertView
					.findViewById(R.id.img_jcxp_share);
			holder.txt_shoucang = (LinearLayout) convertView
					.findViewById(R.id.txt_shoucang_jcxp);
			holder.txt_type = (TextView) convertView
					.findViewById(R.id.txt_jcxp_type);
			holder.img_shoucang = (ImageView) convertView
					.findViewById(R.id.img_jcxp_shoucang);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}

		holder.txt_name.setText(list.get(position).getTitle());
		// The price gets a full-width yen sign and a space in front, e.g. 12800 becomes "￥ 12800".
		holder.txt_money.setText("￥ " + list.get(position).getCurrent_price());
		holder.txt_color.setText(list.get(position).getShop_color());
		holder.txt_type.setText(list.get(position).getShop_Characteristic());
		Log.i("result", "kankan:" + list.get(position).getThumbnail());

		// An empty thumbnail path shows the bundled no_pic drawable; otherwise the relative path
		// is appended to the image base URL and loaded by the NetImageView.
		if (list.get(position).getThumbnail().equals("")) {
			holder.img_title.setImageResource(R.drawable.no_pic);
		} else {
			holder.img_title.load(Apps.imageUrl()
					+ list.get(position).getThumbnail());
		}

		// Both values are read at bind time and captured by the click listener, so a login that
		// happens after binding takes effect only once the row is bound again.
		final String userId = share.getString("_user_id", "");

		final boolean isLogon = share.getBoolean("_LOGON_STATUS", false);

		//收藏按钮
		holder.img_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// When not logged in, only a short login prompt is shown and no request is sent.
				if (isLogon) {

					PathMap map = new PathMap();
					// The request carries the user id as "identity" and the product's identity as
					// "list_identity".
					map.put("identity", userId);
					map.put("list_identity", list.get(position).getIdentity());

					HttpKit.create().get(context,
							"ShoppingMall/GoodsManage/addCollect/alt/json",
							map, new HttpPathMapResp() {

								@Override
								public void fail(HttpError result) {
								}

								@Override
								public void success(String result) {

									// Toasts the "message" field of the JSON reply; if reading it
									// throws, the raw response body is toasted instead.
									try {
										String message = MyJsonUtil.getValue(result,
												"message").getAsString();
										Toast.makeText(context, message,
												Toast.LENGTH_LONG).show();
									} catch (Exception e) {
										Toast.makeText(context, result,
												Toast.LENGTH_LONG).show();
									}
								}
							});
				} else {
					Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
				}
			}
		});

		//分享
		holder.img_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.i("getinfo", "路线分享1：：：：" + list.get(position).getTitle());

				Log.i("getinfo", "路线分享2：：：："
						+ Apps.imageUrl()
						+ Apps.imageUrl() + list.get(position).getThumbnail());

				PathMap map = new PathMap();
				// The share dialog is opened only from success, so a failed request to the
				// thumbnail URL shows the "not shareable" toast instead.
				HttpKit.create().post(
						context,
						Apps.imageUrl()
								+ list.get(position).getThumbnail(),
						map, new HttpPathMapResp() {
							
							@Override
							public void success(String result) {
									
								String shareUrl = list.get(position).getShareurl();
								Log.i("getinfo", "机车新品的shareurl：："+shareUrl);
								// An empty or null shareurl falls back to the API share page keyed
								// by product identity, e.g. identity 42 gives apiUrl +
								// "ShoppingMall/GoodsManage/share?identity=42".
								if ("".equals(shareUrl) || shareUrl == null) {
									shareUrl = Apps.apiUrl()+"ShoppingMall/GoodsManage/share?identity="+list.get(position).getIdentity();
								}
								// The application context is passed instead of the adapter's
								// context, along with the title, the full thumbnail URL and the
								// chosen share URL.
								ShareSdkAll.showShare(context.getApplicationContext(), true, null, list.get(position).getTitle(),Apps.imageUrl()+list.get(position).getThumbnail(),shareUrl);

							}
							
							public void fail(HttpError result) {
								Toast.makeText(context, "图片资源不可分享", Toast.LENGTH_LONG).show();
							}
						});

			}
		});
		return convertView;
	}

	/**
	 * Child views of one row, looked up once at inflation and kept as that row's tag.
	 */
	private static final class Holder {
		private NetImageView img_title;
		private TextView txt_name;
		private TextView txt_money;
		private TextView txt_color;
		private ImageView img_share;
		private LinearLayout txt_shoucang;
		private TextView txt_type;
		private ImageView img_shoucang;

	}

}
