/*
 * Binds CanyuHuodongDetail entries to rows showing name, phone, remark and time. getView inflates
 * a row only when no recycled view is offered, keeps a Holder with the four TextViews in the
 * view's tag, and on every call rebinds that holder from the entry at the position.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.CanyuHuodongDetail;

import java.util.List;

/**
 * 活动参与人列表：姓名、电话、备注、时间
 */
public class CanyuHuodongDetailAdapter extends BaseAdapter {
	/**
	 * The caller's list, held by reference; the adapter reads its size and items on each call.
	 */
	private List<CanyuHuodongDetail> mListData;
	private LayoutInflater mInflater;

	public CanyuHuodongDetailAdapter(List<CanyuHuodongDetail> list, Context context) {
		mListData = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the entry, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row keeps its layout
			// parameters and ListView attaches it.
			convertView = mInflater.inflate(R.layout.huodong_canyu_detail, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CanyuHuodongDetail detail = mListData.get(position);
		holder.mTxtName.setText(detail.getName());
		holder.mTxtTell.setText(detail.getTell());
		holder.mTxtBeizhu.setText(detail.getBeizhu());
		holder.mTxtTime.setText(detail.getTime());
		return convertView;
	}

	private class Holder {
		private TextView mTxtName, mTxtTell, mTxtBeizhu, mTxtTime;

		public Holder(View view) {
			mTxtName = (TextView) view.findViewById(R.id.canyu_huodong_detail_name);
			mTxtTell = (TextView) view.findViewById(R.id.canyu_huodong_detail_tell);
			mTxtBeizhu = (TextView) view.findViewById(R.id.canyu_huodong_detail_beizhu);
			// The time field is looked up by the id time1, unlike the other three fields.
			mTxtTime = (TextView) view.findViewById(R.id.time1);
		}
	}
}
