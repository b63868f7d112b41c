/*
 * Binds Reply objects to comment rows showing an avatar, the text and the time. Each bind first
 * shows a rounded default avatar, then asks xUtils BitmapUtils to load the reply's avatar into a
 * throwaway ImageView. The callback copies the rounded result into the row only if the row's
 * avatar tag still names that URL. The tag check matters because rows are recycled while loads are
 * still running.
 */
package com.bririvo.zongshen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.model.Reply;
import com.bririvo.zongshen.util.ImageUtil;
import com.bririvo.zongshen.util.UtilCachImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * @className：评论
 */
public class ReplyAdapter extends BaseAdapter {

	private List<Reply> mListReply;
	private LayoutInflater mInflater;
	private UtilCachImage mCachImg;
	private Context context;

	public ReplyAdapter(List<Reply> mListReply, Context context) {
		super();
		this.mListReply = mListReply;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		Apps.init();
		mCachImg = UtilCachImage.newInstance(Apps.imageUrl());
	}

	@Override
	public int getCount() {
		// Each Reply in the list gives exactly one row.
		return mListReply.size();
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
		Reply reply = mListReply.get(position);
		ItemReply item = null;

		// Rows are recycled through the ItemReply holder stored as the view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_travels_detail_item, null);
			item = new ItemReply(convertView);
			convertView.setTag(item);
		} else {
			item = (ItemReply) convertView.getTag();
		}

		// All of a row's content is reset on every bind, so a recycled row never keeps the
		// previous reply's text or avatar.
		item.setData(reply);
		return convertView;
	}

	/**
	 * Holds the avatar, content and time views of one row, and loads that row's data.
	 */
	public final class ItemReply {
		private TextView mTxtContent, mTxtReplyTime;
		private ImageView mImgHead;

		public ItemReply(View view) {
			this.mImgHead = (ImageView) view
					.findViewById(R.id.img_travels_head);
			this.mTxtContent = (TextView) view
					.findViewById(R.id.tv_travels_commentcontent_item);
			this.mTxtReplyTime = (TextView) view
					.findViewById(R.id.tv_travels_commenttime_item);
		}

		public void setData(Reply reply) {

			// 默认头像
			Bitmap bit = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.no_pic_logo);
			mImgHead.setImageBitmap(ImageUtil.toRoundBitmap(bit));

			// A new BitmapUtils instance is created for each bind.
			BitmapUtils bitmapUtils = new BitmapUtils(context);// 加载图片框架
			// An off-screen target, so the library never draws into the row itself and only the
			// callback below places the image, after rounding it.
			ImageView img = new ImageView(context);
			// The row's avatar view remembers which avatar it now waits for.
			mImgHead.setTag(Apps.imageUrl() + reply.head_portrait);

			// 网络头像加载完成后替换默认头像
			bitmapUtils.display(img,
					Apps.imageUrl() + reply.head_portrait,
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							// The downloaded bitmap is rounded the same way as the default avatar.
							// A row since bound to another reply keeps that reply's avatar.
							if (uri.equals(mImgHead.getTag())) {
								mImgHead.setImageBitmap(ImageUtil
										.toRoundBitmap(bitmap));
							}

						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {

						}
					});

			// Text and time come straight from the reply's public fields.
			mTxtContent.setText(reply.text);
			mTxtReplyTime.setText(reply.setup_date);

		}

	}

}
