/*
 * Binds CheyouFabu help posts to rows with avatar, content, date, hidden id and city fields, the
 * post's replies and a reply box. Each row keeps its Holder in the tag, and every bind clears the
 * reply box and rebuilds the reply list from the post. The confirm button passes the whole row
 * view to ChakanQiuzhu.huiFu, so the context given to the constructor must be that activity.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.gerenzhongxinactivity.ChakanQiuzhu;
import com.bririvo.zongshen.model.CheyouFabu;
import com.bririvo.zongshen.model.Huifu;
import com.bririvo.zongshen.util.UtilCachImage;

import java.util.List;

/**
 * 个人中心 --> 车友的求助列表，每条求助下显示它的回复，并可回复
 */
public class CheyouFabuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<CheyouFabu> mListCheyou;
	/**
	 * Shared across calls; it refers to the holder of the row currently being bound.
	 */
	private Holder holder;
	private UtilCachImage cachImage;

	public CheyouFabuAdapter(Context context, List<CheyouFabu> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mListCheyou = list;
		// Apps.imageUrl() is read once here; if Apps has not been loaded yet it is null.
		cachImage = UtilCachImage.newInstance(Apps.imageUrl());
	}

	@Override
	public int getCount() {
		return mListCheyou.size();
	}

	@Override
	public Object getItem(int position) {
		return mListCheyou.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cheyou_fabu, null);
			holder = new Holder();
			// 头像
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_cheyoude_head);
			// 求助内容
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_cheyoude_content);
			// 发布时间
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_cheyoude_date);
			// 回复列表
			holder.lv_huifu = (LinearLayout) convertView.findViewById(R.id.lv_cheyoude_huifu);
			// 回复的ID、城市ID（隐藏）
			holder.tv_hid = (TextView) convertView.findViewById(R.id.tv_hid);
			holder.tv_city_id = (TextView) convertView.findViewById(R.id.tv_city_id);
			// 回复确定
			holder.btn_queren = (ImageButton) convertView.findViewById(R.id.btn_cheyou_huifu_queren);
			// The listener is set once per inflated row and captures the row view, not a position,
			// so after reuse it acts on whichever post the row now shows.
			final View row = convertView;
			holder.btn_queren.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((ChakanQiuzhu) context).huiFu(row);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CheyouFabu fabu = mListCheyou.get(position);
		holder.tv_content.setText(fabu.h_content);
		holder.tv_date.setText(fabu.h_created);
		// The post id and city go into hidden views of the row, which is the view handed to huiFu.
		holder.tv_hid.setText(String.valueOf(fabu.h_id));
		holder.tv_city_id.setText(String.valueOf(fabu.h_city));
		// 回复框属于这条求助：重用的行不带上一条求助的回复内容
		((EditText) convertView.findViewById(R.id.edt_cheyou_huifu_content)).setText("");
		// A null or empty avatar path shows the bundled head drawable instead, replacing any image
		// from the row's previous post.
		if (fabu.head_portrait != null && !fabu.head_portrait.isEmpty()) {
			cachImage.loadImgaview(fabu.head_portrait, holder.img_head, true, true);
		} else {
			holder.img_head.setImageResource(R.drawable.head);
		}
		// Reply views from the row's previous binding are removed before this post's replies are
		// added, one inflated item per reply showing name and content.
		holder.lv_huifu.removeAllViews();
		// fabu.reply must be non-null here; the loop does not check it.
		for (Huifu huifu : fabu.reply) {
			// Inflated with the container as parent but not attached, so the item keeps its layout
			// parameters until addView.
			View item = mInflater.inflate(R.layout.item_cheyou_huifu, holder.lv_huifu, false);
			((TextView) item.findViewById(R.id.tv_cheyou_huifu_name)).setText(huifu.fullname + "：" + huifu.r_content);
			holder.lv_huifu.addView(item);
		}
		return convertView;
	}

	private static final class Holder {
		private ImageView img_head;
		private TextView tv_content;
		private TextView tv_date;
		private LinearLayout lv_huifu;
		private TextView tv_hid;
		private TextView tv_city_id;
		private ImageButton btn_queren;
	}
}
