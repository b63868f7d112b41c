/*
 * Binds Near records to rows showing a name, text, formatted date and a portrait. getView reuses
 * recycled rows through a Holder stored in the tag, then reads the item at the position and writes
 * each field. Portraits load through a cache built on the app's image base URL and fall back to a
 * bundled drawable.
 */
package com.bririvo.zongshen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.Near;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;

import java.util.List;

/**
 * Suppresses lint's NewApi check across the whole class.
 */
@SuppressLint("NewApi")
public class Gerenzhongxin_fujinderenActivitiesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Near> mListNears;
	private Holder holder;
	private Context context;
	private UtilCachImage cachImage;
	public Gerenzhongxin_fujinderenActivitiesAdapter(Context context,
			List<Near> list) {
		mInflater = LayoutInflater.from(context);
		mListNears = list;
		this.context = context;
		
		Apps.init();
		cachImage = UtilCachImage.newInstance(Apps.imageUrl());
	}

	@Override
	public int getCount() {
		return mListNears.size();
	}

	@Override
	public Object getItem(int position) {
		return mListNears.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder为内部类
		if (convertView == null) {
			// A null root means the top-level layout params in the XML are not applied to the row.
			convertView = mInflater.inflate(
					R.layout.gerenzhongxin_fujinderen_listview_layout, null);

			// Child lookups happen only here, once per inflated row; later binds reach the views
			// through the tag.
			holder = new Holder();
			holder.img_title = (ImageView) convertView
					.findViewById(R.id.img_fjdr_title);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_fjdr_name);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_fjdr_time);
			holder.txt_text = (TextView) convertView
					.findViewById(R.id.txt_fjdr_text);

			// 加载控件
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The text setters below check only that the item is there. A null field empties its view,
		// so a recycled row keeps no text of its earlier item.
		Near near = mListNears.get(position);
		if (near != null) {
			holder.txt_name.setText(near.fullname);
		}
		if (near != null) {
			holder.txt_text.setText(near.text);
		}
		// txt_time shows the date part of setup_date.
		if(near != null){
			holder.txt_time.setText(UtilString.DisposeDateStr(near.setup_date));
		}
		
		// A missing or empty portrait shows the default one instead of the row's earlier portrait.
		if(near != null && near.head_portrait!= null&& !near.head_portrait.isEmpty()){
			cachImage.loadImgaview(near.head_portrait, holder.img_title, true, true);
		}else{
			holder.img_title.setImageResource(R.drawable.test);
		}
		
		return convertView;
	}
	/**
	 * A static nested class holds no reference to the adapter, only the four child views of one
	 * row.
	 */
	private static final class Holder {
		private ImageView img_title;	
		private TextView txt_name = null;
		private TextView txt_time = null;
		private TextView txt_text = null;
	}

}
