/*
 * Fills a list of promotion rows from PathMap records, each read by key: title, cost and current
 * price, thumbnail, mobile, shareurl and identity. getView inflates a row once, caches its views
 * in a Holder on the view's tag, then binds the text and the image, using a placeholder when the
 * thumbnail is empty. The phone icon opens the dialer for the row's number. The share icon first
 * posts to the thumbnail's full URL and shares title, image and link only when that request
 * succeeds.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.ui.NetImageView;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ShareSdkAll;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

public class Chanpinzhanshi_cuxiaoxinxiActivitiesAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so the caller's list is what getCount and getView read.
	 */
	private List<PathMap> list = null;
	private Context context;
	UtilCachImage cach;

	public Chanpinzhanshi_cuxiaoxinxiActivitiesAdapter(Context context,
			List<PathMap> list) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// One image loader for the whole adapter, built on the image base URL; rows hand it the
		// bare thumbnail path.
		cach = UtilCachImage.newInstance(Apps.imageUrl());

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
		// Row ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	/**
	 * Shared by all getView calls and replaced on each one; the click listeners read the list and
	 * position instead, so only the current bind uses it.
	 */
	private Holder holder;

	/**
	 * Listeners are set again on every bind and capture the final position, so a recycled row
	 * always acts on the record it currently shows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			// Inflated with no parent, so the list's layout parameters are not applied to the row
			// root at inflation.
			convertView = mInflater.inflate(
					R.layout.chanpinzhanshi_cuxiaoxinxi_listview_layout, null);
			holder = new Holder();
			// 图片
			holder.img_title = (NetImageView) convertView
					.findViewById(R.id.img_cxxx_title);
			// 商品名称
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_cxxx_name);
			// 人民币符号
			holder.txt_qian = (TextView) convertView
					.findViewById(R.id.txt_qian);
			// Both the currency sign and the original price are struck through to mark the old
			// price; this is set only at inflation because the paint flag stays on a reused view.
			holder.txt_qian.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// 原价
			holder.txt_omoney = (TextView) convertView
					.findViewById(R.id.txt_cxxx_omoney);

			holder.txt_omoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// 现价
			holder.txt_nmoney = (TextView) convertView
					.findViewById(R.id.txt_cxxx_nmoney);
			// 拨打电话
			holder.img_phone = (ImageView) convertView
					.findViewById(R.id.img_cxxx_phone);
			// 分享
			holder.img_fx = (ImageView) convertView
					.findViewById(R.id.img_zxhd_share);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 标题
		holder.txt_name.setText(list.get(position).getString("title"));
		// 原价
		holder.txt_omoney.setText(list.get(position).getString("cost_price"));
		// 现价
		holder.txt_nmoney.setText(list.get(position)
				.getString("current_price"));
		// 商品图片
		holder.img_title.setTag(Apps.imageUrl()
				+ list.get(position).getString("thumbnail"));
		//初始化图片信息
		if (!list.get(position).getString("thumbnail").equals(""))
			cach.loadImgaview(list.get(position).getString("thumbnail"),
					holder.img_title);
		else
			holder.img_title.setImageResource(R.drawable.no_pic);
		// 拨打电话
		holder.img_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at click time from the list, so it reflects the record at this position
				// when tapped.
				String mobile = list.get(position).getString("mobile");
				// ACTION_DIAL only opens the dialer with the number filled in, for example mobile
				// 12345 gives tel:12345; no call is placed.
				Intent intent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:" + mobile));
				context.startActivity(intent);
			}
		});
		// 分享
		holder.img_fx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PathMap p = new PathMap();
				// The post to the image URL acts as a reachability check: sharing happens only in
				// success, and any failure shows a toast instead.
				HttpKit.create().post(context,
						Apps.imageUrl()+ list.get(position).getString("thumbnail"), p,
						new HttpPathMapResp() {

							@Override
							public void success(String result) {

								String url = list.get(position).getString(
										"shareurl");
								// An empty or missing shareurl falls back to a link built from the
								// record's identity, e.g. identity 7 gives the API base plus
								// ShoppingMall/Promotion/share?identity=7.
								if ("".equals(url) || url == null) {
									url = Apps.apiUrl()
											+ "ShoppingMall/Promotion/share?identity="
											+ list.get(position).getString(
													"identity");
								}
								//分享title/picUrl/linkUrl内容
								ShareSdkAll
										.showShare(
												context.getApplicationContext(),
												true,
												null,
												list.get(position).getString(
														"title"),
												Apps.imageUrl()
														+ list.get(position).getString(
																"thumbnail"),
												url);
							}

							@Override
							public void fail(HttpError result) {
								Toast.makeText(context, "图片资源不可分享",
										Toast.LENGTH_LONG).show();
							}
						});
			}
		});
		return convertView;
	}

	/**
	 * Keeps the row's looked-up views so findViewById runs only when a row is first inflated.
	 */
	private static final class Holder {

		private NetImageView img_title;
		private TextView txt_name;
		private TextView txt_qian;
		private TextView txt_omoney;
		private TextView txt_nmoney;
		private ImageView img_phone;
		private ImageView img_fx;

	}
}
