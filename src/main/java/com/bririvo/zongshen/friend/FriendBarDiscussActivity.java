/*
 * Shows one forum discussion with its replies, and posts new replies. onCreate creates the reply
 * list and adapter, then findView binds the views and starts downLoadData, which reads the
 * discussion id from the "id" extra. downLoadReply runs only after that detail has loaded, because
 * it takes the id from mBarDiscuss. reply() checks the text, the loaded discussion and the stored
 * user id before posting, and reloads the replies after a successful post.
 */
package com.bririvo.zongshen.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.ReplyAdapter;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.model.BarDiscuss;
import com.bririvo.zongshen.model.Reply;
import com.bririvo.zongshen.util.HttpKit;
import com.bririvo.zongshen.util.HttpPathMapResp;
import com.bririvo.zongshen.util.MyJsonUtil;
import com.bririvo.zongshen.util.UtilCachImage;
import com.bririvo.zongshen.util.UtilString;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 摩迷讨论详细信息
 * 
 */
@SuppressLint("NewApi")
public class FriendBarDiscussActivity extends BaseActivity  implements android.view.View.OnClickListener{

	/** 标题 */
	private TextView mTxtTitle;
	/** 头像 */
	private ImageView mImgHead;
	/** 讨论名 */
	private TextView mTxtDiscussTitle;
	/** 时间 */
	private TextView mTxtSetDate;
	/** 内容(单行) */
	private TextView mTxtDetailSingle;
	/** 内容（全部） */
	private TextView mTxtDetail;
	/** 图片加载 */
	private UtilCachImage mCachImg;
	/** 讨论数据模型 */
	private BarDiscuss mBarDiscuss;
	/** 用来存放回复集合 */
	private List<Reply> mListReplys;
	/** 回复列表条目 */
	private ListView mListView;
	/** 回复列表条目适配器 */
	private ReplyAdapter mAdapterReply;
	/** 回复 */
	private EditText mEdtReply;
	/** 回复总数 */
	private TextView mTxtReplyCount;
	/** 回复布局 */
	private LinearLayout mLlyRply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bar_discuss2_detail);
		// initObject must run first, because findView hands mAdapterReply to the list view and
		// then starts a download whose callbacks write to the views.
		initObject();
		findView();
	}

	/**
	 * 初始化对象
	 */
	private void initObject() {
		// Apps.init is called before Apps.imageUrl(), whose value becomes the base for the image
		// loader.
		Apps.init();
		mCachImg = UtilCachImage.newInstance(Apps.imageUrl());
		mListReplys = new ArrayList<Reply>();
		mAdapterReply = new ReplyAdapter(mListReplys, this);

	}

	/**
	 * 查找控件
	 */
	private void findView() {
		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtTitle.setText("摩迷讨论");
		mImgHead = (ImageView) findViewById(R.id.bar_activity_detail_img_head);
		mTxtDiscussTitle = (TextView) findViewById(R.id.bar_activity_detail_txt_title);
		mTxtSetDate = (TextView) findViewById(R.id.bar_activity_detail_txt_time);
		mTxtDetailSingle = (TextView) findViewById(R.id.bar_activity_detail_txt_content_single);
		mTxtDetail = (TextView) findViewById(R.id.bar_activity_detail_txt_content);
		mEdtReply = (EditText) findViewById(R.id.edit_reply);
		mTxtReplyCount = (TextView) findViewById(R.id.bar_activity_detail_txt_reply_count);

		mListView = (ListView) findViewById(R.id.fans_travel_ltv_reply_content);
		mListView.setAdapter(mAdapterReply);

		mLlyRply = (LinearLayout) findViewById(R.id.bar_activity_detail_lly_three);

		// The download starts only after every view is bound, because its success callback writes
		// to them.
		downLoadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_activity_detail_img_reply:
			// Shows or hides the reply input area; a successful post hides it again.
			if (mLlyRply.getVisibility() == View.GONE) {
				mLlyRply.setVisibility(View.VISIBLE);
			} else {
				mLlyRply.setVisibility(View.GONE);
			}
			break;
		case R.id.bar_activity_detail_txt_all:
			// Switches between the single-line and the full description; the two views are always
			// set to opposite visibility.
			if (mTxtDetail.getVisibility() == View.GONE) {
				mTxtDetailSingle.setVisibility(View.GONE);
				mTxtDetail.setVisibility(View.VISIBLE);
			} else {
				mTxtDetailSingle.setVisibility(View.VISIBLE);
				mTxtDetail.setVisibility(View.GONE);
			}
			break;
		case R.id.img_travels_reply:
			reply();
			break;
		case R.id.btn_back:
			this.onBackPressed();
			break;
		}
	}

	/**
	 * 网络请求讨论详细数据
	 */
	private void downLoadData() {
		PathMap pathMap = new PathMap();
		// The discussion id comes from the "id" extra set by the list screen; when it is missing,
		// -1 is sent.
		pathMap.put("mid", getIntent().getIntExtra("id", -1));
		HttpKit.create().get(this,
				getString(R.string.http_friend_bar_discuss_detail), pathMap,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
						try {
							mBarDiscuss = MyJsonUtil.getModel(
									result,
									BarDiscuss.class);
								
							mTxtDiscussTitle.setText(mBarDiscuss.title);
							// The same processed description goes into both views, so toggling
							// between them never needs another download.
							String strDescription = UtilString.DisposeData(mBarDiscuss.description);
							mTxtDetailSingle.setText(strDescription);
							mTxtDetail.setText(strDescription);
							mTxtSetDate.setText(UtilString
									.DisposeDateStr(mBarDiscuss.setup_date));
							mCachImg.loadImgaview(mBarDiscuss.thumbnail,
									mImgHead, false, true);
							// Replies are requested only after the detail has parsed, because
							// downLoadReply reads mBarDiscuss.mid.
							downLoadReply();
						} catch (Exception e) {
							showToastMessage("数据加载失败");
						}
					}

					@Override
					public void fail(HttpError result) {
					}
				});
	}

	/**
	 * 网络请求查询回复
	 */
	private void downLoadReply() {
		PathMap map = new PathMap();
		map.put("mid", mBarDiscuss.mid);
		Log.i("getinfo", "mid::::"+mBarDiscuss.mid);
		HttpKit.create().get(
				getString(R.string.http_friend_bar_discuss_reply), map,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
						Log.i("getinfo", "返回结果：：："+result);
						try {
							List<Reply> list = MyJsonUtil.getArrayModel(result,
									(new TypeToken<List<Reply>>() {
									}).getType());
							// The shared list is refilled in place so the adapter sees the new
							// replies, and the count label shows list.size(), for example
							// "共有(3)条回复".
							mListReplys.clear();
							mListReplys.addAll(list);
							// 修改回复总数
							mTxtReplyCount.setText(String.format("共有(%s)条回复",
									list.size()));
							mAdapterReply.notifyDataSetChanged();
						} catch (Exception e) {
							showToastMessage("数据加载失败");
						}
					}

					@Override
					public void fail(HttpError result) {

					}
				});
	}

	/**
	 * 回复
	 */
	private void reply() {
		// 检查回复内容
		String content = mEdtReply.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty and is rejected.
		if (content == null || "".equals(content)) {
			showToastMessage("回复内容不能为空");
			return;
		}
		// 讨论详情下载完成之前不能回复
		if (mBarDiscuss == null) {
			// Returns without a message while the discussion detail has not loaded yet.
			return;
		}
		// 创建参数模型
		PathMap map = new PathMap();
		map.put("comment", content);
		map.put("mid", mBarDiscuss.mid);
		// 检查用户是否登陆
		String userId = Common.getSharedPreferences(this).getString(
				"_user_id", "");
		// An empty stored user id means no one is logged in; the login screen opens with loginReq
		// "1", and the map built above is dropped.
		if (userId.isEmpty()) {
			showToastMessage("请登录");
			Intent intent = new Intent(this, Denglu_Activity.class);
			intent.putExtra("loginReq", "1");
			startActivity(intent);
			return;
		}
		// The stored user id is sent as subscriber_identity, together with the comment and the
		// discussion mid.
		map.put("subscriber_identity", userId);
		HttpKit.create().post(this,
				getString(R.string.http_friend_bar_discuss_add_reply), map,
				new HttpPathMapResp() {

					@Override
					public void success(String result) {
						// Shows the "message" field of the server's reply as a toast.
						showToastMessage(MyJsonUtil.getValue(result, "message")
								.getAsString());
						mEdtReply.setText("");
						mEdtReply.requestFocus();
						// Clears and collapses the input, then reloads the replies so the new one
						// and the updated count appear.
						mLlyRply.setVisibility(View.GONE);
						downLoadReply();
					}

					@Override
					public void fail(HttpError result) {
					}
				});
	}
}
