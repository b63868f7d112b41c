/*
 * Binds JiFenHuanLi items to rows, each with a network image and the caption "需要<fraction>积分".
 * getView reuses recycled rows through a Holder kept in the tag. The image URL is the app's image
 * base URL joined with the item's thumbnail, and an empty thumbnail shows the no_pic drawable
 * instead. SharedPreferences are fetched from Common once, when the adapter is built.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.ui.NetImageView;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.JiFenHuanLi;

import java.util.List;

public class Gerenzhongxin_jifenhuanliAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<JiFenHuanLi> list;
	private Holder holder;
	private Context context; 
	private SharedPreferences	share;
	public Gerenzhongxin_jifenhuanliAdapter(Context context,
			List<JiFenHuanLi> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder为内部类
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.gerenzhongxin_jifenhuanli_gredview, null);

			
			holder = new Holder();
			holder.img_title = (NetImageView) convertView
					.findViewById(R.id.img_jifen);
			holder.txt_jifen = (TextView) convertView
					.findViewById(R.id.txt_jifen);
			
			// 加载控件
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Example: a fraction of 200 yields "需要200积分".
		holder.txt_jifen.setText("需要"+list.get(position).getFraction()+"积分");
		// The full URL is stored as the view's tag before load is called. It is set for empty
		// thumbnails too, where the URL is only the base.
		holder.img_title.setTag(Apps.imageUrl()+list.get(position).getThumbnail());
		
		// Only an exact empty string takes the no_pic branch. There the drawable replaces any
		// image a recycled row still showed.
		if(!list.get(position).getThumbnail().equals("")){
			holder.img_title.load(Apps.imageUrl()+list.get(position).getThumbnail());		
		}else{
			holder.img_title.setImageResource(R.drawable.no_pic);
		}
		share.getString("_user_id", "");
		share.getBoolean("_LOGON_STATUS", false);
		return convertView;
	}
	private static final class Holder {
		private NetImageView img_title;	
		private TextView txt_jifen = null;
		
	}

}
