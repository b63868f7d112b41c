/*
 * Shows recommended vehicle models, each held as a PathMap read by string keys, as rows with a
 * title, price, color, configuration text and thumbnail, plus a share icon. Child views are found
 * once per inflated row and kept in a Holder set as the row's tag. Thumbnails load through the
 * UtilCachImage field, and an empty path falls back to no_pic. The share click sends an xUtils GET
 * to the full thumbnail URL. It opens the share dialog only when that request succeeds and its
 * body is not the library's error text.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.kits.Apps;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ShareSdkAll;
import com.bririvo.zongshen.util.UtilCachImage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class Chanpinzhanshi_tuijianchexingActivitiesAdapter extends
		BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Rows are read by the keys title, current_price, shop_color, shop_configure, thumbnail,
	 * shareurl and identity.
	 */
	private List<PathMap> list;
	private Context context;
	UtilCachImage cach;
	/**
	 * Reassigned on every getView call to the Holder of the row being bound.
	 */
	private Holder holder;

	public Chanpinzhanshi_tuijianchexingActivitiesAdapter(Context context,
			List<PathMap> list) {

		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Lookups run only for new rows; recycled rows get their Holder back from the tag.
		if (convertView == null) {

			convertView = mInflater
					.inflate(
							R.layout.chanpinzhanshi_tuijianchexing_listview_layout,
							null);

			holder = new Holder();
			holder.img_title = (ImageView) convertView
					.findViewById(R.id.img_jcxp_title);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_jcxp_name);
			holder.txt_money = (TextView) convertView
					.findViewById(R.id.txt_jcxp_money);
			holder.txt_color = (TextView) convertView
					.findViewById(R.id.txt_jcxp_color);
			holder.img_share = (ImageView) convertView
					.findViewById(R.id.img_jcxp_share);
			holder.txt_type = (TextView) convertView
					.findViewById(R.id.txt_jcxp_type);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}



		holder.txt_name.setText(list.get(position).getString("title"));
		holder.txt_money
				.setText("￥ " + list.get(position).getString("current_price"));
		holder.txt_color.setText(list.get(position).getString("shop_color"));
		holder.txt_type.setText(list.get(position).getString("shop_configure"));


		// The full image URL is stored as the view's tag before the image load starts.
		holder.img_title.setTag(Apps.imageUrl()
				+ list.get(position).getString("thumbnail"));

				// A non-empty thumbnail path goes to the loader as a relative path, and an empty
				// one shows the bundled drawable.
				if (!list.get(position).getString("thumbnail").equals("")) {

					cach.loadImgaview(list.get(position).getString("thumbnail"),
							holder.img_title);
				} else {
					holder.img_title.setImageResource(R.drawable.no_pic);
				}

				// The listener is replaced on every bind, so a recycled row always shares the item
				// at its current position.
				holder.img_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Log.i("getinfo", "路线分享1：：：："
								+ list.get(position).getString("title"));

						Log.i("getinfo", "路线分享2：：：："
								+ Apps.imageUrl()
								+ list.get(position).getString("thumbnail"));

						
						HttpUtils utils = new HttpUtils();
						RequestParams params = new RequestParams();

						// Any failure of the GET to the thumbnail URL ends in the "image not
						// shareable" toast and no share dialog.
						utils.send(HttpRequest.HttpMethod.GET, Apps.imageUrl()
								+ list.get(position).getString("thumbnail"), null,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {

										Log.i("getinfo", "分享前：：：" + arg0.result);

										// A success whose body equals the error text "请求发生异常!"
										// only gets an error toast and does not share.
										if (arg0.result.equals("请求发生异常!")) {
											Toast.makeText(context,
													"请求发生异常", Toast.LENGTH_LONG).show();
										} else {
											String shareUrl = list.get(position).getString("shareurl");

											// An empty or null shareurl falls back to the
											// ModelsCar share page keyed by identity, e.g.
											// identity 7 gives apiUrl +
											// "ShoppingMall/ModelsCar/share?identity=7".
											if ("".equals(shareUrl)||shareUrl==null) {
												shareUrl = Apps.apiUrl()+"ShoppingMall/ModelsCar/share?identity="+list.get(position).getString("identity");
											}
											// The share call gets the application context, the
											// title, the full thumbnail URL and the chosen share
											// URL.
											ShareSdkAll.showShare(context.getApplicationContext(), true, null,
													list.get(position).getString("title"),
													Apps.imageUrl()
															+ list.get(position)
																	.getString("thumbnail"),
																	shareUrl);

										}

									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										Toast.makeText(context, "图片资源不可分享",
												Toast.LENGTH_LONG).show();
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
		private ImageView img_title;
		private TextView txt_name;
		private TextView txt_money;
		private TextView txt_color;
		private ImageView img_share;
		private TextView txt_type;

	}

}
