/*
 * Lists travel entries held as PathMap records. Each row shows a title, short content, a full text
 * that can be shown or hidden, a time, a comment count and three square images. getView builds a
 * row and its Holder only when no recycled view is offered, caching the looked-up child views in
 * the tag. Binding then reads string fields by key from the item at the position. Tapping the
 * "all" label toggles that row's full-text view between shown and gone.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.util.SquareImageView;

import java.util.List;

public class FriendTravelsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PathMap> list;
	private Holder holder;

	public FriendTravelsAdapter(Context context, List<PathMap> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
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
			convertView = mInflater.inflate(R.layout.activity_travels_list_item,
					null);

			holder = new Holder();
			holder.img_travels_head = (ImageView) convertView
					.findViewById(R.id.img_travels_head);
			holder.tv_travels_title =  (TextView) convertView
					.findViewById(R.id.tv_travels_title);
			holder.tv_travels_content =  (TextView) convertView
					.findViewById(R.id.tv_travels_content);
			holder.tv_travels_all =  (TextView) convertView
					.findViewById(R.id.tv_travels_all);
			holder.tv_travels_allcontent =  (TextView) convertView
					.findViewById(R.id.tv_travels_allcontent);
			holder.tv_travels_time =  (TextView) convertView
					.findViewById(R.id.tv_travels_time);
			holder.img_travels_logo_1 = (SquareImageView) convertView
					.findViewById(R.id.img_travels_logo_1);
			holder.img_travels_logo_2 = (SquareImageView) convertView
					.findViewById(R.id.img_travels_logo_2);
			holder.img_travels_logo_3 = (SquareImageView) convertView
					.findViewById(R.id.img_travels_logo_3);
			holder.tv_comment_num =  (TextView) convertView
					.findViewById(R.id.tv_comment_num);

			// 加载控件
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Values are read by key: "title" and "content" go to the title and short text, "contents"
		// to the full text, and "time" and "num" to the time and comment count.
		holder.tv_travels_title.setText(list.get(position).getString("title"));
		holder.tv_travels_content.setText(list.get(position).getString("content"));
		holder.tv_travels_allcontent.setText(list.get(position).getString("contents"));
		// The listener needs a final local, so the target view is copied out of the holder field,
		// which the next getView call overwrites.
		final TextView tv_travels_allcontent_temp=holder.tv_travels_allcontent;
		// A new listener replaces the previous one on each bind and is tied to this row's own
		// full-text view.
		holder.tv_travels_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// GONE becomes VISIBLE; VISIBLE or INVISIBLE becomes GONE.
				if(tv_travels_allcontent_temp.getVisibility() ==View.GONE){
					tv_travels_allcontent_temp.setVisibility(View.VISIBLE);
				}else{
					tv_travels_allcontent_temp.setVisibility(View.GONE);
				}
				
			}
		});
		holder.tv_travels_time.setText(list.get(position).getString("time"));
		holder.tv_comment_num.setText(list.get(position).getString("num"));
		// All three images get the same fixed drawable resource, not data from the item.
		holder.img_travels_logo_1.setImageResource(R.drawable.test);
		holder.img_travels_logo_2.setImageResource(R.drawable.test);
		holder.img_travels_logo_3.setImageResource(R.drawable.test);
		
		return convertView;
	}

	private static class Holder {
		private ImageView img_travels_head;
		private TextView tv_travels_title;
		private TextView tv_travels_content;
		private TextView tv_travels_all;
		private TextView tv_travels_allcontent;
		private TextView tv_travels_time;
		private SquareImageView img_travels_logo_1;
		private SquareImageView img_travels_logo_2;
		private SquareImageView img_travels_logo_3;
		private TextView tv_comment_num;

	}
}
