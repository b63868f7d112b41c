package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.Huifu;
import com.bririvo.zongshen.model.WodeFabu;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

/**
 * 个人中心 --> 我的求助列表，每条求助下显示它的回复
 */
public class WodeFabuAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<WodeFabu> mListWode;
	private Holder holder;
	private UtilCachImage cachImage;

	public WodeFabuAdapter(Context context, List<WodeFabu> list) {
		mInflater = LayoutInflater.from(context);
		mListWode = list;
		cachImage = UtilCachImage.newInstance(Apps.imageUrl());
	}

	@Override
	public int getCount() {
		return mListWode.size();
	}

	@Override
	public Object getItem(int position) {
		return mListWode.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_wode_fabu, null);
			holder = new Holder();
			// 头像
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_wode_head);
			// 求助内容
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_wode_content);
			// 发布时间
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_wode_date);
			// 回复列表
			holder.lv_huifu = (LinearLayout) convertView.findViewById(R.id.lv_wode_huifu);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		WodeFabu fabu = mListWode.get(position);
		holder.tv_content.setText(fabu.h_content);
		holder.tv_date.setText(fabu.h_created);
		if (fabu.head_portrait != null && !fabu.head_portrait.isEmpty()) {
			cachImage.loadImgaview(fabu.head_portrait, holder.img_head, true, true);
		} else {
			holder.img_head.setImageResource(R.drawable.head);
		}
		// 我的求助的回复可能为null
		holder.lv_huifu.removeAllViews();
		if (fabu.reply != null) {
			for (Huifu huifu : fabu.reply) {
				View item = mInflater.inflate(R.layout.item_cheyou_huifu, holder.lv_huifu, false);
				((TextView) item.findViewById(R.id.tv_cheyou_huifu_name)).setText(huifu.fullname + "：" + huifu.r_content);
				holder.lv_huifu.addView(item);
			}
		}
		return convertView;
	}

	private static final class Holder {
		private ImageView img_head;
		private TextView tv_content;
		private TextView tv_date;
		private LinearLayout lv_huifu;
	}
}
