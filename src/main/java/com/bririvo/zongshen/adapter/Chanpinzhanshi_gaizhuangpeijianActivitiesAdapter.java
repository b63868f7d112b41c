/*
 * Lists accessory rows from PathMap records with title, current price and a thumbnail, loaded
 * straight from the full image URL or replaced by a placeholder when the path is empty. getView
 * reuses inflated rows through a Holder kept in the view tag and rebinds two click handlers each
 * time. The favourite icon reads login state from shared preferences when tapped; if logged in it
 * sends a GET with the user and item identities and toasts the server's reply, otherwise it asks
 * the user to log in. The other icon fetches the thumbnail URL and, unless the body is a fixed
 * error text, opens sharing with title, image and link.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class Chanpinzhanshi_gaizhuangpeijianActivitiesAdapter extends
		BaseAdapter {
	private LayoutInflater mInflater;
	private List<PathMap> list = null;
	private Context context;

	/**
	 * Preferences holding login state under _user_id and _LOGON_STATUS; read again on each
	 * favourite tap.
	 */
	private SharedPreferences share;

	public Chanpinzhanshi_gaizhuangpeijianActivitiesAdapter(Context context,
			List<PathMap> list) {
		super();
		this.mInflater = LayoutInflater.from(context);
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

	private Holder holder;

	/**
	 * Each call binds the record at position into a new or recycled row; handlers capture the
	 * final position so a recycled row acts on its current record.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		if (convertView == null) {
			// Inflated with no parent, so the list's layout parameters are not applied to the row
			// root at inflation.
			convertView = mInflater.inflate(
					R.layout.chanpinzhanshi_gaizhuangpeijian_listview_layout,
					null);
			holder = new Holder();
			// 图片
			holder.img_title = (NetImageView) convertView
					.findViewById(R.id.img_gzpj_title);
			// 商品名称
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_gzpj_name);
			// 商品金额
			holder.txt_money = (TextView) convertView
					.findViewById(R.id.txt_gzpj_money);
			// 拨打电话
			holder.img_phone = (ImageView) convertView
					.findViewById(R.id.img_gzpj_phone);
			// 添加收藏
			holder.img_shoucang = (ImageView) convertView
					.findViewById(R.id.img_gzpj_shoucang);
			// 收藏事件
			holder.txt_shoucang = (LinearLayout) convertView
					.findViewById(R.id.txt_shoucang_gzpj);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 标题
		holder.txt_name.setText(list.get(position).getString("title"));
		// 当前价格
		holder.txt_money.setText(list.get(position).getString("current_price"));
		// 商品图片

		holder.img_title.setTag(Apps.imageUrl()
				+ list.get(position).getString("thumbnail"));
		// 初始化图片信息

		if (!list.get(position).getString("thumbnail").equals(""))
			holder.img_title.load(Apps.imageUrl()
					+ list.get(position).getString("thumbnail"));
		else
			holder.img_title.setImageResource(R.drawable.no_pic);

		// Read at bind time, and again at click time, so logging in or out after the row was bound
		// is seen.
		final String userId = share.getString("_user_id", "");
		final boolean isLogon = share.getBoolean("_LOGON_STATUS", false);

		// 添加收藏
		holder.img_shoucang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These locals shadow the bind-time values, so the request uses the state read at
				// the moment of the tap.
				String userId = share.getString("_user_id", "");
				boolean isLogon = share.getBoolean("_LOGON_STATUS", false);
				// Only a logged-in user sends the request; otherwise a short toast asks the user
				// to log in and nothing is sent.
				if (isLogon == true) {

					PathMap p = new PathMap();
					// identity carries the user id and list_identity the item's identity; with no
					// stored user id the value sent is an empty string.
					p.put("identity", userId);
					p.put("list_identity", list.get(position)
							.getString("identity"));
					HttpKit.create().get(context,
							"ShoppingMall/MerchantFitting/addFitting/alt/json",
							p, new HttpPathMapResp() {

								@Override
								public void success(String result) {
									try {
										// Shows the server's message field. If it can't be read,
										// the raw body is shown instead.
										String mess = MyJsonUtil.getValue(
												result, "message")
												.getAsString();
										Toast.makeText(context, mess, Toast.LENGTH_LONG).show();

									} catch (Exception e) {
										Toast.makeText(context, result, Toast.LENGTH_LONG)
												.show();
									}

								}

								// A failed request shows its reason.
								@Override
								public void fail(HttpError result) {
									Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
				} else {
					Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 分享
		holder.img_phone.setOnClickListener(new OnClickListener() {
			// This icon's handler shares the item; this adapter attaches no dial action.
			@Override
			public void onClick(View v) {

				// Logs the title and the full image URL that the share will use.
				Log.i("getinfo", "路线分享1：：：：" + list.get(position).getString("title"));
				Log.i("getinfo",
						"路线分享2：：：：" + Apps.imageUrl()+ list.get(position).getString("thumbnail"));
				// A new HttpUtils per tap sends a plain GET to the full thumbnail URL; its body is
				// checked before sharing.
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				httpUtils.send(HttpRequest.HttpMethod.GET, Apps.imageUrl()+ list.get(position)
						.getString("thumbnail"), null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.i("getinfo", "分享前：：：" + responseInfo.result);
								// Sharing is refused only when the body equals this exact text;
								// any other body goes on to share.
								if (responseInfo.result.equals("请求发生异常!")) {
									Toast.makeText(context, "图片资源不可分享",
											Toast.LENGTH_LONG).show();
								} else {
									String url = list.get(position).getString(
											"shareurl");
									// An empty or missing shareurl falls back to a link from the
									// item's identity, e.g. identity 7 gives the API base plus
									// ShoppingMall/MerchantFitting/share?identity=7.
									if ("".equals(url) || url == null) {
										url = Apps
												.apiUrl()
												+ "ShoppingMall/MerchantFitting/share?identity="
												+ list.get(position).getString(
														"identity");
										Log.i("getinfo", "分享链接：：：：" + url);
									}
									//分享title/picUrl/linkUrl内容
									ShareSdkAll
											.showShare(
													context
															.getApplicationContext(),
													true, null,
													list.get(position)
															.getString("title"),
													Apps.imageUrl()
															+ list.get(position)
																	.getString(
																			"thumbnail"),
													url);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A transport failure is treated like the error text above: the
								// same toast, and no share.
								Toast.makeText(context, "图片资源不可分享",
										Toast.LENGTH_LONG).show();
							}
						});
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views so the lookups run only when a row is inflated.
	 */
	private static final class Holder {

		private NetImageView img_title;// 图片
		private TextView txt_name;// 商品名称
		private TextView txt_money;// 金额
		private ImageView img_phone;

		private ImageView img_shoucang;// 添加收藏
		private LinearLayout txt_shoucang;
	}
}
