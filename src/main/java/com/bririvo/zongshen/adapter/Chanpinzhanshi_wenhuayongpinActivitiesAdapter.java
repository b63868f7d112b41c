/*
 * Shows a list of culture-goods rows (title, current price, thumbnail), each with a favourite
 * button and a share button. Tapping favourite reads the stored user id at tap time: with none, it
 * opens the login screen; otherwise it sends a GET to the addCulturel endpoint and toasts the
 * reply. Tapping share first fetches the thumbnail URL with xUtils; only a successful reply other
 * than the literal error text opens the share sheet. When the row has no share link, one is built
 * from the row identity.
 */
package com.bririvo.zongshen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.bririvo.activity.UtilsActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.ui.NetImageView;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ShareSdkAll;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

@SuppressLint("NewApi")
public class Chanpinzhanshi_wenhuayongpinActivitiesAdapter extends BaseAdapter {

	/**
	 * Caches the six row views, looked up once per inflated row, so a recycled row skips
	 * findViewById.
	 */
	private static final class Holder {
		private NetImageView img_title;
		private TextView txt_name;
		private TextView txt_money;
		private LinearLayout txt_shoucang;
		private ImageView img_share;
		private ImageView img_shoucang;
	}

	private LayoutInflater mInflater;

	private Context context;

	private List<PathMap> list;

	/**
	 * Holds the holder of the row bound last; each getView call overwrites it, and the click
	 * listeners read row data by position, not through this field.
	 */
	private Holder holder;

	/**
	 * Preferences are fetched once here, but the favourite click re-reads the user id on every
	 * tap, so a login made after binding is seen.
	 */
	private SharedPreferences share;

	public Chanpinzhanshi_wenhuayongpinActivitiesAdapter(Context context,
			List<PathMap> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		share = Common.getSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row: inflate it, find its views and store the holder as
		// its tag; a recycled row reuses the holder already in its tag.
		if (convertView == null) {
			convertView = mInflater
					.inflate(
							R.layout.chanpinzhanshi_wenhuayongpin_listview_layout,
							null);
			holder = new Holder();
			holder.img_title = (NetImageView) convertView
					.findViewById(R.id.img_whyp_title);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_whyp_name);
			holder.txt_money = (TextView) convertView
					.findViewById(R.id.txt_whyp_money);
			holder.txt_shoucang = (LinearLayout) convertView
					.findViewById(R.id.txt_shoucang_whyp);
			holder.img_share = (ImageView) convertView
					.findViewById(R.id.img_whyp_share);
			holder.img_shoucang = (ImageView) convertView
					.findViewById(R.id.img_whyp_shoucang);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.txt_name.setText(list.get(position).getString("title"));
		holder.txt_money.setText(list.get(position).getString("current_price"));
		holder.img_title.setTag(Apps.imageUrl()
				+ list.get(position).getString("thumbnail"));
		// An empty thumbnail shows the no_pic drawable; a thumbnail of "a.jpg" loads
		// Apps.imageUrl() + "a.jpg". The full URL is set as the tag in both cases.
		if (!list.get(position).getString("thumbnail").equals("")) {
			holder.img_title.load(Apps.imageUrl()
					+ list.get(position).getString("thumbnail"));
		} else {
			holder.img_title.setImageResource(R.drawable.no_pic);
		}

		final String id = share.getString("_user_id", "");
		final boolean islogon = share.getBoolean("_LOGON_STATUS", false);
		// The listener is replaced on every bind and captures the final position, so a recycled
		// view always acts on the row it currently shows.
		holder.img_shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String id = Common.getSharedPreferences(context).getString(
						"_user_id", "");
				// With no stored user id the context must be a UtilsActivity, or the cast throws
				// ClassCastException; the login screen is started with the extra loginReq set to
				// "1".
				if (id.isEmpty()) {
					((UtilsActivity) context).showToastMessage("请登录");
					Intent intent = new Intent(context, Denglu_Activity.class);
					intent.putExtra("loginReq", "1");
					context.startActivity(intent);

				} else {

					// The request sends the stored user id as identity and this row's identity as
					// list_identity.
					PathMap map = new PathMap();
					map.put("identity", id);
					map.put("list_identity",
							list.get(position).getString("identity"));
					HttpKit.create().get(context,
							"ShoppingMall/GoodsManage/addCulturel/alt/json", map,
							new HttpPathMapResp() {

								@Override
								public void success(String result) {
									// Any exception while reading the message field, such as a
									// body that is not JSON, falls back to toasting the raw
									// response body.
									try {
										String message = MyJsonUtil.getValue(result, "message")
												.getAsString();

										Toast.makeText(context, message,
												Toast.LENGTH_LONG).show();
									} catch (Exception e) {
										Toast.makeText(context, result, Toast.LENGTH_LONG).show();
									}
								}

								@Override
								public void fail(HttpError result) {
									Toast.makeText(context, result.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							});
				}
			}
		});

		// 分享
		holder.img_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("getinfo", "路线分享1：：：："
						+ list.get(position).getString("title"));
				Log.i("getinfo", "路线分享2：：：：" + Apps.imageUrl()
						+ list.get(position).getString("thumbnail"));

				// Before sharing, the thumbnail URL is fetched with a GET; a failed request, or a
				// body equal to the literal error text, shows the "not shareable" toast instead.
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, Apps.imageUrl()
						+ list.get(position).getString("thumbnail"), null,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Toast.makeText(context, "图片资源不可分享",
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> arg0) {
								Log.i("getinfo", "分享前：：："
										+ arg0.result);

								if (arg0.result.equals("请求发生异常!")) {
									Toast.makeText(context, "图片资源不可分享",
											Toast.LENGTH_LONG).show();
								} else {
									String shareUrl = list.get(position)
											.getString("shareurl");
									// An empty or null shareurl is rebuilt from the row identity:
									// identity "42" gives Apps.apiUrl() +
									// "ShoppingMall/GoodsManage/wenshare?identity=42".
									if ("".equals(shareUrl)
											|| shareUrl == null) {
										shareUrl = Apps.apiUrl()
												+ "ShoppingMall/GoodsManage/wenshare?identity="
												+ list.get(position)
														.getString("identity");
										Log.i("getinfo", "分享链接：："
												+ shareUrl);
									}
									// Shares through the application context, passing the row
									// title, the full thumbnail URL and the link chosen above.
									ShareSdkAll
											.showShare(
													context
															.getApplicationContext(),
													true,
													null,
													list.get(position)
															.getString("title"),
													Apps.imageUrl()
															+ list.get(
																	position)
																	.getString(
																			"thumbnail"),
													shareUrl);
								}
							}
						});
			}

		});
		return convertView;
	}

}
