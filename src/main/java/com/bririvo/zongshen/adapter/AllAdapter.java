/*
 * Adapts a list of PathMap rows to two-column views, reading the txt_1 and txt_2 keys of each map
 * into the matching TextViews. getView reuses a recycled row through the Holder kept in its tag,
 * so each row view is inflated once and later only rebound.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;

import java.util.List;

/**
 * 产品规格列表，每行两列：txt_1（规格名称）、txt_2（规格值）
 */
public class AllAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference and read again on each call.
	 */
	private List<PathMap> list;

	public AllAdapter(Context context, List<PathMap> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout parameters are not taken from the
			// list.
			convertView = mInflater.inflate(R.layout.all_listview_layout, null);
			holder = new Holder();
			holder.txt_1 = (TextView) convertView.findViewById(R.id.txt_1);
			holder.txt_2 = (TextView) convertView.findViewById(R.id.txt_2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Missing keys display as empty text because getString returns "".
		holder.txt_1.setText(list.get(position).getString("txt_1"));
		holder.txt_2.setText(list.get(position).getString("txt_2"));
		return convertView;
	}

	private static final class Holder {
		private TextView txt_1;
		private TextView txt_2;
	}

}
