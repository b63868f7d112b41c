/*
 * Feeds a list of IMessage items to a ListView whose first row is a swipeable banner and whose
 * other rows show one message each. Position 0 uses the top layout, built by ItemTop, which makes
 * one ImageView per message and hands them to a new UtilPager after ending the previous one.
 * Positions from 1 onward map to message index position - 1 through the ItemCustom holder. Banner
 * taps go to the shared myClick, which reads the message index from the image's tag, saves the
 * message through InfoMationBiz and opens InfomationDetailActivity. endRun lets the owner end the
 * current pager.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ShareSdkAll;
import com.bririvo.zongshen.biz.InfoMationBiz;
import com.bririvo.zongshen.consultation.InfomationDetailActivity;
import com.bririvo.zongshen.model.IMessage;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @className：咨询listview 的适配器
 */
public class InfoMationAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount returns 0. It is replaced as a whole through changeData.
	 */
	private List<? extends IMessage> mListInfomations;
	private LayoutInflater mInflater;
	private InfoMationBiz mBiz;
	private UtilCachImage cachImage;
	Context context;
	private static final int TYPE_TOP = 0;
	private static final int TYPE_ITEM = 1;
	/**
	 * Pager of the most recently built banner, kept so the next banner build and endRun can call
	 * its endRun.
	 */
	private UtilPager utilPager;
	/**
	 * A single listener shared by every banner image; it tells the images apart by the Integer
	 * index in their tag.
	 */
	private myClick mClick;

	public InfoMationAdapter(Context context,
			List<? extends IMessage> infomations) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mBiz = new InfoMationBiz(context);
		this.mListInfomations = infomations;
		Apps.init();
		cachImage = UtilCachImage.newInstance(Apps.imageUrl());
		mClick = new myClick();
		
	}

	private boolean mBlnIsRefresh = false;
	
	@Override
	public void notifyDataSetChanged() {
		// The flag is raised only when the list is non-null and non-empty; nothing here resets it.
		if(mListInfomations != null && mListInfomations.size()>0){
			mBlnIsRefresh = true;
		}
		
		super.notifyDataSetChanged();
	}

	
	@Override
	public void notifyDataSetInvalidated() {
		if(mListInfomations != null && mListInfomations.size()>0){
			mBlnIsRefresh = true;
		}
		
		super.notifyDataSetInvalidated();
	}
	
	
	@Override
	public int getCount() {
		// A null list gives no rows at all, not even the banner. An empty list gives one row: a
		// banner with no pages.
		if(mListInfomations == null ){
			return 0;
		}
		// 第一项为顶部轮播图
		return mListInfomations.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_TOP;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two types make ListView keep separate recycle pools, so a banner view is never handed
		// back as convertView for a message row, and the tag cast in getView stays valid.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		switch (getItemViewType(position)) {

		case TYPE_TOP:
			// The banner row ignores convertView and is inflated anew on each bind, so every bind
			// rebuilds all pages and replaces the pager.
			convertView = mInflater.inflate(R.layout.item_infomation_top_pager,
					null);
			new ItemTop(convertView);
			break;
		case TYPE_ITEM:
			ItemCustom item = null;
			Log.i("getinfo", "拉拉拉拉11111111111111111");
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.activity_consultation_list_item, null);
				item = new ItemCustom(convertView);
				convertView.setTag(item);
			} else {
				item = (ItemCustom) convertView.getTag();
			}
			// Shifted by one for the banner row: row 3 shows message index 2.
			item.setData(position - 1);
			break;

		default:

			break;
		}

		return convertView;
	}

	public void changeData(List<? extends IMessage> updateData) {
		// Only a different list object triggers invalidation. A list changed in place needs a
		// separate notifyDataSetChanged call.
		if (updateData != mListInfomations) {
			mListInfomations = updateData;
			notifyDataSetInvalidated();
		}
	}

	class ItemCustom {
		private TextView mTxtTitle;
		private ImageView mImgInfomationImg;
		private TextView mTxtTime;
		private RelativeLayout mRtlShare;
		/**
		 * Message index last bound to this row. The share listener reads it at tap time, so a
		 * recycled row shares the message it shows now.
		 */
		private int mIntIndex;

		public ItemCustom(View view) {
			mImgInfomationImg = (ImageView) view.findViewById(R.id.img_logo);
			mTxtTitle = (TextView) view.findViewById(R.id.tv_item_title);
			mTxtTime = (TextView) view.findViewById(R.id.tv_item_time);
			mRtlShare = (RelativeLayout) view.findViewById(R.id.rtl_item_share);

			mRtlShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IMessage iMessage = mListInfomations.get(mIntIndex);
					Log.i("getinfo", "路线分享2：：：：" + Apps.imageUrl()
							+ iMessage.getThumbnail());
					System.out.println("iMessage.getMessageType():"
							+ iMessage.getMessageType());
					String share_url = iMessage.getShareUrl();
					// 没有分享地址时按类型拼接
					if("".equals(share_url)){
						if (iMessage.getMessageType() == IMessage.MESSAGE_TYPE_INFOMATION) {
							share_url = Apps.apiUrl()
									+ "Qhsg/QHProject/share?type=hh&identity="
									+ iMessage.getIdentity();
						} else {
							share_url = Apps.apiUrl()
									+ "Qhsg/QHProject/share?&identity="
									+ iMessage.getIdentity();
						}
					}
					
					// The thumbnail link is built from the image base URL plus the message's
					// thumbnail path.
					ShareSdkAll.showShare(
							context.getApplicationContext(),
							true,
							null,
							iMessage.getTitle(),
							Apps.imageUrl() + iMessage.getThumbnail(),
							share_url);

				}
			});
		}

		public void setData(int index) {

			mIntIndex = index;
			IMessage iMessage = mListInfomations.get(index);

			mTxtTitle.setText(iMessage.getTitle());
			mTxtTime.setText(iMessage.getSetup_date());

			// Only the relative thumbnail path is passed, because cachImage was created on
			// Apps.imageUrl() in the constructor.
			cachImage.loadImgaview(iMessage.getThumbnail() ,
					mImgInfomationImg);
		}
	}

	class ItemTop {

		public ItemTop(View view) {
			ViewPager viewPager = null;
			LinearLayout viewGroup = null;

			List<View> myPagerContent = null;

			ImageView img = null;
			IMessage iMessage = null;
			// One page per message, so the banner shows every message in the list.
			int count = mListInfomations.size();
			myPagerContent = new ArrayList<View>(count);

			for (int i = 0; i < count; i++) {

				iMessage = mListInfomations.get(i);
				img = (ImageView) mInflater.inflate(R.layout.item_img, null);
				// The tag is the list index that myClick later reads back.
				img.setTag(i);
				img.setOnClickListener(mClick);
				myPagerContent.add(img);
				cachImage.loadImgaview(
						iMessage.getThumbnail() , img);

				Log.i("getinfo", "@@@@@@@@@@@@@@@@@:::"+iMessage.getMessageType());
			}

			viewPager = (ViewPager) view
					.findViewById(R.id.item_infomation_pager);
			viewGroup = (LinearLayout) view
					.findViewById(R.id.item_infomation_lly_group);

			// The previous pager is ended before it is replaced, because each rebind of row 0
			// builds a new one.
			if (utilPager != null) {
				utilPager.endRun();
			}
			utilPager = new UtilPager(myPagerContent, viewPager, viewGroup);
			
		}

	}

	/**
	 * Lets the owning screen end the running pager; it does nothing if no banner was built yet.
	 */
	public void endRun() {
		if (utilPager != null) {
			utilPager.endRun();
		}
	}

	class myClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The Integer index set on the image in ItemTop.
			int index = (Integer) v.getTag();

			// The detail screen is started from the context the inflater was created with.
			Context context = mInflater.getContext();

			IMessage iMessage = mListInfomations.get(index);

			Intent intent = new Intent(context, InfomationDetailActivity.class);

			intent.putExtra("type", iMessage.getMessageType());
			intent.putExtra("id", iMessage.getIdentity());
			// The message is saved through mBiz before the detail screen starts.
			mBiz.saveInfomation(iMessage);

			context.startActivity(intent);
		}

	}

}
