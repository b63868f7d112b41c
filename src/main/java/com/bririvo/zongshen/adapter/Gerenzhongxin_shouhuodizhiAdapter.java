/*
 * Binds each address map in the list to one row showing recipient name, address and phone, plus a
 * default-address icon that is selected when the map's "numbers" field is "1". Rows are recycled
 * through a Holder stored as the view's tag, so the child views are looked up only when a row is
 * first inflated. Tapping a row's update area opens Gerenzhongxin_Shouhuodizhi2Activity with
 * "tiaojian" set to "update" and the row's id, realname, address and mobile as extras.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_Shouhuodizhi2Activity;

import java.util.List;

public class Gerenzhongxin_shouhuodizhiAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * Shared by all rows and overwritten on every getView call, so it only ever refers to the
	 * holder of the row being bound at that moment.
	 */
	private Holder holder;
	private List<PathMap> list;
	private Context context;
	 
	public Gerenzhongxin_shouhuodizhiAdapter(Context context, List<PathMap> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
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
		// The row id is just the position, so ids shift whenever the list is reordered or changed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// Child views are looked up only on first inflation; a recycled row reuses the Holder kept
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.gerenzhongxin_shouhuodizhi_listview_layout, null);
			// The Holder is attached as the tag below, which is how the else branch finds these
			// same views again on reuse.
			holder = new Holder();
			holder.txt_name=(TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_add=(TextView) convertView.findViewById(R.id.txt_add);
			holder.txt_phone=(TextView) convertView.findViewById(R.id.txt_phone);
			holder.img_update=(LinearLayout) convertView.findViewById(R.id.btn_update);
			holder.img_sure=(LinearLayout) convertView.findViewById(R.id.btn_sure);
			holder.img_sure2=(ImageView) convertView.findViewById(R.id.btn_sure2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// numbers 为 "1" 时表示默认地址
		if(list.get(position).getString("numbers").equals("1")){
			holder.img_sure2.setImageResource(R.drawable.moren_xuanzhong);
		}else{
			holder.img_sure2.setImageResource(R.drawable.moren_weixuanzhong);
		}
		

		holder.txt_name.setText(list.get(position).getString("realname"));
		holder.txt_add.setText(list.get(position).getString("address"));
		holder.txt_phone.setText(list.get(position).getString("mobile"));

		// A new listener replaces the old one on every bind and captures the final position. A
		// recycled row therefore opens the editor with the address it shows now, not the one it
		// was first built for.
		holder.img_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context, Gerenzhongxin_Shouhuodizhi2Activity.class)
				.putExtra("tiaojian", "update")
				.putExtra("id", list.get(position).getString("id"))
				.putExtra("name", list.get(position).getString("realname"))
				.putExtra("add", list.get(position).getString("address"))
				.putExtra("phone", list.get(position).getString("mobile")));
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
	 */
	private static final class Holder {
        private TextView txt_name,txt_add,txt_phone;
        private LinearLayout img_update,img_sure;
        private ImageView img_sure2;
	}
	

	
}
