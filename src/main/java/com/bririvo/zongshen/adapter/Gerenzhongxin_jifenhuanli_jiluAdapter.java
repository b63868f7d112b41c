/*
 * Binds PathMap records to rows showing a network image, the caption "积分-<fraction>" and a
 * description passed through UtilString.DisposeData. Rows are reused through a Holder kept in the
 * view tag. Each field is read by key ("fraction", "description", "thumbnail") from the item at
 * the position. The image URL is the app's image base URL plus the thumbnail, with the no_pic
 * drawable for an empty thumbnail.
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
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.UtilString;

import java.util.List;

public class Gerenzhongxin_jifenhuanli_jiluAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PathMap> list;
	private Holder holder;
	private Context context; 
	private SharedPreferences	share;
	public Gerenzhongxin_jifenhuanli_jiluAdapter(Context context,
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder为内部类
		if (convertView == null) {
			// A null root means the top-level layout params in the XML are not applied to the row.
			convertView = mInflater.inflate(R.layout.gerenzhongxin_jifenhuanli_jilu_gredview, null);
			holder = new Holder();
			holder.img_title = (NetImageView) convertView.findViewById(R.id.img_jfhl_title);
			holder.txt_jifen = (TextView) convertView.findViewById(R.id.txt_jfhl_jifen);
			holder.txt_shuoming = (TextView) convertView.findViewById(R.id.txt_jfhl_shuoming);
			// 加载控件
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Example: a fraction of "30" gives "积分-30".
		holder.txt_jifen.setText("积分-"+list.get(position).getString("fraction"));
		holder.txt_shuoming.setText(UtilString.DisposeData(list.get(position).getString("description")));
		
		// The full URL is stored as the tag before load is called. For an empty thumbnail it is
		// set too, and holds just the base URL.
		holder.img_title.setTag(Apps.imageUrl()+list.get(position).getString("thumbnail"));
		// "thumbnail" is read again for each use rather than kept in a local. An empty value swaps
		// in no_pic, so a recycled row drops its earlier image.
		if(!list.get(position).getString("thumbnail").equals("")){
			holder.img_title.load(Apps.imageUrl()+list.get(position).getString("thumbnail"));		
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
		private TextView txt_shuoming = null;
		
		
	}

}
