/*
 * Shows a list of latest-activity rows, each with a title, the first ten characters of setup_date,
 * a thumbnail and a share button. Thumbnails go through one shared image cache, and an empty
 * thumbnail shows a placeholder. A share tap first posts to the thumbnail URL through HttpKit;
 * only a successful reply other than the literal error text opens the share sheet, with a link
 * built from the row identity when shareurl is empty.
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
import com.bririvo.kits.http.HttpError;
import com.bririvo.ui.NetImageView;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ShareSdkAll;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

public class Chanpinzhanshi_zuixinhuodongActivitiesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PathMap> list;
	private Context context;
	private Holder holder;
	 /**
	  * One image cache for every row, built once on the Apps.imageUrl() base, so rows pass only
	  * the thumbnail path.
	  */
	 UtilCachImage cach;

	public Chanpinzhanshi_zuixinhuodongActivitiesAdapter(Context context,
			List<PathMap> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		cach=UtilCachImage.newInstance(Apps.imageUrl());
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
		// A null convertView means a new row whose views are found once and kept in the tag; a
		// recycled row takes its holder back from the tag.
		if (convertView == null) {
			convertView = mInflater
					.inflate(
							R.layout.chanpinzhanshi_zuixinhuodong_listview_layout,
							null);
			holder = new Holder();
			holder.img_title = (NetImageView) convertView
					.findViewById(R.id.img_zxhd_title);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_zxhd_name);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_zxhd_time);
			holder.img_share = (ImageView) convertView
					.findViewById(R.id.img_zxhd_share);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.txt_name.setText(list.get(position).getString("title"));
		String time=list.get(position).getString("setup_date");
		// The first ten characters of setup_date are shown, so "YYYY-MM-DD hh:mm" gives
		// "YYYY-MM-DD"; a value shorter than ten characters throws
		// StringIndexOutOfBoundsException.
		holder.txt_time.setText(time.subSequence(0, 10));
		holder.img_title.setTag(Apps.imageUrl()
				+ list.get(position).getString("thumbnail"));
		// An empty thumbnail shows the no_pic drawable; otherwise the shared cache loads the
		// thumbnail path against its base URL.
		if (!list.get(position).getString("thumbnail").equals("")) {
			cach.loadImgaview(list.get(position).getString("thumbnail"),
					holder.img_title);
		} else {
			holder.img_title.setImageResource(R.drawable.no_pic);
		}
		// 分享
		holder.img_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("getinfo", "路线分享1：：：："
						+ list.get(position).getString("title"));
				Log.i("getinfo", "路线分享2：：：：" + Apps.imageUrl()
						+ Apps.imageUrl()
						+ list.get(position).getString("thumbnail"));
				// Posts an empty parameter map to the thumbnail URL first; a failed request or the
				// literal error string shows a toast instead of the share sheet.
				PathMap map = new PathMap();
				HttpKit.create().post(context,
						Apps.imageUrl() + list.get(position).getString("thumbnail"),
						map, new HttpPathMapResp() {

							@Override
							public void success(String result) {
								Log.i("getinfo", "分享前：：："
										+ result);

								if (result.equals("请求发生异常!")) {
									Toast.makeText(context, "图片资源不可分享",
											Toast.LENGTH_LONG).show();
								} else {
									String shareUrl = list.get(position).getString("shareurl");
									// An empty shareurl falls back to the Activity share page for
									// this row's identity.
									if ("".equals(shareUrl)) {
										// For example, identity "7" gives Apps.apiUrl() +
										// "ShoppingMall/Activity/share?identity=7".
										shareUrl = Apps.apiUrl() + "ShoppingMall/Activity/share?identity="
												+ list.get(position).getString("identity");
									}
									// Shares through the application context with the row title,
									// the full thumbnail URL and the chosen link.
									ShareSdkAll.showShare(context.getApplicationContext(), true, null,
											list.get(position).getString("title"), Apps.imageUrl()
													+ list.get(position).getString("thumbnail"),
											shareUrl);
								}
							}

							@Override
							public void fail(HttpError result) {
								// Any HTTP failure shows the same toast as the error text, so the
								// share sheet opens only after a successful response that is not
								// that text.
								Toast.makeText(context, "图片资源不可分享",
										Toast.LENGTH_LONG).show();
							}
						});
			}

		});

		return convertView;
	}

	/**
	 * Caches the four row views so a recycled row is rebound without repeated lookups.
	 */
	private static final class Holder {
		private NetImageView img_title;
		private TextView txt_name;
		private TextView txt_time;
		private ImageView img_share;
	}
}
